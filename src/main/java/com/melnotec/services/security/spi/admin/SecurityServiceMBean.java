/*
 * Top-level management interface of the security service. It adds, looks up and removes realms,
 * and it authenticates users against a realm. It also hands out the trusted CA certificate store,
 * the server keystore, the audit logger and the certificate authority, each as a management
 * object. Most accessors come in pairs: one returns the MBean object and the other returns its JMX
 * ObjectName.
 */
package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.security.CAException;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.CertificateManagerException;
import com.melnotec.services.security.InvalidCredentialException;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.UserManagerData;
import com.melnotec.services.security.spi.CertificateAuthHandler;
import com.melnotec.services.security.spi.LogInfo;
import com.melnotec.services.security.spi.RemoteLoginContext;

import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Interface to manage the Security Service MBean
 *
 */

public interface SecurityServiceMBean extends J2EEResource, StateManageable {

    /**
     * Creates a realm from a name, a list of login module data and the user manager data, and
     * returns its management object.
     */
    public RealmMBean addRealm(String realmName, List loginModulesData,
                            UserManagerData userManagerData) throws SecurityServiceException;

    public ObjectName addRealmObjectName(String realmName, List loginModulesData, UserManagerData userManagerData)
        throws SecurityServiceException;

    /**
     * A realm can be removed by its name, by its MBean, or by its ObjectName.
     */
    public void removeRealm(String realmName) throws SecurityServiceException;

    public void removeRealm(RealmMBean realm) throws SecurityServiceException;

    public void removeRealmObjectName(ObjectName realmObjectName) throws SecurityServiceException;

    /**
     * Authenticates against a realm named directly. The overload below takes a LogInfo instead of
     * a realm name, and both return a JAAS LoginContext.
     */
    public LoginContext authenticate(String key, String userName, String password, String realmName)
        throws SecurityServiceException, LoginException;

    public LoginContext authenticate(String key, String userName, String password, LogInfo logInfo)
        throws SecurityServiceException, LoginException;

    /**
     * Takes the same credentials as authenticate but returns a RemoteLoginContext instead of a
     * LoginContext.
     */
    public RemoteLoginContext getRemoteLoginContext(String key, String userName, String password, String realmName)
        throws SecurityServiceException, LoginException;
    /**
     * Builds a handler from a realm name, a client certificate chain and the remote host. It can
     * fail with either a service error or a certificate error.
     */
    public CertificateAuthHandler getCertificateAuthHandler(String realmName, Certificate[] certs, String remoteHost)throws SecurityServiceException, CertificateManagerException;
    public RealmMBean[] getAllRealms();

    public ObjectName[] getAllRealmsObjectNames();

    public RealmMBean getRealm(String realmName) throws SecurityServiceException;
    
    public Map getAllPermissions();

    /**
     * Get the current trustedCACertsStore mbean
     *
     * @return TrustedCACertsStoreMBean
     */
    public TrustedCACertsStoreMBean getTrustedCACertsStore();

    public ObjectName getTrustedCACertsStoreObjectName();

    /**
     * Get mbean for serverKeyStore
     * @return ServerKeyStoreMBean
     */

    public ServerKeyStoreMBean getServerKeyStore();
    public ObjectName getServerKeyStoreObjectName();

    /**
     * Each store or logger getter has an ObjectName counterpart for JMX clients that work by name.
     */
    public AuditLoggerMBean getAuditLogger();
    public ObjectName getAuditLoggerObjectName();

    /**
     * Get mbean for cam
     *
     * @return CAMBean
     */
    public CAMBean getCAMBean();
     /**
     * Method to set up the local certification authority.
     *
     * @param genData data containing algo,keysize, signing algorithm ,certificate details
     * @return the CA mbean instance
     *
     * @throws SecurityServiceException If the CA can't be set up
     */
    public CAMBean setupCA(CertificateGenData genData) throws SecurityServiceException;

    /**
     * Declares certificate-authority, credential and configuration exceptions besides the service
     * exception, so callers must handle each of them separately.
     */
    public void changeCAStorePassword(String oldPassword, String newPassword)
        throws SecurityServiceException, CAException, InvalidCredentialException, ConfigException;
}
