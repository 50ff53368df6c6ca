/*
 * Serializable holder for a name, type and value; only the value can change after construction,
 * through setConfigValue.
 */
package com.melnotec.util.j2ee.xml;

import java.io.Serializable;

/**
 * Given the data associated with a config-property.
 */
 
 public class ConnectorConfigProperty implements Serializable
{
	private String name="none";
	private String type="none";
	private String value="none";
	
	
	
	public ConnectorConfigProperty(String name, String type, String value )
	{
		this.name = name;
		this.type = type;
		this.value = value;
	}
	
	
	/**
	 * Value keeps its "none" default until setConfigValue is called.
	 */
	public ConnectorConfigProperty( String name, String type )
	{
		this.name = name;
		this.type = type;
	}
	
	
	
	public void setConfigValue( String value  )
	{
		this.value = value;
	}
	
	
	public String getConfigName()
	{
		return this.name;
	}

	
	public String getConfigType()
	{
		return this.type;
	}

	public String getConfigValue()
	{
		return this.value;
	}

	/**
	 * For name "port" and type "int" built with this two-argument constructor, this yields
	 * Name:port, Type:int and Value:none joined by tab characters.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "Name:"+name );
		sb.append( "\tType:"+type );
		sb.append( "\tValue:"+value );
		return sb.toString();
	}

}
