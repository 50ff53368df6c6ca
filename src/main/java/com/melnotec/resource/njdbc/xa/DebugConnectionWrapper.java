/*
 * Connection subtype that adds one accessor returning an Exception.
 */
package com.melnotec.resource.njdbc.xa;

import java.sql.Connection;

public interface DebugConnectionWrapper extends Connection 
{
	public Exception getRequestException();
}
