/*
 * Manages the server key store file through the load, store, lock and password helpers of
 * CertificateStoreAdmin. Each change loads the store, edits one entry and stores it again while
 * holding lock(); reads call load without the lock. A key enters the store either by generating a
 * pair with a self-signed certificate or by importing a PKCS#12 key entry. To get a CA-signed
 * chain, a caller exports a PKCS#10 request and imports the reply for the same alias. generateKey
 * and importPKCS12Certificate refuse an alias that already exists, and failures reach callers as
 * CertificateManagerException, with the methods' own messages passed on unwrapped.
 */
package com.melnotec.admin;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.security.CertificateData;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.CertificateManagerException;
import com.melnotec.services.security.spi.admin.ServerKeyStoreMBean;
import com.melnotec.util.j2ee.Enumerator;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The server's own key pairs and certificates: the servercerts store of the node, kept with the
 * "password" option of the certificate manager (the password the SSL server sockets open it
 * with). Keys are protected with the store password.
 */
public class ServerKeyStoreAdmin extends CertificateStoreAdmin implements ServerKeyStoreMBean {

    /**
     * Name of the store file. The constant below names the certificate manager option holding its
     * password, and both are handed to the base constructor.
     */
    static final String FILE = "servercerts";

    static final String PASSWORD_OPTION = "password";

    public ServerKeyStoreAdmin(ServerKernelImpl kernel) {
        super(kernel, FILE, PASSWORD_OPTION, "server key store");
    }

    /**
     * Generates a key pair and a self-signed certificate for it under a new alias.
     */
    public void generateKey(CertificateGenData genData, String alias) throws CertificateManagerException {
        try {
            // Load, edit and store all run under the one lock, so another writer holding it cannot
            // store in between and lose this entry.
            synchronized (lock()) {
                KeyStore keyStore = load();
                // Checked before the key pair is generated, so a duplicate alias costs no key
                // generation.
                checkNew(keyStore, alias);
                KeyPair keyPair = generateKeyPair(genData);
                X500Principal subject = new X500Principal(genData.getDN());
                // The subject is both issuer and subject, and the certificate is signed with the
                // pair's own private key, which makes it self-signed.
                X509Certificate cert = createCertificate(subject, keyPair.getPrivate(), genData.getKeySignAlgo(),
                        subject, keyPair.getPublic(), genData.getValDuration(), false);
                String password = getPassword();
                keyStore.setKeyEntry(alias, keyPair.getPrivate(), password.toCharArray(), new Certificate[] { cert });
                store(keyStore, password);
            }
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not generate the key of <" + alias + "> : " + e.getMessage(), e);
        }
    }

    public Enumeration getAllCertificatesAliasNames() throws CertificateManagerException {
        try {
            // The aliases are copied into a Vector, so the enumeration returned does not follow
            // later changes to the store.
            return new Enumerator(new Vector(Collections.list(load().aliases())));
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not read the server key store : " + e.getMessage(), e);
        }
    }

    /**
     * A PKCS#10 request for the alias's key and subject, signed with its key, in PEM form.
     */
    public String generateCSR(String alias) throws CertificateManagerException {
        try {
            KeyStore keyStore = load();
            // Only key entries have a private key to sign with, so a certificate-only alias is
            // refused.
            if (!keyStore.isKeyEntry(alias)) {
                throw new CertificateManagerException("J2EE9999V", "No key <" + alias + "> in the server key store");
            }
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
            PrivateKey key = (PrivateKey) keyStore.getKey(alias, getPassword().toCharArray());
            // The request carries the subject and public key of the alias's current certificate
            // and is signed with its private key.
            return toPEM(new JcaPKCS10CertificationRequestBuilder(cert.getSubjectX500Principal(), cert.getPublicKey())
                    .build(new JcaContentSignerBuilder(signatureAlgorithm(cert.getSigAlgName(), key)).build(key)));
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not generate the CSR of <" + alias + "> : " + e.getMessage(), e);
        }
    }

