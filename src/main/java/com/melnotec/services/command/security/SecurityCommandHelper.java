package com.melnotec.services.command.security;

import com.melnotec.services.security.CAException;
import com.melnotec.services.security.CertificateData;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.CertificateManagerException;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.spi.admin.CAMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.services.security.spi.admin.ServerKeyStoreMBean;
import com.melnotec.services.security.spi.admin.TrustedCACertsStoreMBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Static facade the shell commands use to reach the security service and its server and trusted
 * stores. All state is static, so one set of MBeans is shared by every command.
 */
public class SecurityCommandHelper {

    private static SecurityServiceMBean securityService;
    private static ServerKeyStoreMBean serverKeyStore;
    private static TrustedCACertsStoreMBean trustedCACertsStore;

    /**
     * Sets the security service MBean.
     * 
     * @param securityServiceMBean
     */
    public static void setSecurityServiceMBean(SecurityServiceMBean securityServiceMBean) {
        // Both store references are fetched once, here. Any other method called before this fails
        // on a null reference, and a later call swaps all three for every caller.
        SecurityCommandHelper.securityService = securityServiceMBean;
        serverKeyStore = securityService.getServerKeyStore();
        trustedCACertsStore = securityService.getTrustedCACertsStore();
    }

    /**
     * Generate Server Certificate.
     * 
     * @param aliasName
     * @param certGenData
     * @throws CertificateManagerException
     */
    public static void generateServerCertificate(String aliasName, CertificateGenData certGenData) throws CertificateManagerException {
        // Note the argument order: the data comes before the alias here, but after it in some
        // other store calls.
        serverKeyStore.generateKey(certGenData, aliasName);
    }

    /**
     * Deletes a Certificate from the Server KeyStore.
     * 
     * @param aliasName
     * @throws CertificateManagerException
     */
    public static void deleteServerCertificate(String aliasName) throws CertificateManagerException {
        serverKeyStore.removeCertificate(aliasName);
    }

    /**
     * Deletes a CA Certificate from the Trusted Certificate KeyStore.
     * 
     * @param aliasName
     * @throws CertificateManagerException
     */
    public static void deleteTrustedCACertificate(String aliasName) throws CertificateManagerException {
        trustedCACertsStore.removeCertificate(aliasName);
    }

    /**
     * Gets all the Server Certificate aliases.
     * 
     * @return
     * @throws CertificateManagerException
     */
    public static Enumeration getAllServerCertAliases() throws CertificateManagerException {
        return serverKeyStore.getAllCertificatesAliasNames();
    }

    /**
     * Return the details of ALL Server Certificates in an easy to read form.
     * 
     * @return
     * @throws CertificateManagerException
     */
    public static String listServerCertificates() throws CertificateManagerException {
        // An empty keystore yields only the header line. Each alias costs one extra
        // getCertificateData call.
        StringBuffer buffer = new StringBuffer();

        buffer.append("\n------------------- Available Certificates -------------------\n");

        Enumeration aliases = getAllServerCertAliases();
        while (aliases.hasMoreElements()) {
            String aliasName = (String) aliases.nextElement();
            CertificateData certData = getServerCertificateData(aliasName);

            // Each entry is an alias line, four detail lines from getCertificateDetails, then a
            // separator.
            buffer.append("\n Alias           : " + aliasName);
            buffer.append(getCertificateDetails(certData));
            buffer.append("\n\n-----------------------------------------------------------------");
        }

        return buffer.toString();
    }

    /**
     * Gets the details of a Server Certificate in an easy to read form
     * 
     * @param aliasName
     * @return
     * @throws CertificateManagerException
     */
    public static String getServerCertificateDetails(String aliasName) throws CertificateManagerException {
        CertificateData certData = getServerCertificateData(aliasName);
        return getCertificateDetails(certData);
    }

    /**
     * Gets the details of a CA Certificate in an easy to read form
     * 
     * @param alias
     * @return
     * @throws CertificateManagerException
     */
    public static String getTrustedCACertificateDetails(String alias) throws CertificateManagerException {
        CertificateData certData = getTrustedCACertificateData(alias);
        return getCertificateDetails(certData);
    }

    /**
     * Shared by the list, single and chain views. Values are concatenated as they are, so a null
     * field prints as "null".
     */
    private static String getCertificateDetails(CertificateData certData) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n\n     Issued to   : " + certData.getOwner());
        buffer.append("\n     Issued By   : " + certData.getIssuer());
        buffer.append("\n     Valid From  : " + certData.getValidFrom());
        buffer.append("\n     Valid Upto  : " + certData.getValidUpto());

