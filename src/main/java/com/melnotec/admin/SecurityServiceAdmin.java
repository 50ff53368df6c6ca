/*
 * Exposes the server's security service as one MBean with child MBeans. The constructor builds the
 * key store, trusted CA store, CA and audit logger objects from the kernel. register() must then
 * run before any realm work, because it sets the MBean server that registerRealm uses and fills
 * the realms map from the service's realm names. Login and certificate calls go straight to the
 * kernel's security service. Realm additions and removals update the configuration and the realms
 * map together under this object's lock, then write an audit entry outside it. Getters hand out
 * the MBeans either as remote proxies from RemoteMBeanWrapper or as ObjectNames.
 */
package com.melnotec.admin;

import com.melnotec.security.base.SecurityLocalInterface;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.security.CAException;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.CertificateManagerException;
import com.melnotec.services.security.InvalidCredentialException;
import com.melnotec.services.security.PermissionDetailsData;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.UserManagerData;
import com.melnotec.services.security.spi.CertificateAuthHandler;
import com.melnotec.services.security.spi.LogInfo;
import com.melnotec.services.security.spi.RemoteLoginContext;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.services.security.spi.SecurityService;
import com.melnotec.services.security.spi.admin.AuditLoggerMBean;
import com.melnotec.services.security.spi.admin.CAMBean;
import com.melnotec.services.security.spi.admin.RealmMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.services.security.spi.admin.ServerKeyStoreMBean;
import com.melnotec.services.security.spi.admin.TrustedCACertsStoreMBean;

import java.rmi.RemoteException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * The management interface of the security service as remote clients see it
 * through the root server MBean. Logins go to the kernel's security service;
 * the server key store, the trusted CA certificates store and the CA are the
 * key store files of the node; each realm of security-config.xml has an MBean,
 * and a realm added or removed here is added to or removed from that file.
 * <p>
 * The client login modules pass the realm first and their log information
 * last, so the key argument holds the realm name and the realmName argument
 * the log information.
 */
public class SecurityServiceAdmin extends J2EEManagedObjectImpl implements SecurityServiceMBean {

    /**
     * Source of the security service. It is asked for the service on every call rather than the
     * service being kept, so each method sees the service the kernel holds at that moment.
     */
    private ServerKernelImpl kernel;

    /**
     * Taken when the object is built and returned unchanged by getStartTime.
     */
    private long startTime = System.currentTimeMillis();

    private ServerKeyStoreAdmin serverKeyStore;

    private TrustedCACertsStoreAdmin trustedCACertsStore;

    private CAAdmin ca;

    private AuditLoggerAdmin auditLogger;

    // realm name -> RealmAdmin
    private Map realms = new LinkedHashMap();

    /**
     * Set by register and read by registerRealm, so realms can only be registered after register
     * has run.
     */
    private MBeanServer mbeanServer;

    public SecurityServiceAdmin(ServerKernelImpl kernel) {
        this.kernel = kernel;
        serverKeyStore = new ServerKeyStoreAdmin(kernel);
        trustedCACertsStore = new TrustedCACertsStoreAdmin(kernel);
        ca = new CAAdmin(kernel);
        // getLocalService reads the kernel field, which is why kernel is assigned first.
        auditLogger = new AuditLoggerAdmin(getLocalService());
    }

    /**
     * Registers this MBean under the root MBean, and the server key store, the trusted CA
     * certificates store, the CA, the audit logger and the realms under it.
     */
    void register(MBeanServer mbeanServer, ObjectName root) throws JMException {
        // Stored before any realm is registered, because registerRealm registers against this
        // field.
        this.mbeanServer = mbeanServer;
        // This MBean is registered first so that its returned name can be the parent of the four
        // child MBeans below.
        ObjectName name = J2EEServer.registerMBean(mbeanServer, root, this, SecurityServiceMBean.class);
        J2EEServer.registerMBean(mbeanServer, name, serverKeyStore, ServerKeyStoreMBean.class);
        J2EEServer.registerMBean(mbeanServer, name, trustedCACertsStore, TrustedCACertsStoreMBean.class);
        J2EEServer.registerMBean(mbeanServer, name, ca, CAMBean.class);
        J2EEServer.registerMBean(mbeanServer, name, auditLogger, AuditLoggerMBean.class);
        // One realm MBean is registered per realm name the service reports. The first failure
        // stops the loop and becomes a JMException carrying only the message, and realms
        // registered before it stay registered.
        for (Iterator it = getService().getAllRealmNames().iterator(); it.hasNext();) {
            try {
                registerRealm((String) it.next());
            } catch (SecurityServiceException e) {
                throw new JMException(e.getMessage());
            }
        }
    }

    /**
     * Registers the realm's MBean under this MBean's ObjectName. It is put in the map only after
     * registration succeeds, so the map never holds an unregistered realm. Any registration
     * failure becomes a SecurityServiceException naming the realm.
     */
    private synchronized RealmAdmin registerRealm(String realmName) throws SecurityServiceException {
        RealmAdmin realm = new RealmAdmin(getLocalService(), realmName);
        try {
            realm.register(mbeanServer, getObjectName());
        } catch (Exception e) {
            throw new SecurityServiceException("J2EE9999V", "Could not register the MBean of realm [" + realmName + "] : "
                    + e.getMessage(), e);
        }
        realms.put(realmName, realm);
        return realm;
    }

