/*
 * Management interface for a single realm. It covers the realm's login modules, one user manager,
 * policy permissions and the users currently logged in, and it supplies statistics through
 * StatisticsProvider. Most operations come in pairs: one form returns or accepts the MBean object,
 * and the other uses a JMX ObjectName.
 */
package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.security.LoginModuleData;
import com.melnotec.services.security.PermissionDetailsData;
import com.melnotec.services.security.PolicyEntry;
import com.melnotec.services.security.SecurityServiceException;

import java.util.Map;

import javax.management.ObjectName;

public interface RealmMBean extends J2EEManagedObject, StatisticsProvider {

    public LoginModuleMBean addLoginModule(LoginModuleData loginModuleData)
        throws SecurityServiceException, ConfigException;

    public ObjectName addLoginModuleObjectName(LoginModuleData loginModuleData)
        throws SecurityServiceException, ConfigException;

    public void removeLoginModule(LoginModuleMBean loginModule) throws SecurityServiceException;

    public void removeLoginModuleObjectName(ObjectName loginModuleObjectName)
        throws SecurityServiceException;

    public LoginModuleMBean[] getAllLoginModules() throws SecurityServiceException;

    public ObjectName[] getAllLoginModulesObjectNames() throws SecurityServiceException;

    /**
     * Takes the implementation class name and its init options. removeUserManager and
     * getUserManager take no argument, so a realm holds at most one user manager.
     */
    public UserManagerMBean setUserManager(String userManagerImpl, Map initOptions)
        throws SecurityServiceException;

    public ObjectName setUserManagerObjectName(String userManagerImpl, Map initOptions)
        throws SecurityServiceException;

    public void removeUserManager() throws SecurityServiceException;

    public UserManagerMBean getUserManager() throws SecurityServiceException;

    public ObjectName getUserManagerObjectName() throws SecurityServiceException;

    public void addPermission(PolicyEntry policyEntry)
        throws SecurityServiceException, ConfigException;

    public void removePermission(PolicyEntry policyEntry)
        throws SecurityServiceException, ConfigException;

    public PermissionDetailsData getAllPermissions() throws SecurityServiceException;

    /**
     * Replaces the realm's permissions as a whole, while addPermission and removePermission change
     * one PolicyEntry at a time.
     */
    public void setPermissions(PermissionDetailsData permDetailsData)
        throws SecurityServiceException, ConfigException;

    public int getNumberOfCurrentlyLoggedinUsers();

    public String[] getCurrentlyLoggedinUserNames();

    public String getRealmName();

    /**
     * Takes a login name, which can be compared against the names returned by
     * getCurrentlyLoggedinUserNames.
     */
    public boolean isUserLoggedIn(String loginName);

}
