package com.melnotec.services.security.spi;

import com.melnotec.services.security.CertificateManagerException;

import java.util.Map;

/**
 * A certificate manager generates new certificates
 */

public interface CertificateManager
{

    /**
     * Property for adding the alias in the certificate. value type is String
     */
    static final public String ALIAS = "alias";

    /**
     * Property for adding the name in the certificate. value type is String.
     */
    static final public String NAME = "name";
    
    /**
     * Property for adding the Organizational Unit in the certificate.
     * value type is String.
     */
    static final public String ORG_UNIT = "orgunit";

    /**
     * Property for adding the Organization name in the certificate.
     * value type is String.
     */
    static final public String ORG_NAME = "orgname";

    /**
     * Property for adding the city name in the certificate.
     * value type is String.
     */
    static final public String CITY = "city";

    /**
     * Property for adding the state name in the certificate.
     * value type is String.
     */
    static final public String STATE = "state";
    
    /**
     * Property for adding the country name in the certificate.
     * value type is String.
     */
    static final public String COUNTRY = "country";

    /**
     * Property for setting the key signing/verification algorithm.
     * value type is String.
     */
    static final public String KEY_ALGO = "keyalgo";
    
    /**
     * Property for setting the key size.
     * value type is int.
     */
    static final public String KEY_SIZE = "keysize";
        
    /**
     * Property for setting the signature algorithm.
     * value type is String.
     */
    static final public String SIGNATURE_ALGO = "signaturealgo";

    /**
     * Property for setting the validity duration in days.
     * value type is int.
     */
    static final public String VALIDITY_DURATION = "validityduration";

    /**
     * Generates a certificate signing request for the specified key.
     * @param alias the key alias
     * @param storePassword password for the key store
     * @param keyPassword password for the key
     * @return certificate signing request in pem format
     */
    public String generateCSR(String alias, String storePassword, String keyPassword) throws CertificateManagerException;

    /**
     * Generates a key of the specified type and populates it with a dummy certificate
     * @param props defines the attributes to be used for generating the key
     * @param keyPassword password for the key
     * @param storePassword password for the key store
     */
    public void generateKey(Map props, String keyPassword, String storePassword)
            throws CertificateManagerException;

	/**
	 * Changes the password of a whole key store, chosen by an int code rather than by alias.
	 * Failure is reported only through CertificateManagerException. Note the parameter order
	 * elsewhere: generateKey takes keyPassword before storePassword, but generateCSR takes
	 * storePassword first. Callers passing both passwords must check which one goes where, because
	 * swapping two Strings still compiles.
	 */
	public void changeStorePassword(int storeType, String oldPassword, String newPassword)
	     throws CertificateManagerException;
}
