/*
 * Management interface for the store of trusted CA certificates, where each certificate is keyed
 * by an alias. It lists aliases as a List, reads, imports, exports and removes certificates, and
 * changes the store password. It has no key generation or CSR operations.
 */
package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.security.CertificateData;
import com.melnotec.services.security.CertificateManagerException;

import java.security.cert.Certificate;
import java.util.List;

public interface TrustedCACertsStoreMBean extends J2EEManagedObject {
    public void changePassword(String oldPassword, String newPassword)
        throws CertificateManagerException;

    public List getAllCertificatesAliasNames() throws CertificateManagerException;

    public Certificate getCertificate(String alias) throws CertificateManagerException;

    public CertificateData getCertificateData(String alias) throws CertificateManagerException;

    public void removeCertificate(String alias) throws CertificateManagerException;

    /**
     * Imports a certificate from raw bytes under the given alias name.
     */
    public void importTrustedCertificate(String aliasName, byte[] certData)
        throws CertificateManagerException;

    /**
     * Returns the certificate for the alias as a byte array, the same form that import takes.
     */
    public byte[] exportCertificate(String alias) throws CertificateManagerException;
}
