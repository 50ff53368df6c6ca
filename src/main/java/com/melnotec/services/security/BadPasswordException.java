package com.melnotec.services.security;

/**
 * The <code>badPasswordException</code> class extends
 * <code> UserManagerException </code>. <br>
 * This class indicates the bad or illegal password data or 
 * format of password used.
 */

public class BadPasswordException extends UserManagerException
{		
	/**
	 * Takes a message only; unlike some UserManagerException constructors, it keeps no nested
	 * cause.
	 */
	public BadPasswordException(String message)
	{
		super(message);
	}	
}
