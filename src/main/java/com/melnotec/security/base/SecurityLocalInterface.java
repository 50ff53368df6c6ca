package com.melnotec.security.base;

import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.spi.UserManager;

/**
 * Operations of the security service available only to code inside the
 * server.
 */
public interface SecurityLocalInterface {

	public UserManager getUserManager(String realmName) throws SecurityServiceException;
}
