/*
 * Manages the trusted CA certificates store through the helpers of CertificateStoreAdmin. Listing
 * returns a fresh copy of the aliases. Importing parses the data first, then, under lock(), loads
 * the file, adds a certificate-only entry under an alias that must not yet exist, and stores the
 * file again.
 */
package com.melnotec.admin;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.security.CertificateManagerException;
import com.melnotec.services.security.spi.admin.TrustedCACertsStoreMBean;

import java.security.KeyStore;
import java.security.cert.Certificate;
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
        super(kernel, FILE, PASSWORD_OPTION, "trusted CA certificates store");
    }

    public List getAllCertificatesAliasNames() throws CertificateManagerException {
        try {
            // A new list is returned, so later store changes don't show in it.
            return new ArrayList(Collections.list(load().aliases()));
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not read the trusted CA certificates store : " + e.getMessage(), e);
        }
    }

    /**
     * Adds the (first) certificate of the data, DER or PEM, under a new alias.
     */
    public void importTrustedCertificate(String aliasName, byte[] certData) throws CertificateManagerException {
        try {
            // Only the first parsed certificate is kept. Parsing happens before the lock is taken,
            // and an empty result fails here and is wrapped below.
            Certificate cert = readCertificates(certData)[0];
            synchronized (lock()) {
                KeyStore keyStore = load();
                if (keyStore.containsAlias(aliasName)) {
                    throw new CertificateManagerException("J2EE9999V", "Alias <" + aliasName
                            + "> already exists in the trusted CA certificates store");
                }
                // A certificate entry has no private key and needs no key password.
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
}
