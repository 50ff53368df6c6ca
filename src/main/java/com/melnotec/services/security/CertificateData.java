/*
 * Takes a snapshot of an X509 certificate when it is constructed: owner, issuer, validity window,
 * key and signature algorithms, serial number, and MD5 and SHA1 fingerprints. The object is
 * serializable and can be read or printed without the certificate. The constructor fills in each
 * fingerprint through getCertFingerPrint, which digests the encoded certificate and formats the
 * bytes through toHexString and byte2hex. toString lists all fields one per line.
 */
package com.melnotec.services.security;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * This class represents all the data&attributes needed to define an X509 Certificate.
 **/

public class CertificateData implements Serializable {
	private String owner;
	private String issuer;
	private Date validFrom;
	private Date validUpto;
	private String keyAlgo;
 	private String md5ThumbPrint, sha1ThumbPrint;
        private BigInteger serialNumber;
	private String sigAlgo;
	
	public CertificateData(X509Certificate cert) {
		this.owner = cert.getSubjectDN().getName();
		this.issuer = cert.getIssuerDN().getName();
		this.validFrom = cert.getNotBefore();
		this.validUpto = cert.getNotAfter();
		this.keyAlgo = cert.getPublicKey().getAlgorithm();
		// If a digest cannot be computed, this field holds a readable notice instead of hex, so
		// callers cannot rely on a colon-separated hex format.
		this.md5ThumbPrint = getCertFingerPrint("MD5",cert);
		this.sha1ThumbPrint = getCertFingerPrint("SHA1",cert);
		this.serialNumber = cert.getSerialNumber();
		this.sigAlgo = cert.getSigAlgName();
	}
	
	private String getCertFingerPrint(String mdAlg, X509Certificate cert){
		try{
			byte[] encCertInfo = cert.getEncoded();
			MessageDigest md = MessageDigest.getInstance(mdAlg);
			byte[] digest = md.digest(encCertInfo);
			return toHexString(digest);
		}
		catch(Exception e){
			// Any failure ends up here, whether encoding the certificate or finding the digest
			// algorithm, and the exception itself is dropped.
			return new StringBuffer().append("No providers registered for ").append(mdAlg).append(" algorithm.").toString();
		}
	}

	private String toHexString(byte[] block) {
		StringBuffer buf = new StringBuffer();
		int len = block.length; 
		for (int i = 0; i < len; i++) {
			 byte2hex(block[i], buf);
			 // Colons go only between bytes, so n bytes give 3n-1 characters. For example, {0x0A,
			 // (byte)0xFF} becomes "0A:FF", and an empty array gives "".
			 if (i < len-1) {
				 buf.append(":");
			 }
		}
		return buf.toString();
    }

	private void byte2hex(byte b, StringBuffer buf) {
	    char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
		              '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	    // Masking with 0xf0 before shifting keeps negative bytes from sign-extending into an
	    // out-of-range index. For (byte)0xA7, high is 10 and low is 7, so "A7" is appended.
	    int high = ((b & 0xf0) >> 4);
	    int low = (b & 0x0f);
	    buf.append(hexChars[high]);
	    buf.append(hexChars[low]);
	}
	
	public String getOwner() {
		return owner;
	}
	
	public String getIssuer() {
		return issuer;
	}
	
	public Date getValidFrom() {
		return validFrom;
	}
	
	public Date getValidUpto() {
		return validUpto;
	}
	
	public String getKeyAlgo() {
		return keyAlgo;
	}
	
	public String getMd5ThumbPrint() {
		return md5ThumbPrint;
	}
	
	public String getSha1ThumbPrint() {
		return sha1ThumbPrint;
	}
	
	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public String getSigAlgo() {
		return sigAlgo;
	}
		
	public String toString() {
            StringBuffer s = new StringBuffer();
            String nl = "\n";
	    s.append("Owner                    : ").append(owner).append(nl);
	    s.append("Issuer                   : ").append(issuer).append(nl);
	    s.append("Serial number            : ").append(serialNumber).append(nl);
	    s.append("Valid From               : ").append(validFrom.toString()).append(nl);
	    s.append("Valid Upto               : ").append(validUpto.toString()).append(nl);
	    s.append("Key Algo                 : ").append(keyAlgo).append(nl);
	    s.append("Signature Algo           : ").append(sigAlgo).append(nl);
	    s.append("Certificate fingerprints :").append(nl);
	    s.append("       MD5               : ").append(md5ThumbPrint).append(nl);
	    s.append("       SHA1              : ").append(sha1ThumbPrint);
	    return s.toString();
	}
}
