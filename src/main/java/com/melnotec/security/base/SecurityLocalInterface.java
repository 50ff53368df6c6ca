/*
 * Declares the realm administration and monitoring calls that the security service offers to
 * server code: reading and replacing a realm's login modules, user manager and permissions,
 * removing a realm, and reading logged in subjects, login counts and the audit log.
 */
package com.melnotec.security.base;

import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.UserManagerData;
import com.melnotec.services.security.spi.UserManager;

import java.util.List;

/**
 * Operations of the security service available only to code inside the
 * server.
 */
public interface SecurityLocalInterface {

	public UserManager getUserManager(String realmName) throws SecurityServiceException;

	public List getLoginModulesData(String realmName) throws ConfigException;

	public UserManagerData getUserManagerData(String realmName);

	public List getPolicyEntries(String realmName);

	public void setRealm(String realmName, List loginModulesData, UserManagerData userManagerData,
			List policyEntries) throws ConfigException;

	public void removeRealm(String realmName) throws ConfigException;

	public List getLoggedInSubjects(String realmName);

	/**
	 * In SecurityServiceImpl the result holds two counts: logins at index 0 and logouts at index
	 * 1.
	 */
	public long[] getLoginCounts(String realmName);

	public List getAuditLog();
}
