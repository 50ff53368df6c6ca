package com.melnotec.admin;

import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.security.CAException;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.CertificateManagerException;
import com.melnotec.services.security.InvalidCredentialException;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.UserManagerData;
import com.melnotec.services.security.spi.CertificateAuthHandler;
import com.melnotec.services.security.spi.LogInfo;
import com.melnotec.services.security.spi.RemoteLoginContext;
import com.melnotec.services.security.spi.SecurityService;
import com.melnotec.services.security.spi.admin.AuditLoggerMBean;
import com.melnotec.services.security.spi.admin.CAMBean;
import com.melnotec.services.security.spi.admin.RealmMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.services.security.spi.admin.ServerKeyStoreMBean;
import com.melnotec.services.security.spi.admin.TrustedCACertsStoreMBean;

import java.rmi.RemoteException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * The management interface of the security service as remote clients see it
 * through the root server MBean. Logins go to the kernel's security service;
 * the server key store, the trusted CA certificates store and the CA are the
 * key store files of the node; realm administration has no MBeans in this server.
 * <p>
 * The client login modules pass the realm first and their log information
 * last, so the key argument holds the realm name and the realmName argument
 * the log information.
 */
public class SecurityServiceAdmin extends J2EEManagedObjectImpl implements SecurityServiceMBean {

    private static final String NOT_AVAILABLE = "not available on this server";

    private ServerKernelImpl kernel;

    private long startTime = System.currentTimeMillis();

    private ServerKeyStoreAdmin serverKeyStore;

    private TrustedCACertsStoreAdmin trustedCACertsStore;

    private CAAdmin ca;

    public SecurityServiceAdmin(ServerKernelImpl kernel) {
        this.kernel = kernel;
        serverKeyStore = new ServerKeyStoreAdmin(kernel);
        trustedCACertsStore = new TrustedCACertsStoreAdmin(kernel);
        ca = new CAAdmin(kernel);
    }

    /**
     * Registers this MBean under the root MBean, and the server key store, the trusted CA
     * certificates store and the CA under it.
     */
    void register(MBeanServer mbeanServer, ObjectName root) throws JMException {
        ObjectName name = J2EEServer.registerMBean(mbeanServer, root, this, SecurityServiceMBean.class);
        J2EEServer.registerMBean(mbeanServer, name, serverKeyStore, ServerKeyStoreMBean.class);
        J2EEServer.registerMBean(mbeanServer, name, trustedCACertsStore, TrustedCACertsStoreMBean.class);
        J2EEServer.registerMBean(mbeanServer, name, ca, CAMBean.class);
    }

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

    public RemoteLoginContext getRemoteLoginContext(String key, String userName, String password, String realmName)
            throws SecurityServiceException, LoginException {
        return getService().getRemoteLoginContext(userName, password, realmName, key);
    }

    public LoginContext authenticate(String key, String userName, String password, String realmName)
            throws SecurityServiceException, LoginException {
        return getService().authenticate(userName, password, realmName, key);
    }

    public LoginContext authenticate(String key, String userName, String password, LogInfo logInfo)
            throws SecurityServiceException, LoginException {
        return getService().authenticate(userName, password, key, logInfo);
    }

    public CertificateAuthHandler getCertificateAuthHandler(String realmName, Certificate[] certs, String remoteHost)
            throws SecurityServiceException, CertificateManagerException {
        return getService().getCertificateAuthHandler(realmName, certs, remoteHost);
    }

    public RealmMBean addRealm(String realmName, List loginModulesData, UserManagerData userManagerData)
            throws SecurityServiceException {
        throw new SecurityServiceException("J2EE9999V", "Realm administration " + NOT_AVAILABLE);
    }

    public ObjectName addRealmObjectName(String realmName, List loginModulesData, UserManagerData userManagerData)
            throws SecurityServiceException {
        throw new SecurityServiceException("J2EE9999V", "Realm administration " + NOT_AVAILABLE);
    }

    public void removeRealm(String realmName) throws SecurityServiceException {
        throw new SecurityServiceException("J2EE9999V", "Realm administration " + NOT_AVAILABLE);
    }

    public void removeRealm(RealmMBean realm) throws SecurityServiceException {
        throw new SecurityServiceException("J2EE9999V", "Realm administration " + NOT_AVAILABLE);
    }

    public void removeRealmObjectName(ObjectName realmObjectName) throws SecurityServiceException {
        throw new SecurityServiceException("J2EE9999V", "Realm administration " + NOT_AVAILABLE);
    }

    public RealmMBean[] getAllRealms() {
        return new RealmMBean[0];
    }

    public ObjectName[] getAllRealmsObjectNames() {
        return new ObjectName[0];
    }

    public RealmMBean getRealm(String realmName) throws SecurityServiceException {
        throw new SecurityServiceException("J2EE9999V", "Realm administration " + NOT_AVAILABLE);
    }

    public Map getAllPermissions() {
        return new HashMap();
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
        return null;
    }

    public ObjectName getAuditLoggerObjectName() {
        return null;
    }

    public CAMBean getCAMBean() {
        return ca.isSetup() ? (CAMBean) remote(ca) : null;
    }

    public CAMBean setupCA(CertificateGenData genData) throws SecurityServiceException {
        try {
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
        return RUNNING;
    }

    public long getStartTime() {
        return startTime;
    }

    public void start() throws CouldNotStartException {
    }

    public void stop() throws CouldNotStopException {
        throw new CouldNotStopException("The security service cannot be stopped", null);
    }

    public void startRecursive() throws CouldNotStartException {
    }
}