    /**
     * Returns the one proxy RemoteMBeanWrapper keeps per MBean instance, creating it on first use.
     * An export failure becomes an unchecked IllegalStateException, since the MBean getters below
     * declare no RemoteException.
     */
    private Object remote(Object mbean) {
        try {
            return RemoteMBeanWrapper.getRemoteProxy(mbean);
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not export the MBean : " + e.getMessage());
        }
    }

    private SecurityService getService() {
        return kernel.getSecurityService();
    }

    /**
     * The same service object as getService, cast to the local interface that carries the
     * configuration calls. It fails with ClassCastException if the service does not implement that
     * interface.
     */
    private SecurityLocalInterface getLocalService() {
        return (SecurityLocalInterface) kernel.getSecurityService();
    }

    /**
     * Logs a realm administration action in the audit log, as the caller's subject.
     */
    private void audit(String realmName, String action, String description) throws SecurityServiceException {
        // With no current subject an empty Subject is logged, so an entry is still written for
        // calls made outside a login.
        Subject caller = SecurityHelper.getCurrentSubject();
        getService().log(realmName, action, 0, caller == null ? new Subject() : caller, description);
    }

    public RemoteLoginContext getRemoteLoginContext(String key, String userName, String password, String realmName)
            throws SecurityServiceException, LoginException {
        // The service takes userName, password, realmName, key in that order, so the two
        // caller-side values swap places here.
        return getService().getRemoteLoginContext(userName, password, realmName, key);
    }

    public LoginContext authenticate(String key, String userName, String password, String realmName)
            throws SecurityServiceException, LoginException {
        return getService().authenticate(userName, password, realmName, key);
    }

    public LoginContext authenticate(String key, String userName, String password, LogInfo logInfo)
            throws SecurityServiceException, LoginException {
        // This overload passes key where the service takes the realm, with the LogInfo last.
        return getService().authenticate(userName, password, key, logInfo);
    }

    public CertificateAuthHandler getCertificateAuthHandler(String realmName, Certificate[] certs, String remoteHost)
            throws SecurityServiceException, CertificateManagerException {
        return getService().getCertificateAuthHandler(realmName, certs, remoteHost);
    }

    /**
     * Writes the realm to security-config.xml, with the login modules (LoginModuleData) and user
     * manager given and no permissions, and registers its MBean.
     */
    public RealmMBean addRealm(String realmName, List loginModulesData, UserManagerData userManagerData)
            throws SecurityServiceException {
        synchronized (this) {
            // The name is checked against the realm names the service reports, then checked for
            // being blank; for example "  " trims to length 0 and is rejected.
            if (getService().getAllRealmNames().contains(realmName)) {
                throw new SecurityServiceException("J2EE9999V", "Realm [" + realmName + "] exists already");
            }
            if (realmName == null || realmName.trim().length() == 0) {
                throw new SecurityServiceException("J2EE9999V", "A realm needs a name");
            }
            try {
                // The new realm starts with an empty permission list.
                getLocalService().setRealm(realmName, loginModulesData, userManagerData, new ArrayList());
                try {
                    registerRealm(realmName);
                } catch (SecurityServiceException e) {
                    // a name no ObjectName can carry: the realm is taken out of security-config.xml again
                    getLocalService().removeRealm(realmName);
                    throw e;
                }
            } catch (ConfigException e) {
                throw new SecurityServiceException("J2EE9999V", "Could not add realm [" + realmName + "] : " + e.getMessage(), e);
            }
        }
        // Audited after the lock is released, and only when the realm was both saved and
        // registered. getRealm then returns its remote proxy, and throws J2EE0019 if another
        // thread removed the realm in between.
        audit(realmName, "create realm", "Realm [" + realmName + "] created");
        return getRealm(realmName);
    }

    public ObjectName addRealmObjectName(String realmName, List loginModulesData, UserManagerData userManagerData)
            throws SecurityServiceException {
        addRealm(realmName, loginModulesData, userManagerData);
        // The lock is taken again after addRealm returns, so the realm may already be gone; that
        // case throws J2EE0019 instead of returning a stale name.
        synchronized (this) {
            RealmAdmin realm = (RealmAdmin) realms.get(realmName);
            if (realm == null) {
                throw new SecurityServiceException("J2EE0019", realmName);
            }
            return realm.getObjectName();
        }
    }

    /**
     * Removes the realm from security-config.xml and unregisters its MBeans.
     */
    public void removeRealm(String realmName) throws SecurityServiceException {
        synchronized (this) {
            // Only realms in the map, that is realms with a registered MBean, can be removed.
            RealmAdmin realm = (RealmAdmin) realms.get(realmName);
            if (realm == null) {
                throw new SecurityServiceException("J2EE0019", realmName);
            }
            try {
                // The configuration is changed first; if that throws, the map and the MBean are
                // left as they were. If unregister fails, the realm is already out of the
                // configuration and the map, and the error is still reported.
                getLocalService().removeRealm(realmName);
                realms.remove(realmName);
                realm.unregister();
            } catch (Exception e) {
                throw new SecurityServiceException("J2EE9999V", "Could not remove realm [" + realmName + "] : "
                        + e.getMessage(), e);
            }
        }
        // Audited only after a successful removal, outside the lock.
        audit(realmName, "delete realm", "Realm [" + realmName + "] deleted");
    }

