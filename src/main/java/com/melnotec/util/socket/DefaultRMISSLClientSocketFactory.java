/*
 * Creates client sockets for RMI that use SSL and check the server's host name. The first
 * createSocket builds one SSLSocketFactory, stored statically and shared by every instance. That
 * factory trusts the JRE's cacerts store. When the needMutualAuthentication option is "true", it
 * also presents a client key from the key store named by system properties. Instances are
 * serializable: writeObject and readObject carry a class-wide hash code ahead of the options map,
 * and equals compares only the options.
 */
package com.melnotec.util.socket;

import com.sun.net.ssl.KeyManagerFactory;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManagerFactory;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * RMIClientSocketFactory that creates SSL clientsockets on every
 * createSocket(String host, int port) invocation.
 *
 */
public class DefaultRMISSLClientSocketFactory implements RMIClientSocketFactory,
    Serializable {

    /** Options */
    private Map options = new HashMap();
    /**
     * Static and built once, so later instances reuse it whatever their own options say; being
     * static, it is not serialized.
     */
    private static SSLSocketFactory factory = null;
    /**
     * Calling getClass() on a class literal yields java.lang.Class, so this is the hash of that
     * class's name, the same value the server factory starts with. Every instance returns it from
     * hashCode, so equal objects always have equal hashes.
     */
    private static int hashCode =
        DefaultRMISSLClientSocketFactory.class.getClass().getName().hashCode();
    /**
     * The version the serialization runtime computed for this class before its static
     * class-lookup helper went, so instances written by earlier builds still read back.
     */
    private static final long serialVersionUID = 5829270577866593164L;

    public DefaultRMISSLClientSocketFactory(Map options) {
        this.options = options;
    }

    /**
     * Creates an SSLSocket on every invocation.
     */
    public Socket createSocket(String host, int port) throws IOException {
        // Built on first use rather than in the constructor, so instances restored by
        // deserialization also reach it.
        if (factory == null) {
            initSSLSocketFactory();
        }
        SSLSocket socket = (SSLSocket) factory.createSocket(host, port);
        // Setting the HTTPS endpoint identification algorithm makes the handshake fail when the
        // server certificate does not match host.
        SSLParameters params = socket.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(params);
        return socket;
    }

    private void initSSLSocketFactory() throws IOException {

        String DEFAULT_PROVIDER = "SunJSSE";
        String DEFAULT_ALGORITHM = "SunX509";
        // Registers the JSSE provider so that the "SunJSSE" lookup below can find it; adding a
        // provider that is already installed leaves the provider list unchanged.
        Security.addProvider(new Provider());
        KeyStore trusted;
        FileInputStream in = null;
        try {
            String sep = File.separator;
            // Trust anchors come from the JRE's default cacerts file under java.home/lib/security;
            // if it is absent, no factory is built.
            File file = new File(
                    System.getProperty("java.home") + sep + "lib" + sep +
                    "security" + sep + "cacerts");
            if (!file.exists()){
                throw new IOException ("cacerts: not found");
            }

            in = new FileInputStream(file);
            trusted = KeyStore.getInstance("JKS");
            trusted.load(in, null);

            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(DEFAULT_ALGORITHM, DEFAULT_PROVIDER);
            tmf.init(trusted);

            SSLContext ctx = SSLContext.getInstance("SSL");

            // Only the string "true", in any case, enables a client certificate; a missing option
            // or any other value gives trust managers only.
            if ("true".equalsIgnoreCase((String) options
                    .get("needMutualAuthentication"))) {
                KeyStore keyStore = KeyStore.getInstance("JKS");                
                String keyStoreFilePath = System.getProperty("KeyStoreFilePath");
                // The path and password come from system properties, not from options. An empty
                // path counts as missing; the password may be empty but not null.
                if(keyStoreFilePath == null || keyStoreFilePath.equals("")){
                    throw new IOException("KeyStoreFilePath system property not found");
                }            
                if(!(new File(keyStoreFilePath).exists())){                    
                    throw new IOException("keyStoreFile not found");
                }            
                String pwdStr = System.getProperty("KeyStorePassword");
                if (pwdStr == null) {                
                   throw new IOException("KeyStore Password is not specified");
                }
                System.out.println("keyStoreFilePath is:"+keyStoreFilePath); 
                // The cacerts stream is closed before in is reused for the key store file, because
                // the finally block only closes whichever stream in holds last.
                in.close();
                in = new FileInputStream(keyStoreFilePath);
                keyStore.load(in, pwdStr.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory
                        .getInstance(DEFAULT_ALGORITHM);
                // The store password also unlocks the private keys, so keys held under a different
                // password fail here.
                kmf.init(keyStore, pwdStr.toCharArray());

                ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            } else {
                // With no key managers, the client sends no certificate.
                ctx.init(null, tmf.getTrustManagers(), null);
            }
            factory = ctx.getSocketFactory();

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including the IOExceptions thrown above, is printed and rethrown as a
            // new IOException whose message is the original's toString, e.g. "java.io.IOException:
            // cacerts: not found". The factory stays null, so the next createSocket tries again.
            throw new IOException(e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes the shared hash code ahead of the default fields.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {

        // The order must match readObject, which reads this int before the default fields.
        oos.writeInt(hashCode());
        oos.defaultWriteObject();

    }

    /**
     * Restores the shared hash code written by writeObject.
     */
    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException {

        // This assigns the static field, so reading any instance sets the hash code that every
        // instance of the class returns.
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
        // Objects are equal when they are of this class and carry equal options. A null
        // argument returns false.
        if (o instanceof DefaultRMISSLClientSocketFactory
                && (options == null
                    ? ((DefaultRMISSLClientSocketFactory) o).options == null
                    : options.equals(((DefaultRMISSLClientSocketFactory) o).options))) {
            return true;
        }
        return false;
    }
}
