package com.melnotec.util.misc;

import com.sun.crypto.provider.SunJCE;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Used for encode, decode using BASE64 and encrypt, decrypt using
 * defined key, using DES algorithm.
 * The beginning portion of the key is used for scrambling.
 * The key is padded by doubling itself until it is long enough.
 */
public class Encryptor {

        /** 
         * Constant used to specify although data is encoded, 
         * we do not use any encoding.
         *
         * @see Encryptor#encode(String, String)  
         * @see Encryptor#decode(String, String)
         */

    public static final String ENCRYPTION_ALGO_NONE = "none";
	/**
	 * Constant used to specify that data is encoded
	 * using Base64 encoder.
	 *
	 * @see Encryptor#encode(String, String)
	 * @see Encryptor#decode(String, String)
	 */
	public static final String ENCRYPTION_ALGO_BASE64 = "base64";
    /**
     * The default encoding algorithm.
     * Currently we default to <code>BASE64</code> encoding.
     *
     * @see Encryptor#encode(String, String)
     * @see Encryptor#decode(String, String)
     */
    public static String DEFAULT_ENCODING_ALGO = ENCRYPTION_ALGO_BASE64;
	/**
	 * The default message digest algorithm used by {@link #digest(String)}.
	 * Options are MD5, SHA-1, etc.
	 */
	public static final String DEFAULT_DIGEST_ALGO = "MD5";
    /**
     * The default encrypt algorithm used for encryption/decryption.
     * Options are DES, Triple DES, Blowfish etc.
     */
    public static final String DEFAULT_ENCRYPT_ALGO = "DES";
	/** Constant used as the <code>prop</code> argument
	 * of the {@link #encrypt(String, String, String, String, Properties)
	 * encrypt} and {@link #decrypt(String, String, String, String, Properties)
	 * decrypt} methods.
	 * <br>
	 * <hr class="snippet">
	 * Value is "saltstartIdx".
	 */
	public static final String SALT_START_IDX = "saltstartIdx";
	/** Constant used as the <code>prop</code> argument
	 * of the {@link #encrypt(String, String, String, String, Properties)
	 * encrypt} and {@link #decrypt(String, String, String, String, Properties)
	 * decrypt} methods.
	 * <br>
	 * <hr class="snippet">
	 * Value is "saltlength".
	 */
	public static final String SALT_LENGTH = "saltlength";
	/** Constant used as the <code>prop</code> argument
	 * of the {@link #encrypt(String, String, String, String, Properties)
	 * encrypt} and {@link #decrypt(String, String, String, String, Properties)
	 * decrypt} methods.
	 * <br>
	 * <hr class="snippet">
	 * Value is "pad".
	 */
	public static final String PAD = "pad";
	/** Default constant used as the <code>prop</code> argument
	 * of the {@link #encrypt(String, String, String, String, Properties)
	 * encrypt} and {@link #decrypt(String, String, String, String, Properties)
	 * decrypt} methods.
	 * <br>
	 * Value is 0;
	 */
	public static final int defaultSaltStartIdx = 0;
	/** Default constant used as the <code>prop</code> argument
	 * of the {@link #encrypt(String, String, String, String, Properties)
	 * encrypt} and {@link #decrypt(String, String, String, String, Properties)
	 * decrypt} methods.
	 * <br>
	 * Value is 8;
	 */
	public static final int defaultSaltLength = 8;
	/** Default constant used as the <code>prop</code> argument
	 * of the {@link #encrypt(String, String, String, String, Properties)
	 * encrypt} and {@link #decrypt(String, String, String, String, Properties)
	 * decrypt} methods.
	 * <br>
	 * Value is <code>true</code>;
	 */
	public static final boolean defaultPadding = true;
	/** The default key size. <br>
	 * @see #generateKey
	 */
	public static final int DEFAULT_KEY_SIZE = 56;
	/** The default key generating algorithm.  <br>
	 * @see #generateKey
	 */
	public static final String DEFAULT_KEY_GEN_ALGO = "DES";

    static {
		try {
			Security.addProvider(new SunJCE());
		}
		catch (Throwable t) {
		}
    }

    /**
     * Encode the String using  encoder specified by algo.
     * Currently only the algo <i>BASE64</i> is defined.
     *
     */
    public static String encode (String algo, String str) {

	if (algo.equals(ENCRYPTION_ALGO_BASE64)) {
	    return _encode_Base64(str);
	}
	else {
	    return str;
	}

    }

    /**
     * Decode the String using  decoder specified by algo.
     * Currently only the algo <i>BASE64</i> is defined.
     *
     */
    public static String decode (String algo, String str) {

	if (algo.equals(ENCRYPTION_ALGO_BASE64)) {
	    return _decode_Base64(str);
	}
	else {
	    return str;
	}

    }

