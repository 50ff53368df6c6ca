package com.melnotec.util.security.permissions;

/**
 * Permission to use the naming service on a name, with actions such as "lookup" or "bind".
 */
public final class NamingServicePermission extends AbstractActionPermission {

	public NamingServicePermission(String name, String actions) {
		super(name, actions);
	}
}
