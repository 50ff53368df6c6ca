package com.melnotec.util.security.permissions;

/**
 * Permission to administer the server (for example the action "start" checked when the
 * server starts).
 */
public final class ServerAdminPermission extends AbstractActionPermission {

	public ServerAdminPermission(String name, String actions) {
		super(name, actions);
	}
}
