/*
 * Exception for key store management failures; each constructor passes its message and optional
 * cause straight to NestedException.
 */
package com.melnotec.services.security;

import com.melnotec.util.exception.NestedException;

public class KeyStoreManagerException extends NestedException {

	public KeyStoreManagerException () {
		super();
	}
	
	public KeyStoreManagerException (String name) {
		super(name);
	}
	
	public KeyStoreManagerException (String name, Exception ex) {
		super (name, ex);
	}

}
