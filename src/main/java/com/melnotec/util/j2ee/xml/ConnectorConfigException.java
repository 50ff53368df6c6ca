/*
 * Checked exception that only passes an optional detail message to Exception.
 */
package com.melnotec.util.j2ee.xml;

public class ConnectorConfigException extends Exception
{
	public ConnectorConfigException()
	{
		super();
	}
	public ConnectorConfigException( String message )
	{
		super( message );
	}
}
