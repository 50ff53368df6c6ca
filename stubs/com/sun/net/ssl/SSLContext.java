// Stand-in for com.sun.net.ssl.SSLContext, the pre-1.4 JSSE API that the JDK no longer has and no
// registry serves; javax.net.ssl.SSLContext does the work.
package com.sun.net.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SSLContext {

    private final javax.net.ssl.SSLContext context;

    private SSLContext(javax.net.ssl.SSLContext context) {
        this.context = context;
    }

    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
    }

    /**
     * Takes javax.net.ssl key and trust managers and passes them to the JDK context, unlike the
     * old class, which took com.sun.net.ssl ones.
     */
    public final void init(KeyManager[] km, TrustManager[] tm, SecureRandom random)
            throws KeyManagementException {
        context.init(km, tm, random);
    }

    public final SSLSocketFactory getSocketFactory() {
        return context.getSocketFactory();
    }

    public final SSLServerSocketFactory getServerSocketFactory() {
        return context.getServerSocketFactory();
    }
}