    public void removeRealm(RealmMBean realm) throws SecurityServiceException {
        removeRealm(realm.getRealmName());
    }

    public void removeRealmObjectName(ObjectName realmObjectName) throws SecurityServiceException {
        // The realm name is the ObjectName's key property named by REALM. A name without that
        // property gives null, which finds no realm and throws J2EE0019.
        removeRealm(realmObjectName.getKeyProperty(REALM));
    }

    /**
     * Holding the lock keeps the array size and the iteration over realms consistent. Entries come
     * out in the order the realms were registered, each as a remote proxy.
     */
    public synchronized RealmMBean[] getAllRealms() {
        RealmMBean[] all = new RealmMBean[realms.size()];
        int i = 0;
        for (Iterator it = realms.values().iterator(); it.hasNext();) {
            all[i++] = (RealmMBean) remote(it.next());
        }
        return all;
    }

    public synchronized ObjectName[] getAllRealmsObjectNames() {
        ObjectName[] names = new ObjectName[realms.size()];
        int i = 0;
        for (Iterator it = realms.values().iterator(); it.hasNext();) {
            names[i++] = ((RealmAdmin) it.next()).getObjectName();
        }
        return names;
    }

    public synchronized RealmMBean getRealm(String realmName) throws SecurityServiceException {
        Object realm = realms.get(realmName);
        if (realm == null) {
            throw new SecurityServiceException("J2EE0019", realmName);
        }
        return (RealmMBean) remote(realm);
    }

    /**
     * The permissions of each realm: realm name -> PermissionDetailsData, as RealmMBean.getAllPermissions.
     */
    public Map getAllPermissions() {
        // Built from the service's realm names and policy entries rather than from the realms map,
        // and without taking the lock.
        Map all = new LinkedHashMap();
        for (Iterator it = getService().getAllRealmNames().iterator(); it.hasNext();) {
            String realmName = (String) it.next();
            all.put(realmName, new PermissionDetailsData(getLocalService().getPolicyEntries(realmName)));
        }
        return all;
    }

    public TrustedCACertsStoreMBean getTrustedCACertsStore() {
        return (TrustedCACertsStoreMBean) remote(trustedCACertsStore);
    }

    public ObjectName getTrustedCACertsStoreObjectName() {
        return trustedCACertsStore.getObjectName();
    }

    public ServerKeyStoreMBean getServerKeyStore() {
        return (ServerKeyStoreMBean) remote(serverKeyStore);
    }

    public ObjectName getServerKeyStoreObjectName() {
        return serverKeyStore.getObjectName();
    }

    public AuditLoggerMBean getAuditLogger() {
        return (AuditLoggerMBean) remote(auditLogger);
    }

    public ObjectName getAuditLoggerObjectName() {
        return auditLogger.getObjectName();
    }

    public CAMBean getCAMBean() {
        // Null until the CA has been set up, so clients can test for it; setupCA returns this same
        // value after a successful setup.
        return ca.isSetup() ? (CAMBean) remote(ca) : null;
    }

    public CAMBean setupCA(CertificateGenData genData) throws SecurityServiceException {
        try {
            // Any setup failure is wrapped in a SecurityServiceException with the cause kept.
            ca.setup(genData);
        } catch (Exception e) {
            throw new SecurityServiceException("J2EE9999V", "Could not set up the CA : " + e.getMessage(), e);
        }
        return getCAMBean();
    }

    public void changeCAStorePassword(String oldPassword, String newPassword)
            throws SecurityServiceException, CAException, InvalidCredentialException, ConfigException {
        if (!ca.isSetup()) {
            throw new CAException("J2EE9999V", "CA not setup. Use ca_setup to setup the CA", null);
        }
        try {
            // The old password must equal the CA's current password exactly; a mismatch throws
            // InvalidCredentialException.
            if (!ca.getPassword().equals(oldPassword)) {
                throw new InvalidCredentialException();
            }
            ca.changeStorePassword(oldPassword, newPassword);
        } catch (InvalidCredentialException e) {
            throw e;
        } catch (ConfigException e) {
            throw e;
        } catch (Exception e) {
            throw new CAException("J2EE9999V", "Could not change the password of the CA store : " + e.getMessage(), e);
        }
    }

    public int getState() {
        // The reported state is always RUNNING, whatever start or stop has been called.
        return RUNNING;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * A no-op, as startRecursive also is.
     */
    public void start() throws CouldNotStartException {
    }

    public void stop() throws CouldNotStopException {
        // Always refused, so the service cannot be stopped through this MBean.
        throw new CouldNotStopException("The security service cannot be stopped", null);
    }

    public void startRecursive() throws CouldNotStartException {
    }
}
