/*
 * Keeps one LoginModuleAdmin per configured login module in config order and rewrites the whole
 * realm through service.setRealm on every change. Each mutator follows one order: change the
 * in-memory state under this object's lock, write with save, restore the old state if the write
 * throws ConfigException, then register or unregister the child MBean. register must run first,
 * since it stores the MBeanServer that the other registering and unregistering calls use. MBeans
 * handed to callers are wrapped by remote; getStats samples the logged-in count as a range and
 * reports login and logout totals as counts.
 */
package com.melnotec.admin;

import com.melnotec.security.base.SecurityLocalInterface;
import com.melnotec.security.core.SecurityServiceImpl;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.security.LoginModuleData;
import com.melnotec.services.security.PermissionDetailsData;
import com.melnotec.services.security.PolicyEntry;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.UserManagerData;
import com.melnotec.services.security.spi.admin.LoginModuleMBean;
import com.melnotec.services.security.spi.admin.RealmMBean;
import com.melnotec.services.security.spi.admin.RealmStats;
import com.melnotec.services.security.spi.admin.UserManagerMBean;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.Subject;

/**
 * A realm of the security service: its login modules and user manager (MBeans under it), its
 * permissions and the users logged in to it. A change is written to the realm in
 * security-config.xml and takes effect for the realm's next logins.
 */
public class RealmAdmin extends MonitorAdmin implements RealmMBean {

    /**
     * The three statistics startAllStats turns on: logged-in users and the login and logout
     * counts.
     */
    private static final StatisticMetadata[] METADATA = {
            new StatisticMetadata(RealmStats.CONCURRENT_LOGGEDIN_USERS, RealmStats.CONCURRENT_LOGGEDIN_USERS_DESCRIPTION),
            new StatisticMetadata(RealmStats.LOGIN_COUNT, RealmStats.LOGIN_COUNT_DESCRIPTION),
            new StatisticMetadata(RealmStats.LOGOUT_COUNT, RealmStats.LOGOUT_COUNT_DESCRIPTION) };

    /**
     * The source of the realm's config, its logged-in subjects and its login counts.
     */
    private SecurityLocalInterface service;

    private String realmName;

    /**
     * Null until register runs; unregisterMBean dereferences it, so it needs register first.
     */
    private MBeanServer mbeanServer;

    // LoginModuleAdmin of each login module, in the order of security-config.xml
    private List loginModules = new ArrayList();

    /**
     * Null while the realm has no user manager MBean.
     */
    private UserManagerAdmin userManager;

    RealmAdmin(SecurityLocalInterface service, String realmName) {
        super(METADATA);
        this.service = service;
        this.realmName = realmName;
    }

    /**
     * Registers this MBean under the security service's and its login modules and user manager
     * under it.
     */
    void register(MBeanServer mbeanServer, ObjectName parent) throws JMException, ConfigException, SecurityServiceException {
        this.mbeanServer = mbeanServer;
        // The realm's own MBean goes first; the children after it are registered with its
        // getObjectName() as parent.
        J2EEServer.registerMBean(mbeanServer, parent, this, RealmMBean.class);
        for (Iterator it = service.getLoginModulesData(realmName).iterator(); it.hasNext();) {
            // Built from the config in order, so loginModules matches the order save writes back.
            LoginModuleAdmin module = new LoginModuleAdmin(this, (LoginModuleData) it.next());
            J2EEServer.registerMBean(mbeanServer, getObjectName(), module, LoginModuleMBean.class);
            loginModules.add(module);
        }
        if (service.getUserManagerData(realmName) != null) {
            registerUserManager();
        }
    }

    /**
     * Unregisters this MBean and the MBeans under it.
     */
    void unregister() throws JMException {
        // Children are unregistered before the realm's own MBean; a JMException stops the rest and
        // propagates.
        for (Iterator it = loginModules.iterator(); it.hasNext();) {
            unregisterMBean((J2EEManagedObjectImpl) it.next());
        }
        loginModules.clear();
        if (userManager != null) {
            unregisterMBean(userManager);
            userManager = null;
        }
        unregisterMBean(this);
    }

    private void unregisterMBean(J2EEManagedObjectImpl mbean) throws JMException {
        mbeanServer.unregisterMBean(mbean.getObjectName());
        // postDeregister is called directly after the server drops the MBean.
        mbean.postDeregister();
    }

    private void registerUserManager() throws JMException, SecurityServiceException {
        // service.getUserManager supplies the realm's user manager for the new MBean.
        UserManagerAdmin admin = new UserManagerAdmin(this, service.getUserManager(realmName));
        J2EEServer.registerMBean(mbeanServer, getObjectName(), admin, UserManagerMBean.class);
        // Assigned only after registration succeeds, so a failed registration leaves the field
        // null.
        userManager = admin;
    }

