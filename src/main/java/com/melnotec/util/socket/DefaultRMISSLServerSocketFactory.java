/*
 * Creates SSL server sockets for RMI using a server key store. When the needMutualAuthentication
 * option is "true", it also uses a trusted CA store and demands client certificates. Each instance
 * lazily builds its own SSLServerSocketFactory from its options on the first createServerSocket.
 * The factory is transient, so a deserialized instance rebuilds it. Serialization writes a
 * class-wide hash code before the options, and equals compares options.
 */
package com.melnotec.util.socket;

import com.melnotec.util.security.KeyStoreStreamProvider;
import com.sun.net.ssl.KeyManagerFactory;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManagerFactory;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class DefaultRMISSLServerSocketFactory implements RMIServerSocketFactory,
    Serializable {

    /** Options */
    private Map options = new HashMap();
    /**
     * Each instance builds its own factory on the first createServerSocket, with this instance's
     * options.
     */
    private transient SSLServerSocketFactory factory = null;
    /**
     * Derived the same way as in the client factory: the hash of the java.lang.Class name, shared
     * by all instances.
     */
    private static int hashCode =
        DefaultRMISSLServerSocketFactory.class.getClass().getName().hashCode();
    /**
     * The version the serialization runtime computed for this class before its static
     * class-lookup helper went, so instances written by earlier builds still read back.
     */
    private static final long serialVersionUID = 9001504992702857259L;

    public DefaultRMISSLServerSocketFactory(Map options) {
        this.options = options;
    }

    /**
     * Creates an SSL server socket on the given port.
     */
    public ServerSocket createServerSocket(int port) throws IOException {
        if (factory == null) {
            initSSLServerSocketFactory();
        }
        ServerSocket sc = factory.createServerSocket(port);
        // Client certificates are demanded only under the same option that made
        // initSSLServerSocketFactory load the CA trust store; the map is read again for each
        // socket.
        if ("true".equalsIgnoreCase((String) options
                .get("needMutualAuthentication"))) {
            ((SSLServerSocket) sc).setNeedClientAuth(true);
        }
        return sc;

    }

    private void initSSLServerSocketFactory() throws IOException {

        String DEFAULT_PROVIDER = "SunJSSE";
        String DEFAULT_ALGORITHM = "SunX509";
        Security.addProvider(new Provider());

        // The "password" option opens both the server key store and its keys. A missing option
        // throws NullPointerException here, outside the try, so it is not wrapped in IOException.
        char[] pwdChr = ((String) options.get("password")).toCharArray();
        try {
            SSLContext ctx = SSLContext.getInstance("SSL");
            KeyManagerFactory kmf = KeyManagerFactory
                    .getInstance(DEFAULT_ALGORITHM);

            KeyStore serverKeyStore = KeyStore.getInstance("JKS");
            // The key store bytes come from the stream provider under SERVER_CERTS rather than
            // from a file path.
            serverKeyStore.load(KeyStoreStreamProvider
                    .getStreamProvider()
                    .getInputStream(KeyStoreStreamProvider.SERVER_CERTS),
                    pwdChr);

            // Only checks that some alias exists, so a store with no entries at all is rejected
            // before key managers are built.
            if (!serverKeyStore.aliases().hasMoreElements()) {
                throw new IOException(
                    "KeyStore has no public-private key entry");
            }

            kmf.init(serverKeyStore, pwdChr);

            TrustManagerFactory tmf = null;

            if ("true".equalsIgnoreCase((String) options
                    .get("needMutualAuthentication"))) {
                KeyStore caKeyStore = KeyStore.getInstance("JKS");
                // The CA store is loaded with a null password, so it is read without an integrity
                // check. Its certificates decide which client certificates are accepted.
                caKeyStore.load(KeyStoreStreamProvider
                        .getStreamProvider()
                        .getInputStream(
                            KeyStoreStreamProvider.TRUSTED_CA_CERTS), null);
                tmf = TrustManagerFactory.getInstance(DEFAULT_ALGORITHM,
                    DEFAULT_PROVIDER);
                tmf.init(caKeyStore);
                ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            } else {
                // Null trust managers make the context use the default ones; clients are not asked
                // for certificates in this case.
                ctx.init(kmf.getKeyManagers(), null, null);
            }
            factory = ctx.getServerSocketFactory();

        } catch (Exception e) {
            // Any failure becomes an IOException carrying the original's toString. The factory
            // stays null, so the next call tries again.
            throw new IOException(e.toString());
        }
    }

    /**
     * Writes the shared hash code ahead of the default fields.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {

        oos.writeInt(hashCode());
        oos.defaultWriteObject();

    }

    /**
     * Restores the shared hash code written by writeObject.
     */
    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException {

        // Sets the static field, which changes hashCode for every instance.
        hashCode = ois.readInt();
        ois.defaultReadObject();
    }

    /**
     * Provides an consistent algorithm as opposed to default (referenced based)
     * equals algorithm.
     */
    public int hashCode() {
        return hashCode;
    }

    public boolean equals(Object o) {
        // Both hash codes come from the same static field, so that test holds for any two
        // instances. The result rests on options, with null options equal only to null.
        if (o instanceof DefaultRMISSLServerSocketFactory
            && o.hashCode() == hashCode()
            && (options == null
                ? ((DefaultRMISSLServerSocketFactory) o).options == null
                : options.equals(((DefaultRMISSLServerSocketFactory) o).options))) {
            return true;
        }
        return false;
    }
}
