/*
 * Shares the key store handling of the node's certificate MBeans: each subclass names a store file
 * and the option holding its password, and this base reads, writes and edits that JKS file. Each
 * load reads the file afresh and fetches the password from the security service's
 * certificate-manager options, so nothing but the names is kept between calls. Read-modify-write
 * steps run under one static lock. A password change rewrites the file first and then the
 * configuration, and puts the old file back if saving the configuration fails.
 */
package com.melnotec.admin;

import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.util.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.w3c.dom.Element;

import com.melnotec.services.security.CertificateData;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.CertificateManagerException;

/**
 * Base of the key store MBeans of a node. Each store is a JKS file in the node's configuration
 * directory (servercerts, trustedcacerts, cacerts); its password is an option of the
 * certificate-manager element of security-config.xml, and a changed password is saved there.
 */
abstract class CertificateStoreAdmin extends J2EEManagedObjectImpl {

    /**
     * Configuration name under which savePassword reads and saves the security configuration.
     */
    static final String SECURITY_SERVICE = "securityService";

    /**
     * Static, so every store of every instance in the JVM shares one lock, and edits to different
     * stores also run one at a time.
     */
    private static final Object LOCK = new Object();

    protected ServerKernelImpl kernel;

    private String fileName;

    private String passwordOption;

    /** The store's name in messages */
    private String storeName;

    /**
     * storeName is used only in messages; fileName is resolved against the kernel's configuration
     * directory on each use.
     */
    CertificateStoreAdmin(ServerKernelImpl kernel, String fileName, String passwordOption, String storeName) {
        this.kernel = kernel;
        this.fileName = fileName;
        this.passwordOption = passwordOption;
        this.storeName = storeName;
    }