    static Object remote(Object mbean) {
        try {
            // RemoteException becomes the unchecked IllegalStateException, so callers of the
            // getters need not declare it.
            return RemoteMBeanWrapper.getRemoteProxy(mbean);
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not export the MBean : " + e.getMessage());
        }
    }

    SecurityLocalInterface getService() {
        return service;
    }

    /**
     * Writes the realm with its login modules as this MBean has them, the given user manager and
     * the given permissions.
     */
    synchronized void save(UserManagerData userManagerData, List policyEntries) throws ConfigException {
        // Snapshots each module's current data under the same lock that add and remove hold, so
        // the list can't change mid-copy.
        List modules = new ArrayList();
        for (Iterator it = loginModules.iterator(); it.hasNext();) {
            modules.add(((LoginModuleAdmin) it.next()).getData());
        }
        // Writes the whole realm at once; the parts not being changed must be passed in as they
        // now stand.
        service.setRealm(realmName, modules, userManagerData, policyEntries);
    }

    void save(UserManagerData userManagerData) throws ConfigException {
        // Keeps the permissions as the service now has them.
        save(userManagerData, service.getPolicyEntries(realmName));
    }

    void save() throws ConfigException {
        // Keeps the user manager and permissions as stored; LoginModuleAdmin calls this after
        // swapping in its new data.
        save(service.getUserManagerData(realmName));
    }

    public LoginModuleMBean addLoginModule(LoginModuleData loginModuleData) throws SecurityServiceException, ConfigException {
        LoginModuleAdmin module = new LoginModuleAdmin(this, loginModuleData);
        synchronized (this) {
            // Appended, so a new module comes last in the realm's order; removed again if the
            // write fails.
            loginModules.add(module);
            try {
                save();
            } catch (ConfigException e) {
                loginModules.remove(module);
                throw e;
            }
        }
        // Registered outside the lock after the write; if registration fails, the module stays in
        // loginModules and in the config without an MBean.
        try {
            J2EEServer.registerMBean(mbeanServer, getObjectName(), module, LoginModuleMBean.class);
        } catch (JMException e) {
            throw new SecurityServiceException("J2EE9999V", "Could not register the login module : " + e.getMessage(), e);
        }
        return (LoginModuleMBean) remote(module);
    }

    public ObjectName addLoginModuleObjectName(LoginModuleData loginModuleData) throws SecurityServiceException, ConfigException {
        // The module is added, written and registered as in addLoginModule; only its object name
        // is returned.
        return addLoginModule(loginModuleData).getObjectName();
    }

    public void removeLoginModule(LoginModuleMBean loginModule) throws SecurityServiceException {
        removeLoginModuleObjectName(loginModule.getObjectName());
    }

    public void removeLoginModuleObjectName(ObjectName loginModuleObjectName) throws SecurityServiceException {
        LoginModuleAdmin module = null;
        synchronized (this) {
            for (Iterator it = loginModules.iterator(); it.hasNext();) {
                LoginModuleAdmin next = (LoginModuleAdmin) it.next();
                // Matched by object name; the loop runs to the end, so with equal names the last
                // one wins.
                if (next.getObjectName().equals(loginModuleObjectName)) {
                    module = next;
                }
            }
            if (module == null) {
                // Thrown with the list untouched when no module has that name.
                throw new SecurityServiceException("J2EE9999V", "No login module " + loginModuleObjectName + " in realm ["
                        + realmName + "]");
            }
            // The index lets a failed write put the module back in its old place, e.g. second of
            // three stays second.
            int index = loginModules.indexOf(module);
            loginModules.remove(index);
            try {
                save();
            } catch (ConfigException e) {
                loginModules.add(index, module);
                throw new SecurityServiceException("J2EE9999V", "Could not remove the login module : " + e.getMessage(), e);
            }
        }
        try {
            // Unregistered only after the write succeeded and outside the lock.
            unregisterMBean(module);
        } catch (JMException e) {
            throw new SecurityServiceException("J2EE9999V", "Could not unregister the login module : " + e.getMessage(), e);
        }
    }

    public synchronized LoginModuleMBean[] getAllLoginModules() throws SecurityServiceException {
        LoginModuleMBean[] modules = new LoginModuleMBean[loginModules.size()];
        for (int i = 0; i < modules.length; i++) {
            // Each entry is wrapped by remote, in the realm's order.
            modules[i] = (LoginModuleMBean) remote(loginModules.get(i));
        }
        return modules;
    }

    public synchronized ObjectName[] getAllLoginModulesObjectNames() throws SecurityServiceException {
        ObjectName[] names = new ObjectName[loginModules.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((LoginModuleAdmin) loginModules.get(i)).getObjectName();
        }
        return names;
    }

