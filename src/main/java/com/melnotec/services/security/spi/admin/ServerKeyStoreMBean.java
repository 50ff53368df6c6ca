package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.security.CertificateData;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.CertificateManagerException;

import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * Keystore holding the server's own key pairs and certificates, keyed by alias.
 */
public interface ServerKeyStoreMBean extends  J2EEManagedObject {
    /**
     * Method to change the password of the keystore.
     *
     * @param oldPassword  current keystore password
     * @param newPassword new password for keystore
     * @throws CertificateManagerException If the password can't be changed
     */
    public void changePassword(String oldPassword, String newPassword)
        throws CertificateManagerException;
     /**
     * Method to generate private and public key for an alias.
     *
     * @param genData certificate ,keygeneartion related data
     * @param alias  key entry name to which these keys are associated
     *@throws CertificateManagerException If the keys can't be generated or stored
     */
    public void generateKey(CertificateGenData genData, String alias) throws CertificateManagerException;
     /**
     * Method to get the alias names of all the certificates in the keystore
     *
     * @throws CertificateManagerException If the keystore can't be read
     * @return Enumeration - a collection of all the aliasNames(String objects) of certificate entries in keystore
     */
    public Enumeration getAllCertificatesAliasNames() throws CertificateManagerException;
    /**
     * getCertificate returns the certificate object, and getCertificateData returns a descriptive
     * CertificateData for the same alias.
     */
    public Certificate getCertificate(String alias) throws CertificateManagerException;
    public CertificateData getCertificateData(String alias) throws CertificateManagerException;
     /**
     * Method to delete the certificate with the given aliasName.
     *
     * @throws CertificateManagerException If the certificate can't be removed
     */
    public void removeCertificate(String alias) throws CertificateManagerException;
     /**
     * Method to generate the CSR using the private key given by the aliasName .
     *
     * @param alias
     * @throws CertificateManagerException If the CSR can't be generated
     * @return  PKCS#10 request string
     */
    public String generateCSR(String alias) throws CertificateManagerException;
    /**
     * Imports the CA's reply to a CSR under the alias whose key produced the request.
     */
    public void importCSRReply(byte[] csrReplyData, String alias)
        throws CertificateManagerException;
    /**
     * Returns the certificate for the alias as bytes.
     */
    public byte[] exportCertificate(String alias) throws CertificateManagerException;
    /**
     * Imports a PKCS#12 certificate chain under the given alias, opened with the given password.
     */
    public void importPKCS12Certificate(String alias,byte[] p12certChainFileData,String password) throws CertificateManagerException;
    /**
     * Returns one CertificateData per certificate in the alias's chain.
     */
    public CertificateData[] getCertificateChainData(String alias) throws CertificateManagerException;
}
