/*
 * A JAAS client login module that proves possession of a keystore private key to a remote security
 * service. initialize parses the realm option into host, port and realm name and reads the
 * keystore options. login loads the certificate chain and key, looks up the server's certificate
 * handler over JNDI, signs the server's challenge, and copies the resulting server subject's
 * principals and credentials, plus the certificate's subject DN, into the caller's subject. commit
 * only records success, while logout and abort undo what login added.
 */
package com.melnotec.security.client;

import com.melnotec.security.util.SubjectTracker;
import com.melnotec.security.util.UnmarshalledSubject;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.security.spi.CertificateAuthHandler;
import com.melnotec.services.security.spi.SecurityService;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.security.LogInfoThrowableHandler;

import java.io.FileInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * This is the client side LoginModule implementation of certificate based
 * authentication.
 * <p>
 * If no user alias is configured in the login module options, a name
 * callback handler is needed to supply it.
 * 
 */
public class ClientCertificateLoginModule implements LoginModule,
        ClientLMConstants {

    private PLogger logger = PLogger.getLogger(ClientCertificateLoginModule.class
            .getName());

    private Subject subject;

    /**
     * This is the subject returned by the server handler. Its principal and credential sets are
     * also kept in the fields below, so logout can remove exactly what login added.
     */
    private Subject serverSubject;

    private CallbackHandler callbackHandler;

    private Map sharedState;

    private Map options;

    private boolean succeeded = false;

    private boolean commitSucceeded = false;

    private Principal userPrincipal;

    private Set serverPrincipals;

    private Set serverPublicCredentials;

    private Set serverPrivateCredentials;

    private String url;

    private String realmName;

    private SecurityService ss;

    private String keyStorePassword;

    private String keyPassword;

    private String keyStorePath;

    private String userAlias;

    private PrivateKey privateKey;

    private Certificate[] userCertChain;

    private Cipher cipher;

    private String algoName;

    private String provider;

    private CertificateAuthHandler certAuthHandler;

    private String ip = null;

    private String port = null;

    /**
     * One thread is shared by every instance and registered as a shutdown hook once, when the
     * class loads. login pushes each handler onto it and logout removes it.
     */
    private static ClientLoginCtxCleanupThread cleanupThread = new ClientLoginCtxCleanupThread();

    static {
        Runtime.getRuntime().addShutdownHook(cleanupThread);
    }

    public ClientCertificateLoginModule() {
    }

    public void initialize(Subject subject, CallbackHandler callbackHandler,
            Map sharedState, Map options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.sharedState = sharedState;
        this.options = options;
        // The realm option is required and must parse in lookupSM. Either failure throws a
        // RuntimeException rather than a LoginException, so it surfaces from initialize itself.
        url = (String) this.options.get(REALM);
        if (url == null) {
            throw new RuntimeException(
                    "Realm option is not defined in Login config file");
        }
        if (lookupSM(url) == false) {
            throw new RuntimeException("Realm URL is not defined properly");
        }
    }

    private boolean lookupSM(String url1) {
        /**
         * Checking url Start
         */
        if (url1.substring(0, 5).equals("realm") && url1.charAt(5) == ':'
                && url1.charAt(6) == '/' && url1.charAt(7) == '/') {
            url1 = url1.substring(8);
        } else {
            logger
                    .debug("Inside lookupSM()  Realm option is not defined properly in Login config file");
            return false;
        }
        // The port is the text between the first colon and the first slash after the prefix. The
        // realm name is everything after that slash, so it may itself contain slashes.
        int ix = url1.indexOf(":");
        int ixs = url1.indexOf("/");
        if (ix == -1 || ixs == -1) {
            logger
                    .debug("Inside lookupSM()  Realm option is not defined properly in Login config file");
            return false;
        }
        ip = url1.substring(0, ix);
        port = url1.substring(ix + 1, ixs);
        realmName = url1.substring((ixs + 1));
        logger.debug("Inside lookupSM()IP = [{0}]  Port = [{1}] Realm = [{2}]",
                ip, port, realmName);
        /**
         * Checking url End
         */
        keyStorePath = (String) options.get("keystorepath");
        // Unlike a malformed realm, a missing or empty keystore path throws here instead of
        // returning false. The passwords and the alias may stay null and are handled during login.
        if (keyStorePath == null || keyStorePath.equals("")) {
            throw new RuntimeException(
                    "KeyStorePath not mentioned in login configuration options");
        }
        keyStorePassword = (String) options.get("keystorepassword");
        keyPassword = (String) options.get("keypassword");
        userAlias = (String) options.get("useralias");
        return true;
    }

    public boolean login() throws LoginException {
        try {
            // An alias from the options takes precedence; only when it is absent or empty is the
            // callback handler asked for a name.
            if (this.userAlias == null || userAlias.equals("")) {
                Callback[] callbacks = new Callback[1];
                callbacks[0] = new NameCallback("Username:");
                callbackHandler.handle(callbacks);
                userAlias = ((NameCallback) callbacks[0]).getName();
            }
            // This must run before the handshake, since getSignature needs the private key and
            // algorithm it loads, and getCertAuthHandler sends the certificate chain it reads.
            initializeClientCertData(userAlias);
            certAuthHandler = getCertAuthHandler();
            // The handler is pushed before the handshake, so the shutdown hook can still log it
            // out if a later step throws.
            cleanupThread.push(certAuthHandler);
            // The server's challenge bytes are signed with the client's private key, and the
            // signature is passed back to complete the handshake.
            byte[] signature = getSignature(certAuthHandler.initiateHandshake());
            certAuthHandler.completeHandshake(signature);
            certAuthHandler.login();
            serverSubject = certAuthHandler.getSubject();
            // The caller's subject gains the server subject's principals and credentials, and the
            // certificate's subject DN is added as an extra public credential.
            this.subject.getPrincipals().addAll(serverSubject.getPrincipals());
            Principal dnPrincipal = ((X509Certificate) userCertChain[0])
                    .getSubjectDN();
            this.subject.getPublicCredentials().add(dnPrincipal);
            this.subject.getPublicCredentials().addAll(
                    serverSubject.getPublicCredentials());
            this.subject.getPrivateCredentials().addAll(
                    serverSubject.getPrivateCredentials());
            // These are the server subject's own sets, kept so that logout removes the same
            // elements from the caller's subject.
            serverPrincipals = serverSubject.getPrincipals();
            serverPublicCredentials = serverSubject.getPublicCredentials();
            serverPrivateCredentials = serverSubject.getPrivateCredentials();
        } catch (Exception ex) {
            // Any failure in the steps above, such as a keystore or naming error, is reported as a
            // LoginException carrying only the cause's text, and succeeded stays false.
            throw new LoginException("Unable to login " + ex.toString());
        }
        // This is reached only on success. The server subject is then registered with
        // SubjectTracker and UnmarshalledSubject.
        SubjectTracker.pushCurrentSubject(serverSubject);
        com.melnotec.security.util.UnmarshalledSubject.setSubject(serverSubject);
        succeeded = true;
        return succeeded;
    }

    /**
     * Marks the commit as succeeded if the login succeeded.
     * 
     * @return true if authentication succeeded, or false if this
     *         <code>LoginModule</code> should be ignored.
     * @throws LoginException
     *             if the authentication fails.
     */
    public boolean commit() throws LoginException {
        // Principals and credentials were already added in login, so commit only records the
        // outcome.
        if (succeeded == false) {
            return false;
        }
        commitSucceeded = true;
        return commitSucceeded;
    }

    /**
     * Logs out if login had succeeded.
     * 
     * @return false if login did not succeed, true otherwise.
     * @exception LoginException
     *                if the abort fails.
     */
    public boolean abort() throws LoginException {
        // Logs out whenever login had succeeded, whether or not commit had run.
        if (succeeded == false) {
            return false;
        }
        // Either someone else's commit failed after this one's, or the overall authentication
        // failed before commit.
        logout();
        return succeeded;
    }

    /**
     * Removing the handler from the shutdown stack first keeps the hook from logging it out a
     * second time. Any failure becomes a LoginException and leaves both flags unchanged.
     */
    public boolean logout() throws LoginException {
        try {
            cleanupThread.remove(certAuthHandler);
            certAuthHandler.logout();
            SubjectTracker.removeSubjectFromCurrent(serverSubject);
            subject.getPrincipals().removeAll(serverPrincipals);
            subject.getPublicCredentials().removeAll(serverPublicCredentials);
            subject.getPublicCredentials().remove(
                    ((X509Certificate) userCertChain[0]).getSubjectDN());
            subject.getPrivateCredentials()
                    .removeAll(serverPrivateCredentials);
        } catch (Exception ex) {
            throw new LoginException("Login Failed" + ex.getMessage());
        }
        succeeded = false;
        commitSucceeded = false;
        return true;
    }

    private void initializeClientCertData(String alias) throws Exception {
        Certificate uCert = null;
        KeyPairGenerator kpGen = null;
        KeyPair kPair = null;
        // The keystore is always read as JKS from the configured file path.
        KeyStore ks = KeyStore.getInstance("JKS");
        if (keyStorePath == null) {
            throw new Exception("Client authentication keystore  not found");
        }
        if (userAlias == null || userAlias.equals("")) {
            throw new Exception("alias is null or empty");
        }
        // A missing password falls back to a fixed default, for the keystore and for the key
        // separately.
        if (keyStorePassword == null) {
            keyStorePassword = "changeit";
        }
        if (keyPassword == null) {
            keyPassword = "changeit";
        }
        char[] keyStorePass = keyStorePassword.toCharArray();
        char[] keyPass = keyPassword.toCharArray();
        FileInputStream fis = new FileInputStream(keyStorePath);
        // The stream is closed even when loading fails, for example on a wrong password.
        try {
            ks.load(fis, keyStorePass);
        } finally {
            fis.close();
        }
        // KeyStore returns null when the alias is absent or is not a key entry, and that case is
        // turned into an explicit error.
        userCertChain = ks.getCertificateChain(alias);
        if (userCertChain == null) {
            throw new Exception("Certificate with useralias " + alias
                    + " not found");
        }
        // The signing algorithm is taken from the leaf certificate, for example SHA256withRSA, and
        // it must suit the private key loaded next or initSign fails later.
        algoName = ((X509Certificate) userCertChain[0]).getSigAlgName();
        privateKey = (PrivateKey) ks.getKey(alias, keyPass);
    }

    /**
     * Relies on initializeClientCertData having set algoName and privateKey, and signs the whole
     * challenge array in a single update.
     */
    private byte[] getSignature(byte[] randomData) throws Exception {
        java.security.Signature signature = Signature.getInstance(algoName);
        signature.initSign(privateKey);
        signature.update(randomData);
        return signature.sign();
    }

    private CertificateAuthHandler getCertAuthHandler() throws LoginException {
        try {
            Hashtable jp = new Properties();
            jp.put(NAMING_FACTORY,
                    "com.melnotec.naming.client.MelnotecClientContextFactory");
            String serverAddr = "rmi://" + ip + ":" + port;
            jp.put(IP_PORT, serverAddr);
            Context ctx = new InitialContext(jp);
            J2EEServerMBean serverIntf = (J2EEServerMBean) ctx
                    .lookup("root-server-mbean");
            SecurityServiceMBean securityService = serverIntf.getSecurityService();
            // The handler is stored in the field as well as returned. The realm name and
            // certificate chain are sent along with log information built from a fresh
            // RuntimeException.
            certAuthHandler = securityService.getCertificateAuthHandler(realmName,
                    userCertChain, LogInfoThrowableHandler
                            .getLogInfoFromException(new RuntimeException()));
            return certAuthHandler;
        } catch (Exception ex) {
            // Only the cause's message is kept, and login wraps this again in its own
            // LoginException.
            throw new LoginException(ex.getMessage());
        }
    }
}
