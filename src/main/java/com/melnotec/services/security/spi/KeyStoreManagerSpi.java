package com.melnotec.services.security.spi;

import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.KeyStoreManagerException;

import java.security.KeyStore;
import java.util.Map;

/**
 * <p/>
 * this is the service provider interface for key store management
 * implements this interface to provide keys in the keystore
 * such as JKS key or HSM key etc.
 */
public interface KeyStoreManagerSpi {
    /**
     * <p/>
     * initialize the key store manager with the key store
     * and other options like key store
     * passwords and aliases.
     *
     * @param ks      key store to use
     * @param options key store options
     */
    public void init(KeyStore ks, Map options);

    /**
     * generate certificates and store in the keystore.
     *
     * @param cgd               certificate generation data with certificate details
     * @param certificateAlias  alias under which the key is stored
     * @param keyStorePass      key store password
     */
    public void generateCert(CertificateGenData cgd, String certificateAlias,
                              String keyStorePass) throws KeyStoreManagerException;

    /**
     * generate certificate signing request in pem format.
     *
     * @param certificateAlias  alias under which the key is stored
     * @param keyStorePass      key store password
     */
    public String generateCertSignRequest(String certificateAlias,
                                           String keyStorePass) throws KeyStoreManagerException;
}
