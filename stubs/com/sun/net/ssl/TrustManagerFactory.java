// Stand-in for com.sun.net.ssl.TrustManagerFactory, the pre-1.4 JSSE API that the JDK no longer has and
// no registry serves; javax.net.ssl.TrustManagerFactory does the work.
package com.sun.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.net.ssl.TrustManager;

public class TrustManagerFactory {

    private final javax.net.ssl.TrustManagerFactory factory;

    private TrustManagerFactory(javax.net.ssl.TrustManagerFactory factory) {
        this.factory = factory;
    }

    public static final TrustManagerFactory getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return new TrustManagerFactory(javax.net.ssl.TrustManagerFactory.getInstance(algorithm, provider));
    }

    public final void init(KeyStore ks) throws KeyStoreException {
        factory.init(ks);
    }

    public final TrustManager[] getTrustManagers() {
        return factory.getTrustManagers();
    }
}