    /**
     * Replaces the alias's certificate by the CA's reply, a certificate (chain) for its key.
     */
    public void importCSRReply(byte[] csrReplyData, String alias) throws CertificateManagerException {
        try {
            synchronized (lock()) {
                KeyStore keyStore = load();
                if (!keyStore.isKeyEntry(alias)) {
                    throw new CertificateManagerException("J2EE9999V", "No key <" + alias + "> in the server key store");
                }
                // chain[0] must hold the same public key as the alias's current certificate, so a
                // reply for another key is refused. An empty parse result fails on chain[0] and is
                // wrapped as a generic error.
                Certificate[] chain = readCertificates(csrReplyData);
                if (!chain[0].getPublicKey().equals(keyStore.getCertificate(alias).getPublicKey())) {
                    throw new CertificateManagerException("J2EE9999V", "The reply is not a certificate for the key of <" + alias + ">");
                }
                String password = getPassword();
                Key key = keyStore.getKey(alias, password.toCharArray());
                // The private key is kept and only its chain is replaced, under the same alias and
                // password.
                keyStore.setKeyEntry(alias, key, password.toCharArray(), chain);
                store(keyStore, password);
            }
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not import the CSR reply for <" + alias + "> : " + e.getMessage(), e);
        }
    }

    /**
     * Imports the first key entry of the PKCS#12 data, with its chain, under the alias.
     */
    public void importPKCS12Certificate(String alias, byte[] p12certChainFileData, String password)
            throws CertificateManagerException {
        try {
            // The PKCS#12 data is parsed and its key read outside the lock; only the store update
            // holds the lock.
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(new ByteArrayInputStream(p12certChainFileData), password.toCharArray());
            String entry = null;
            // Stops at the first alias, in the enumeration's order, that is a key entry;
            // certificate-only entries are skipped.
            for (Enumeration aliases = p12.aliases(); entry == null && aliases.hasMoreElements();) {
                String name = (String) aliases.nextElement();
                if (p12.isKeyEntry(name)) {
                    entry = name;
                }
            }
            if (entry == null) {
                throw new CertificateManagerException("J2EE9999V", "No key in the PKCS12 data");
            }
            // The PKCS#12 password opens both the file and the key. The key is then stored again
            // under the store password.
            Key key = p12.getKey(entry, password.toCharArray());
            Certificate[] chain = p12.getCertificateChain(entry);
            synchronized (lock()) {
                KeyStore keyStore = load();
                checkNew(keyStore, alias);
                String storePassword = getPassword();
                keyStore.setKeyEntry(alias, key, storePassword.toCharArray(), chain);
                store(keyStore, storePassword);
            }
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not import the PKCS12 certificate as <" + alias + "> : "
                    + e.getMessage(), e);
        }
    }

    public CertificateData[] getCertificateChainData(String alias) throws CertificateManagerException {
        try {
            KeyStore keyStore = load();
            Certificate[] chain = keyStore.getCertificateChain(alias);
            // KeyStore gives no chain for a certificate-only entry, so that case falls back to a
            // one-element array from getCertificate.
            if (chain == null) {
                chain = new Certificate[] { getCertificate(alias) };
            }
            CertificateData[] data = new CertificateData[chain.length];
            for (int i = 0; i < chain.length; i++) {
                // Each certificate is cast to X509Certificate; any other type raises
                // ClassCastException, which is wrapped below.
                data[i] = new CertificateData((X509Certificate) chain[i]);
            }
            return data;
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not read the server key store : " + e.getMessage(), e);
        }
    }

    /**
     * Keeps the digest part of the certificate's algorithm and pairs it with the key's algorithm,
     * with EC written as ECDSA. For example, "SHA384withECDSA" with an EC key finds WITH at index
     * 6 and gives "SHA384withECDSA". "SHA256withRSA" with an RSA key gives "SHA256withRSA". A name
     * without WITH falls back to SHA256.
     */
    private static String signatureAlgorithm(String certAlgo, PrivateKey key) {
        String keyAlgo = "EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm();
        int with = certAlgo.toUpperCase().indexOf("WITH");
        return (with < 0 ? "SHA256" : certAlgo.substring(0, with)) + "with" + keyAlgo;
    }

    /**
     * Declared to throw Exception but only throws CertificateManagerException, which callers
     * rethrow without wrapping.
     */
    private static void checkNew(KeyStore keyStore, String alias) throws Exception {
        if (keyStore.containsAlias(alias)) {
            throw new CertificateManagerException("J2EE9999V", "Alias <" + alias + "> already exists in the server key store");
        }
    }
}
