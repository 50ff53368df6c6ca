/*
 * Runs a local certification authority on top of the key store handling of CertificateStoreAdmin.
 * setup writes a fresh CA key and self-signed certificate into the cacerts store, and signCSR and
 * issueCertificate then load that entry to sign other keys. The store password is read from the
 * security configuration on every use, and the store write takes the same lock as the base class.
 * Failures reach callers as CAException, and a CAException raised inside is passed on without
 * being wrapped again.
 */
package com.melnotec.admin;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.security.CAException;
import com.melnotec.services.security.CertificateData;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.spi.admin.CAMBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;

/**
 * The local certification authority: its key and self-signed certificate are the entry "ca" of
 * the cacerts store of the node, kept with the "ca-store-password" option of the certificate
 * manager. The CA is set up when that store exists.
 */
public class CAAdmin extends CertificateStoreAdmin implements CAMBean {

    static final String FILE = "cacerts";

    static final String PASSWORD_OPTION = "ca-store-password";

    private static final String CA_ALIAS = "ca";

    public CAAdmin(ServerKernelImpl kernel) {
        super(kernel, FILE, PASSWORD_OPTION, "CA store");
    }

    /**
     * Only checks that the store file is there, not that it holds the ca entry;
     * getCACertificateX509 is what reports a missing entry.
     */
    boolean isSetup() {
        return getFile().exists();
    }

    /**
     * Makes a new CA key pair with a self-signed CA certificate, replacing the CA there was.
     */
    void setup(CertificateGenData genData) throws Exception {
        // Key generation and signing run outside the lock, so only the file write is serialized;
        // the subject is both issuer and subject, and the true flag adds the CA extensions.
        KeyPair keyPair = generateKeyPair(genData);
        X500Principal subject = new X500Principal(genData.getDN());
        X509Certificate cert = createCertificate(subject, keyPair.getPrivate(), genData.getKeySignAlgo(), subject,
                keyPair.getPublic(), genData.getValDuration(), true);
        synchronized (lock()) {
            String password = getPassword();
            // The store starts empty rather than from load(), so writing it drops every other
            // entry the cacerts file had.
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(null, null);
            // The key entry is protected with the store's own password, which is the password load
            // and getKey later use for it.
            keyStore.setKeyEntry(CA_ALIAS, keyPair.getPrivate(), password.toCharArray(), new Certificate[] { cert });
            store(keyStore, password);
        }
    }

    /**
     * Signs the PKCS#10 request (PEM or DER) and returns the certificate with the CA certificate
     * as a PKCS#7 chain, the form import_csr_reply takes.
     */
    public byte[] signCSR(byte[] csrData, int noOfDays) throws CAException {
        try {
            PKCS10CertificationRequest csr;
            // Decodes at most the first 64 bytes as ISO-8859-1, one char per byte, only to look
            // for a PEM armour line; DER input lacks that text and takes the else branch.
            if (new String(csrData, 0, Math.min(csrData.length, 64), "ISO-8859-1").indexOf("-----BEGIN") != -1) {
                PEMParser parser = new PEMParser(new InputStreamReader(new ByteArrayInputStream(csrData), "ISO-8859-1"));
                Object object = parser.readObject();
                parser.close();
                if (!(object instanceof PKCS10CertificationRequest)) {
                    throw new CAException("J2EE9999V", "The data is not a certificate signing request", null);
                }
                csr = (PKCS10CertificationRequest) object;
            } else {
                csr = new PKCS10CertificationRequest(csrData);
            }
            // The request must be signed by the private key matching the public key it carries
            // before anything is issued.
            if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) {
                throw new CAException("J2EE9999V", "The signature of the certificate signing request is not valid", null);
            }
            KeyStore keyStore = load();
            X509Certificate caCert = (X509Certificate) keyStore.getCertificate(CA_ALIAS);
            PrivateKey caKey = (PrivateKey) keyStore.getKey(CA_ALIAS, getPassword().toCharArray());
            Date from = new Date();
            // 24L makes the product long: 365 days gives 31,536,000,000 ms, beyond the int range.
            Date to = new Date(from.getTime() + noOfDays * 24L * 60 * 60 * 1000);
            // The issuer name comes from the CA certificate's encoded subject, the serial is
            // random, non-negative and below 2^64, the signature algorithm is the CA certificate's
            // own, and no extensions are taken from the request.
            X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                    new X509v3CertificateBuilder(X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()), new BigInteger(64, new SecureRandom()), from, to,
                            csr.getSubject(), csr.getSubjectPublicKeyInfo())
                            .build(new JcaContentSignerBuilder(caCert.getSigAlgName()).build(caKey)));
            // The path lists the new certificate first and the CA certificate after it.
            return CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(new Certificate[] { cert, caCert }))
                    .getEncoded("PKCS7");
        } catch (CAException e) {
            // Rethrown as is so the messages raised above are not wrapped by the generic handler
            // below.
            throw e;
        } catch (Exception e) {
            throw new CAException("J2EE9999V", "Could not sign the certificate signing request : " + e.getMessage(), e);
        }
    }

    /**
     * A new key pair with a certificate signed by the CA, as PKCS#12 data opened by the password.
     */
    public byte[] issueCertificate(CertificateGenData certGenData, String password) throws CAException {
        try {
            KeyStore keyStore = load();
            X509Certificate caCert = (X509Certificate) keyStore.getCertificate(CA_ALIAS);
            // The CA key entry is opened with the store password, as setup wrote it.
            PrivateKey caKey = (PrivateKey) keyStore.getKey(CA_ALIAS, getPassword().toCharArray());
            KeyPair keyPair = generateKeyPair(certGenData);
            // The false flag leaves out the CA extensions, so the issued certificate carries none.
            X509Certificate cert = createCertificate(caCert.getSubjectX500Principal(), caKey,
                    certGenData.getKeySignAlgo(), new X500Principal(certGenData.getDN()), keyPair.getPublic(),
                    certGenData.getValDuration(), false);
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(null, null);
            // The entry alias is the subject's common name, and the chain holds the new
            // certificate then the CA's.
            p12.setKeyEntry(certGenData.getCommonName(), keyPair.getPrivate(), password.toCharArray(),
                    new Certificate[] { cert, caCert });
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // One password opens both the PKCS#12 data and its key entry.
            p12.store(out, password.toCharArray());
            return out.toByteArray();
        } catch (Exception e) {
            throw new CAException("J2EE9999V", "Could not issue the certificate : " + e.getMessage(), e);
        }
    }

    public byte[] getCACertificate() throws CAException {
        try {
            return getCACertificateX509().getEncoded();
        } catch (CAException e) {
            throw e;
        } catch (Exception e) {
            throw new CAException("J2EE9999V", "Could not read the CA certificate : " + e.getMessage(), e);
        }
    }

    public CertificateData getCACertificateData() throws CAException {
        return new CertificateData(getCACertificateX509());
    }

    private X509Certificate getCACertificateX509() throws CAException {
        try {
            // load returns an empty store when cacerts is missing, so a node without a CA reaches
            // the null branch rather than an I/O error.
            X509Certificate cert = (X509Certificate) load().getCertificate(CA_ALIAS);
            if (cert == null) {
                throw new CAException("J2EE9999V", "No CA certificate in the CA store", null);
            }
            return cert;
        } catch (CAException e) {
            throw e;
        } catch (Exception e) {
            throw new CAException("J2EE9999V", "Could not read the CA store : " + e.getMessage(), e);
        }
    }
}