    public synchronized UserManagerMBean setUserManager(String userManagerImpl, Map initOptions) throws SecurityServiceException {
        UserManagerData data = new UserManagerData(userManagerImpl, initOptions);
        try {
            // The config is written first; a ConfigException leaves the old user manager MBean in
            // place.
            save(data);
        } catch (ConfigException e) {
            throw new SecurityServiceException("J2EE9999V", "Could not set the user manager : " + e.getMessage(), e);
        }
        try {
            // The old MBean goes before the new one is registered, which reads the user manager
            // the service now has.
            if (userManager != null) {
                unregisterMBean(userManager);
                userManager = null;
            }
            registerUserManager();
        } catch (JMException e) {
            throw new SecurityServiceException("J2EE9999V", "Could not register the user manager : " + e.getMessage(), e);
        }
        return getUserManager();
    }

    public ObjectName setUserManagerObjectName(String userManagerImpl, Map initOptions) throws SecurityServiceException {
        return setUserManager(userManagerImpl, initOptions).getObjectName();
    }

    public synchronized void removeUserManager() throws SecurityServiceException {
        if (userManager == null) {
            throw new SecurityServiceException("J2EE9999V", "Realm [" + realmName + "] has no user manager");
        }
        try {
            // save(null) writes the realm without a user manager; if it throws, the MBean stays
            // registered and the field unchanged.
            save(null);
            unregisterMBean(userManager);
            userManager = null;
        } catch (ConfigException e) {
            throw new SecurityServiceException("J2EE9999V", "Could not remove the user manager : " + e.getMessage(), e);
        } catch (JMException e) {
            throw new SecurityServiceException("J2EE9999V", "Could not unregister the user manager : " + e.getMessage(), e);
        }
    }

    public synchronized UserManagerMBean getUserManager() throws SecurityServiceException {
        return (UserManagerMBean) remote(userManager);
    }

    public synchronized ObjectName getUserManagerObjectName() throws SecurityServiceException {
        // Null when the realm has no user manager.
        return userManager == null ? null : userManager.getObjectName();
    }

    public void addPermission(PolicyEntry policyEntry) throws SecurityServiceException, ConfigException {
        List entries = service.getPolicyEntries(realmName);
        // Appended without a duplicate check; the whole realm is then rewritten with this list.
        entries.add(policyEntry);
        save(service.getUserManagerData(realmName), entries);
    }

    public void removePermission(PolicyEntry policyEntry) throws SecurityServiceException, ConfigException {
        List entries = service.getPolicyEntries(realmName);
        // Every equal entry is removed, so duplicates go together; with no match the realm is
        // still rewritten unchanged.
        for (Iterator it = entries.iterator(); it.hasNext();) {
            if (policyEntry.equals((PolicyEntry) it.next())) {
                it.remove();
            }
        }
        save(service.getUserManagerData(realmName), entries);
    }

    public PermissionDetailsData getAllPermissions() throws SecurityServiceException {
        return new PermissionDetailsData(service.getPolicyEntries(realmName));
    }

    public void setPermissions(PermissionDetailsData permDetailsData) throws SecurityServiceException, ConfigException {
        // The permission list is copied into a new ArrayList before the write.
        save(service.getUserManagerData(realmName), new ArrayList(permDetailsData.getPermissionList()));
    }

    public int getNumberOfCurrentlyLoggedinUsers() {
        // Counts subjects, not distinct names: one user with two logins counts 2 here but appears
        // once in getCurrentlyLoggedinUserNames.
        return service.getLoggedInSubjects(realmName).size();
    }

    public String[] getCurrentlyLoggedinUserNames() {
        List names = new ArrayList();
        for (Iterator it = service.getLoggedInSubjects(realmName).iterator(); it.hasNext();) {
            String name = SecurityServiceImpl.getUserName((Subject) it.next());
            // Subjects without a user name are skipped, and each name is listed once.
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public String getRealmName() {
        return realmName;
    }

    public boolean isUserLoggedIn(String loginName) {
        // Rebuilds the full name list on each call.
        return Arrays.asList(getCurrentlyLoggedinUserNames()).contains(loginName);
    }

    public Stats getStats() {
        // counts[0] is used as logins and counts[1] as logouts; both go to count as plain totals
        // with no range kept.
        long[] counts = service.getLoginCounts(realmName);
        // The logged-in number is sampled each call, so its highest, lowest and average cover only
        // the moments stats were asked for.
        return new RealmStats(sample(RealmStats.CONCURRENT_LOGGEDIN_USERS, "count",
                RealmStats.CONCURRENT_LOGGEDIN_USERS_DESCRIPTION, getNumberOfCurrentlyLoggedinUsers()),
                count(RealmStats.LOGIN_COUNT, "count", RealmStats.LOGIN_COUNT_DESCRIPTION, counts[0]),
                count(RealmStats.LOGOUT_COUNT, "count", RealmStats.LOGOUT_COUNT_DESCRIPTION, counts[1]));
    }
}