    /**
     * Encode the String using  BASE64 encoder
     *
     * @param str String to be encoded
     * @return the encoded String
     */
    private static String _encode_Base64 (String str) {

	char [] encode_chars = Base64.encode(str.getBytes());
	String s = new String(encode_chars);
	return s;

    }

    /**
     * Decode the String using  BASE64 decoder
     * @param str String to be decoded
     * @return the decoded String
     */
    public static String _decode_Base64 (String str) {

	byte [] decode_bytes = Base64.decode(str.toCharArray());
	String s = new String(decode_bytes);
	return s;

    }

	/**
	 * Set the default encoding algo.
	 * Currently supported ones are {@link #ENCRYPTION_ALGO_BASE64}.
	 */
	public static void setDefaultEncodingAlgo(String enc_algo) {
		DEFAULT_ENCODING_ALGO = enc_algo;
	}

    /**
     * Generates the byte sequence from given string.
     * Generates DigestAlgorithm and then generates MessageDigest and
     * performs digest() method.
     * This method uses the DEFAULT_DIGEST_ALGO as the digest algorithm.
     *
     * @param str  input string.
     * @return     message digest.
     * @exception  GeneralSecurityException  if the digest algorithm is not available
     * @see        java.security.Security#getAlgorithms
     * @see        java.security.MessageDigest#digest
     */
    public static byte[] digest (String str)
    throws GeneralSecurityException {
	return digest(DEFAULT_DIGEST_ALGO, str);
    }

    /**
     * Generates the byte sequence from given string.
     * The digestAlgo is used as the digest algorithm.
     *
     * @param digestAlgo  digest algo.
     * @param str input string.
     * @return    message digest.
     * @exception  GeneralSecurityException  if the digest algorithm is not available
     * @see        java.security.Security#getAlgorithms
     * @see        java.security.MessageDigest#digest
     */
    public static byte[] digest (String digestAlgo, String str)
    throws GeneralSecurityException {
	return digest(digestAlgo, str, null);
    }

    /**
     * Generates the byte sequence from given string.
     * The digestAlgo is used as the digest algorithm.
     * If provider is null or empty string, the default
     * is used.
     *
     * @param digestAlgo  digest algo.
     * @param str input string.
     * @return    message digest.
     * @exception  GeneralSecurityException  if the digest algorithm or provider is not available
     * @see        java.security.Security#getAlgorithms
     * @see        java.security.MessageDigest#digest
     * @see        com.sun.crypto.provider.SunJCE
     */
    public static byte[] digest (String digestAlgo, String str, String provider)
    throws GeneralSecurityException {
        MessageDigest md = null;
	if (provider != null && provider.length() != 0)
	    md = MessageDigest.getInstance(digestAlgo, provider);
	else
	    md = MessageDigest.getInstance(digestAlgo);
	return md.digest(str.getBytes());

    }

    /**
     * Encrypt the plain text using the given key.
     *
     * The key is used for scrambling using salt from key.
     * Uses DES as default encrypting algorithm.
     * For efficiency, only the first 8 characters in the key are used.
     *
     * @param key - Key to use. Its size should be greater than 8.
     * @param str - String to be encrypted
     */
    public static String encrypt (String key, String str)
    throws GeneralSecurityException {
        return encrypt(key, str, DEFAULT_ENCRYPT_ALGO, null, null );
    }

    /**
     * Encrypt the plain text using the given key.
     *
     * The key is used for scrambling using salt from key.
     * Uses DES as default encrypting algorithm.
     * For efficiency, only <code>saltstartIdx</code> to  8
     * length of characters in the key are used.
     *
     * @param key Key to use. Its size should be greater than 8.
     * @param str String to be encrypted
     * @param algo Encrypt Algo like: DES, Triple DES, Blowfish etc.
     * @param prop properties for the options {@link #SALT_START_IDX},
     {@link #SALT_LENGTH}, {@link #PAD}.
     * @param provider Provider name.
     */
    public static String encrypt (String key, String str, String algo,
    String provider,  Properties prop)
    throws GeneralSecurityException {

	SecretKeySpec skeyspec = getKey (key, algo, prop);
	return encrypt(skeyspec, str, provider);

    }

    /**
     * Pad the key by doubling it until it has start+len characters.
     *
     * @param s - string to pad
     */
    private static String pad (String s, int start, int len) {
        if (s.length() == 0) {
            throw new IllegalArgumentException("Key must not be empty");
        }
        while (s.length() < len+start) {
	    s = s + s;
	}

	String pstr = s.substring(0, start+len);
        return pstr;
    }

