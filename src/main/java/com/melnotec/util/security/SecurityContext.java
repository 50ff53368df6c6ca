package com.melnotec.util.security;

import java.security.Principal;

/**
 * The security context of an authenticated caller, as carried by the implicit context of a
 * request and by a servlet session.
 */
public interface SecurityContext {

	/**
	 * @return the principal the caller authenticated as
	 */
	public Principal getPrincipal();

	/**
	 * @param role an application role name
	 * @return true if the caller is in the role
	 */
	public boolean isCallerInRole(String role);
}