        return buffer.toString();
    }

    /**
     * Returns the CertificateData for a Server Certificate
     * 
     * @param aliasName
     * @return
     * @throws CertificateManagerException
     */
    public static CertificateData getServerCertificateData(String aliasName) throws CertificateManagerException {
        return serverKeyStore.getCertificateData(aliasName);
    }

    /**
     * Gets all the alias names of the CA Certificates present in the trusted KeyStore
     * 
     * @return
     * @throws CertificateManagerException
     */
    public static List getAllTrustedCACertAliases() throws CertificateManagerException {
        return trustedCACertsStore.getAllCertificatesAliasNames();
    }

    /**
     * Returns the CertificateData for a CA certificate
     * 
     * @param aliasName
     * @return
     * @throws CertificateManagerException
     */
    public static CertificateData getTrustedCACertificateData(String aliasName) throws CertificateManagerException {
        return trustedCACertsStore.getCertificateData(aliasName);
    }

    /**
     * Return the certificates present in the trusted certificate store in an easy to read
     * form.
     * 
     * @return
     * @throws CertificateManagerException
     */
    public static String listTrustedCertificates() throws CertificateManagerException {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\n------------------- Available Certificates ----------------------\n");

        // The trusted store returns a List, whereas the server store returns an Enumeration.
        List aliases = getAllTrustedCACertAliases();
        Iterator iter = aliases.iterator();
        while (iter.hasNext()) {
            String aliasName = (String) iter.next();
            CertificateData certData = getTrustedCACertificateData(aliasName);

            buffer.append("\n Alias           : " + aliasName);
            buffer.append(getCertificateDetails(certData));
            buffer.append("\n\n-----------------------------------------------------------------");
        }

        return buffer.toString();
    }

    /**
     * Generate a Certificate Signing request for the ceritificate corresponding to the
     * aliasName. The CSR is exported to the file, which can be submitted to a CA for
     * signing.
     * 
     * @param aliasName
     * @param exportFile
     * @throws CertificateManagerException
     * @throws IOException
     */
    public static void generateCSR(String aliasName, File exportFile) throws CertificateManagerException, IOException {
        String csrData = serverKeyStore.generateCSR(aliasName);

        // The CSR text is encoded with the platform default charset before it is written.
        writeBytesToFile(exportFile, csrData.getBytes());
    }

    /**
     * Missing parent directories are created first. The result of mkdirs is ignored, so a
     * directory that cannot be made surfaces as the stream's FileNotFoundException. An existing
     * file is overwritten.
     */
    private static void writeBytesToFile(File exportFile, byte data[]) throws IOException {
        File parentFile = exportFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(exportFile);
            fout.write(data);
        } finally {
            // The stream is closed on both paths. If close throws after a failed write, its
            // exception replaces the write's.
            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * Imports the signed certificate for the aliasName. The certificate is usually the
     * reply got from a CA for the CSR generated by calling generateCSR.
     * 
     * @param aliasName
     * @param file
     * @throws IOException
     * @throws CertificateManagerException
     */
    public static void importCSRReply(String aliasName, File file) throws IOException, CertificateManagerException {
        byte certBytes[] = getBytes(file);

        // The bytes come before the alias in this call. The whole file has already been read into
        // memory.
        serverKeyStore.importCSRReply(certBytes, aliasName);
    }

    /**
     * Imports a Trusted CA Certificate into the Trusted CA keystore under the alias name.
     * 
     * @param aliasName
     * @param file
     * @throws IOException
     * @throws CertificateManagerException
     */
    public static void importTrustedCACertificate(String aliasName, File file) throws IOException, CertificateManagerException {
        byte cert[] = getBytes(file);
        // The alias comes before the bytes here, the reverse of importCSRReply.
        trustedCACertsStore.importTrustedCertificate(aliasName, cert);
    }

    /*
     * Reads all the bytes of the given file
     */
    private static byte[] getBytes(File caCertFile) throws IOException {
        // Reads in chunks of up to 1024 bytes until read returns -1. For example, a 2500-byte file
        // typically takes reads of 1024, 1024 and 452. An empty file yields a zero-length array.
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(caCertFile);
            ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);

            byte[] dataBytes = new byte[1024];
            int readByte = 0;

            while ((readByte = fin.read(dataBytes)) != -1) {
                bout.write(dataBytes, 0, readByte);
            }

            return bout.toByteArray();
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
    }

    /**
     * Exports the certificate corresponding to the aliasName to the given File.
     * 
     * @param aliasName
     * @param file
     * @throws CertificateManagerException
     * @throws IOException
     */
    public static void exportServerCertificate(String aliasName, File file) throws CertificateManagerException, IOException {
        byte certBytes[] = serverKeyStore.exportCertificate(aliasName);
        writeBytesToFile(file, certBytes);
    }

    /**
     * Imports PKCS12 Certificate into the server Cert store by decrypting the PKCS12
     * certificate using the decryptionPassword.
     * 
     * @param aliasName
     * @param file
     * @param decryptionPassword
     * @throws IOException
     * @throws CertificateManagerException
     */
    public static void importPKCS12Certificate(String aliasName, File file, String decryptionPassword) throws IOException, CertificateManagerException {
        byte certBytes[] = getBytes(file);
        serverKeyStore.importPKCS12Certificate(aliasName, certBytes, decryptionPassword);
    }

    /**
     * Returns the details of the certificate chain
     * 
     * @param aliasName
     * @return
     * @throws CertificateManagerException
     */
    public static String getServerCertificateChainDetails(String aliasName) throws CertificateManagerException {
        // Entries print in the order the store returns them. An empty chain prints only the header
        // and footer.
        CertificateData[] certChain = serverKeyStore.getCertificateChainData(aliasName);
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n------------------- Certificate Chain ----------------------\n");

        for (int i = 0; i < certChain.length; i++) {
            buffer.append(getCertificateDetails(certChain[i]));
        }
        buffer.append("\n\n-----------------------------------------------------------------");

        return buffer.toString();
    }

    /**
     * Setup Certificate Authority in the server
     * 
     * @param certGenData
     * @throws SecurityServiceException
     */
    public static void setupCA(CertificateGenData certGenData) throws SecurityServiceException {
        securityService.setupCA(certGenData);
    }

    /**
     * Signs the CSR in csrFile with the given validity and writes the reply to resultFile.
     * If CA is not yet setup, then error is thrown.
     * 
     * @param csrFile
     * @param validity
     * @param resultFile
     * @throws Exception
     */
    public static void signCSR(File csrFile, int validity, File resultFile) throws Exception {
        // A null CAMBean means no CA is set up. The check comes before the CSR file is read, so
        // nothing is read in that case.
        CAMBean caMBean = securityService.getCAMBean();
        if (caMBean == null) { throw new Exception("CA not setup. Use ca_setup to setup the CA"); }
        byte[] csrBytes = getBytes(csrFile);

        // The validity value is passed through unchanged; its unit is decided by the CA MBean.
        byte csrReply[] = caMBean.signCSR(csrBytes, validity);
        writeBytesToFile(resultFile, csrReply);
    }

    /**
     * Issues a certificate to the aliasname. If the CA not setup, then throws Exception.
     * 
     * @param data
     * @param aliasName
     * @param resultFile
     * @throws Exception
     */
    public static void issueCertificate(CertificateGenData data, String aliasName, File resultFile) throws Exception {
        CAMBean caMBean = securityService.getCAMBean();
        // Same CA check as signCSR, done before anything is issued or written.
        if (caMBean == null) { throw new Exception("CA not setup. Use ca_setup to setup the CA"); }

        byte certBytes[] = caMBean.issueCertificate(data, aliasName);
        writeBytesToFile(resultFile, certBytes);
    }

    /**
     * Gets the CA Certifcate data in readable format. If CA not setup, then throws
     * Exception.
     * 
     * @return
     * @throws Exception
     */
    public static String getCACertificateDetails() throws Exception {
        CAMBean caMBean = securityService.getCAMBean();
        if (caMBean == null) { throw new Exception("CA not setup. Use ca_setup to setup the CA"); }

        CertificateData certData = caMBean.getCACertificateData();
        // Uses CertificateData.toString rather than the four-line layout of the other views.
        return "\n\n" + certData.toString();
    }

    /**
     * Exports the CA Certificate. If CA is not setup, then error is thrown.
     * 
     * @param exportFile
     * @throws CAException
     * @throws IOException
     */
    public static void exportCACertificate(File exportFile) throws CAException, IOException {
        // A null CAMBean means no CA is set up. isCASetup reports this.
        CAMBean caMBean = securityService.getCAMBean();
        if (caMBean == null) { throw new IllegalStateException("CA not setup. Use ca_setup to setup the CA"); }
        byte[] caCertBytes = caMBean.getCACertificate();

        writeBytesToFile(exportFile, caCertBytes);
    }

    /**
     * If CA is setup , return true, false otherwise.
     * 
     * @return
     */
    public static boolean isCASetup() {
        // The same null test the CA operations use to detect a missing CA.
        return securityService.getCAMBean() != null;
    }

    /**
     * Changes the password of the Server KeyStore
     * 
     * @param oldPwd
     * @param newPwd
     * @throws CertificateManagerException
     */
    public static void changeServerStorePassword(String oldPwd, String newPwd) throws CertificateManagerException {
        // The old password is handed to the store, which decides whether it matches.
        serverKeyStore.changePassword(oldPwd, newPwd);
    }

    /**
     * Changes the password of the Trusted Certificate KeyStore
     * 
     * @param oldPwd
     * @param newPwd
     * @throws CertificateManagerException
     */
    public static void changeTrustedStorePassword(String oldPwd, String newPwd) throws CertificateManagerException {
        trustedCACertsStore.changePassword(oldPwd, newPwd);
    }

    /**
     * Changes the password of the CA Store
     * 
     * @param oldPwd
     * @param newPwd
     * @throws Exception
     */
    public static void changeCAStorePassword(String oldPwd, String newPwd) throws Exception {
        // Goes through the service itself, because no CA store reference is held here.
        securityService.changeCAStorePassword(oldPwd, newPwd);
    }
}