    /**
     * Any failure, a wrong old password included, is wrapped with the store's name in the message.
     */
    public void changePassword(String oldPassword, String newPassword) throws CertificateManagerException {
        try {
            changeStorePassword(oldPassword, newPassword);
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not change the password of the " + storeName + " : "
                    + e.getMessage(), e);
        }
    }

    public Certificate getCertificate(String alias) throws CertificateManagerException {
        try {
            // Reads the file again on each call, so the result reflects writes made through other
            // instances.
            Certificate cert = load().getCertificate(alias);
            if (cert == null) {
                throw new CertificateManagerException("J2EE9999V", "No certificate <" + alias + "> in the " + storeName);
            }
            return cert;
        } catch (CertificateManagerException e) {
            // Passes the not-found exception on untouched so it is not rewrapped as a read
            // failure.
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not read the " + storeName + " : " + e.getMessage(), e);
        }
    }

    public CertificateData getCertificateData(String alias) throws CertificateManagerException {
        // The cast assumes the entry holds an X.509 certificate.
        return new CertificateData((X509Certificate) getCertificate(alias));
    }

    public void removeCertificate(String alias) throws CertificateManagerException {
        try {
            // Load, delete and store happen under the lock so a concurrent edit cannot slip in
            // between the read and the write.
            synchronized (lock()) {
                KeyStore keyStore = load();
                if (!keyStore.containsAlias(alias)) {
                    throw new CertificateManagerException("J2EE9999V", "No certificate <" + alias + "> in the " + storeName);
                }
                keyStore.deleteEntry(alias);
                // The whole file is rewritten with the current password.
                store(keyStore, getPassword());
            }
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not remove <" + alias + "> : " + e.getMessage(), e);
        }
    }

    public byte[] exportCertificate(String alias) throws CertificateManagerException {
        try {
            // Returns the binary encoding; toPEM below gives the text form.
            return getCertificate(alias).getEncoded();
        } catch (CertificateManagerException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateManagerException("J2EE9999V", "Could not export <" + alias + "> : " + e.getMessage(), e);
        }
    }

    File getFile() {
        return new File(kernel.getConfigDir(), fileName);
    }

    /**
     * The store password, the option of the certificate-manager element named by passwordOption.
     */
    String getPassword() throws GeneralSecurityException {
        String password = (String) kernel.getSecurityService().getCertificateManagerOptions().get(passwordOption);
        // An absent or empty option fails here, before any file is opened.
        if (password == null || password.length() == 0) {
            throw new GeneralSecurityException("No option [" + passwordOption
                    + "] in the certificate-manager of the security configuration");
        }
        return password;
    }

    /**
     * The store as it is on disk; an empty store when the file doesn't exist yet.
     */
    KeyStore load() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        File file = getFile();
        synchronized (lock()) {
            // A missing file yields an empty store rather than an error, so reading a store not
            // yet written finds no aliases.
            if (!file.exists()) {
                keyStore.load(null, null);
                return keyStore;
            }
            InputStream in = new FileInputStream(file);
            try {
                // The password comes from the configuration, so a file written under another
                // password fails to load here.
                keyStore.load(in, getPassword().toCharArray());
            } finally {
                in.close();
            }
        }
        return keyStore;
    }

    /**
     * Overwrites the file in place and takes no lock itself; each caller in these files calls it
     * while holding lock().
     */
    void store(KeyStore keyStore, String password) throws GeneralSecurityException, IOException {
        FileOutputStream out = new FileOutputStream(getFile());
        try {
            keyStore.store(out, password.toCharArray());
        } finally {
            out.close();
        }
    }

    /**
     * Gives subclasses the shared lock so their own read-modify-write steps exclude those of this
     * class.
     */
    Object lock() {
        return LOCK;
    }

    /**
     * Writes the store under the new password (its keys too) and saves the new password in the
     * security configuration. The old password must be the one the store is kept with.
     */
    void changeStorePassword(String oldPassword, String newPassword)
            throws GeneralSecurityException, IOException, ConfigException {
        // The check, both rewrites and the configuration save run under one lock, so no other edit
        // can come between the new file and the new password.
        synchronized (LOCK) {
            String password = getPassword();
            // Compared with the configured password, not with the file.
            if (!password.equals(oldPassword)) {
                throw new GeneralSecurityException("The current password is wrong");
            }
            // Loaded twice: original stays untouched for the rollback below while the second copy
            // is rekeyed.
            KeyStore original = load();
            KeyStore keyStore = load();
            for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements();) {
                String alias = (String) aliases.nextElement();
                // Only key entries carry their own password; trusted certificate entries are
                // covered by the store password alone and are left as they are.
                if (keyStore.isKeyEntry(alias)) {
                    Key key = keyStore.getKey(alias, password.toCharArray());
                    // Each key is read with the old password and put back under the new one, with
                    // its certificate chain unchanged.
                    keyStore.setKeyEntry(alias, key, newPassword.toCharArray(), keyStore.getCertificateChain(alias));
                }
            }
            // The file is written before the configuration, so until the save succeeds the
            // configured password no longer opens it; the catch below undoes that.
            store(keyStore, newPassword);
            try {
                savePassword(newPassword);
            } catch (ConfigException e) {
                // Rewrites the untouched copy under the old password so file and configuration
                // agree again before the error goes on.
                store(original, password);
                throw e;
            }
        }
    }

    private void savePassword(String newPassword) throws ConfigException {
        XMLConfiguration config = (XMLConfiguration) kernel.getConfigManager().getConfiguration(SECURITY_SERVICE);
        Element root = config.getDocumentElement();
        // The certificate-manager element and the option are created when missing, so the first
        // password change also adds the option.
        Element manager = XMLUtil.getFirstNodeUnder(root, "certificate-manager");
        if (manager == null) {
            manager = XMLUtil.addNode(root, "certificate-manager");
        }
        Element option = XMLUtil.getFirstNode(manager, "option", "name", passwordOption);
        if (option == null) {
            option = XMLUtil.addNode(manager, "option");
            option.setAttribute("name", passwordOption);
        }
        // Kept so the in-memory document can be put back if saving fails, leaving it matching what
        // is on disk.
        String oldValue = option.getAttribute("value");
        option.setAttribute("value", newPassword);
        try {
            kernel.getConfigManager().saveConfiguration(SECURITY_SERVICE, config);
        } catch (ConfigException e) {
            option.setAttribute("value", oldValue);
            throw e;
        }
    }

    static KeyPair generateKeyPair(CertificateGenData genData) throws GeneralSecurityException {
        // Algorithm and key size come from the generation data; an unknown algorithm throws
        // NoSuchAlgorithmException, which is a GeneralSecurityException.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(genData.getKeyAlgo());
        generator.initialize(genData.getKeySize());
        return generator.generateKeyPair();
    }

    /**
     * A certificate for the subject's public key, signed with the issuer's key, valid from now for
     * the given number of days.
     */
    static X509Certificate createCertificate(X500Principal issuer, PrivateKey issuerKey, String signAlgo,
            X500Principal subject, PublicKey subjectKey, int days, boolean ca) throws GeneralSecurityException {
        try {
            Date from = new Date();
            // 24L keeps the product in long arithmetic: 90 days is 7,776,000,000 ms, which an int
            // cannot hold.
            Date to = new Date(from.getTime() + days * 24L * 60 * 60 * 1000);
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer,
                    new BigInteger(64, new SecureRandom()), from, to, subject, subjectKey);
            if (ca) {
                // For a CA certificate both extensions are marked critical: basic constraints with
                // cA set, and key usage for certificate signing, CRL signing and digital
                // signatures; other certificates get no extensions.
                builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
                builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign
                        | KeyUsage.digitalSignature));
            }
            return new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder(signAlgo).build(issuerKey)));
        } catch (GeneralSecurityException e) {
            // Checked security exceptions pass through as they are; the builder's other exceptions
            // are wrapped with their cause kept.
            throw e;
        } catch (Exception e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }

    static Certificate[] readCertificates(byte[] data) throws GeneralSecurityException {
        // generateCertificates reads every certificate in the data, so a chain gives several; data
        // with none gives an empty array and the error below.
        Certificate[] certs = CertificateFactory.getInstance("X.509")
                .generateCertificates(new ByteArrayInputStream(data)).toArray(new Certificate[0]);
        if (certs.length == 0) {
            throw new GeneralSecurityException("No certificate in the data given");
        }
        return certs;
    }

    static String toPEM(Object object) throws IOException {
        StringWriter out = new StringWriter();
        JcaPEMWriter writer = new JcaPEMWriter(out);
        // close flushes the writer into the StringWriter, so the text is complete only after it.
        writer.writeObject(object);
        writer.close();
        return out.toString();
    }
}
