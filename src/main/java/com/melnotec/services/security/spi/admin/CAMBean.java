package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.security.CAException;
import com.melnotec.services.security.CertificateData;
import com.melnotec.services.security.CertificateGenData;

public interface CAMBean extends J2EEManagedObject {
    /**
     * Signs the given CSR bytes for a validity of noOfDays and returns the signed result as bytes.
     */
    public byte[] signCSR(byte[] csrData, int noOfDays) throws CAException;
    
    public byte[] issueCertificate(CertificateGenData certGenData, String password)
            throws CAException;

     /**
     * Method to get the X509 encoded certificate data of the CA certificate.
     *
     * @throws CAException  if the CA certificate can't be obtained
     * @return byte[] X509EncodedcertificateData
     */

    public byte[] getCACertificate() throws CAException;

    /**
     * Gives the CA certificate as a CertificateData object, where getCACertificate gives raw
     * encoded bytes.
     */
    public CertificateData getCACertificateData() throws CAException;
}
