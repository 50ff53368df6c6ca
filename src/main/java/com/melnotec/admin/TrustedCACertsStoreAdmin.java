package com.melnotec.admin;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.security.CertificateData;
import com.melnotec.services.security.CertificateManagerException;
import com.melnotec.services.security.spi.admin.TrustedCACertsStoreMBean;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The certificates of the CAs the server trusts: the trustedcacerts store of the node, kept with
 * the "trusted-store-password" option of the certificate manager.
 */
public class TrustedCACertsStoreAdmin extends CertificateStoreAdmin implements TrustedCACertsStoreMBean {

    static final String FILE = "trustedcacerts";

    static final String PASSWORD_OPTION = "trusted-store-password";

    public TrustedCACertsStoreAdmin(ServerKernelImpl kernel) {
        super(kernel, FILE, PASSWORD_OPTION);
    }

    public void changePassword(String oldPassword, String newPassword) throws CertificateManagerException {
        try {
            changeStorePassword(oldPassword, newPassword);
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not change the password of the trusted CA certificates store : "
                    + e.getMessage(), e);
        }
    }

    public List getAllCertificatesAliasNames() throws CertificateManagerException {
        try {
            return new ArrayList(Collections.list(load().aliases()));
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not read the trusted CA certificates store : " + e.getMessage(), e);
        }
    }

    public Certificate getCertificate(String alias) throws CertificateManagerException {
        try {
            Certificate cert = load().getCertificate(alias);
            if (cert == null) {
                throw new CertificateManagerException("J2EE9999V", "No certificate <" + alias + "> in the trusted CA certificates store");
            }
            return cert;
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not read the trusted CA certificates store : " + e.getMessage(), e);
        }
    }

    public CertificateData getCertificateData(String alias) throws CertificateManagerException {
        return new CertificateData((X509Certificate) getCertificate(alias));
    }

    public void removeCertificate(String alias) throws CertificateManagerException {
        try {
            synchronized (lock()) {
                KeyStore keyStore = load();
                if (!keyStore.containsAlias(alias)) {
                    throw new CertificateManagerException("J2EE9999V", "No certificate <" + alias + "> in the trusted CA certificates store");
                }
                keyStore.deleteEntry(alias);
                store(keyStore, getPassword());
            }
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not remove <" + alias + "> : " + e.getMessage(), e);
        }
    }

    /**
     * Adds the (first) certificate of the data, DER or PEM, under a new alias.
     */
    public void importTrustedCertificate(String aliasName, byte[] certData) throws CertificateManagerException {
        try {
            Certificate cert = readCertificates(certData)[0];
            synchronized (lock()) {
                KeyStore keyStore = load();
                if (keyStore.containsAlias(aliasName)) {
                    throw new CertificateManagerException("J2EE9999V", "Alias <" + aliasName
                            + "> already exists in the trusted CA certificates store");
                }
                keyStore.setCertificateEntry(aliasName, cert);
                store(keyStore, getPassword());
            }
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not import the certificate as <" + aliasName + "> : "
                    + e.getMessage(), e);
        }
    }

    public byte[] exportCertificate(String alias) throws CertificateManagerException {
        try {
            return getCertificate(alias).getEncoded();
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not export <" + alias + "> : " + e.getMessage(), e);
        }
    }
}