    private static SecretKeySpec getKey (String key, String algo,
         Properties prop) {

	// default values

	int saltstartIdx = defaultSaltStartIdx;
	int saltlength = defaultSaltLength;
	boolean pad = defaultPadding;

	if (prop != null) {
	    String id = prop.getProperty(SALT_START_IDX);
	    if (id != null) saltstartIdx = new Integer(id).intValue();
	    String len = prop.getProperty(SALT_LENGTH);
	    if (len != null) saltlength = new Integer(len).intValue();
	    String pdd = prop.getProperty(PAD);
	    if (pdd != null) pad = "true".equalsIgnoreCase(pdd);
	}

        key = new String(Base64.encode(key.getBytes()));

	if (pad) {
        	key = pad(key, saltstartIdx, saltlength);
	}

	key = key.substring(saltstartIdx, saltstartIdx + saltlength);
        byte[] kbytes = key.getBytes();
        SecretKeySpec skeyspec = new SecretKeySpec(kbytes, algo);
	return skeyspec;

    }


    /**
     * Encrypt the plain text with the given key; the result is Base64 encoded.
     */
    public static String encrypt (Key key, String str, String providerName)
    throws GeneralSecurityException {

	String algo = key.getAlgorithm();
        Cipher cipher = null;
	if (providerName != null && providerName.length() != 0)  {
            	cipher = Cipher.getInstance(algo, providerName);
	}
	else
        	cipher = Cipher.getInstance(algo);
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] cbytes = cipher.doFinal(str.getBytes());

	char[] chars = Base64.encode(cbytes);
        String crypt = new String(chars);
        return crypt;

    }

    /**
     * Decrypt the cipher text using the given key.
     *
     * The key is used for scrambling using salt from key.
     * Uses DES as default encrypting algorithm.
     * For efficiency, only the first 8 characters in the key are used.
     *
     * @param key Key to use. Its size should be greater than 8.
     * @param str String to be decrypted
     */
    public static String decrypt (String key, String str)
    throws GeneralSecurityException {

	return decrypt(key, str, DEFAULT_ENCRYPT_ALGO, null, null);
    }

    /**
     * Decrypt the cipher text using the given key.
     *
     * The key is used for scrambling using salt from key.
     * Uses DES as default encrypting algorithm.
     * For efficiency, only the first 8 characters in the key are used.
     *
     * @param key Key to use. Its size should be greater than 8.
     * @param str String to be decrypted
     * @param algo Encrypt Algo like: DES, Triple DES, Blowfish etc.
     * @param prop properties for the options {@link #SALT_START_IDX},
     {@link #SALT_LENGTH}, {@link #PAD}.
     * @param provider Provider name.
     */
    public static String decrypt (String key, String str, String algo,
    String provider, Properties prop)
    throws GeneralSecurityException {

	SecretKeySpec skeyspec = getKey (key, algo, prop);
	return decrypt(skeyspec, str, provider);
    }


    /**
     * Decrypt the Base64 encoded cipher text with the given key.
     */
    public static String decrypt (Key key, String str, String providerName)
    throws GeneralSecurityException {

	String algo = key.getAlgorithm();
        Cipher cipher = null;
	if (providerName != null && providerName.length() != 0) {
            	cipher = Cipher.getInstance(algo, providerName);
	}
	else
        	cipher = Cipher.getInstance(algo);
        cipher.init(Cipher.DECRYPT_MODE, key);

	byte[] cbytes = cipher.doFinal(Base64.decode(str.toCharArray()));

        String ostr = new String(cbytes);
        return ostr;
    }

    public static Key generateKey ()
    throws GeneralSecurityException {
    return generateKey(DEFAULT_KEY_SIZE, DEFAULT_KEY_GEN_ALGO);
    }

    public static Key generateKey (int keysize, String algo)
    throws GeneralSecurityException {
	KeyGenerator kgen = KeyGenerator.getInstance(algo);
	kgen.init(keysize, new SecureRandom());
	Key key = kgen.generateKey();
	return key;

    }

    /**
     * Generate a key and returns the key in a printable encoded form.
     *
     * Generates key and encodes it using Base64 encoder for printing.
     */

    public static String generateKeyAndEncode ()
    throws GeneralSecurityException {
    Key key = generateKey();
    char [] kchars = Base64.encode(key.getEncoded());
    String str = new String(kchars);
    return str;
    }

    public static void main (String[] args)
    throws GeneralSecurityException {

	System.out.println("generateKeyAndEncode() = "+generateKeyAndEncode());

	String key = "root";
	String str = "guest";
	String estr = encrypt(key, str);
	System.out.println("encrypted "+estr);
	String dstr = decrypt(key, estr);
	System.out.println("decrypted = "+dstr);

    }
}
