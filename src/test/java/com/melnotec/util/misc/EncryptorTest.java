package com.melnotec.util.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Properties;

import org.junit.Test;

public class EncryptorTest {

	/**
	 * As the configuration uses it: passwords are Base64 encoded, and user passwords are DES
	 * encrypted with a key made from the user name, also for names shorter than the key.
	 */
	@Test
	public void encodesAndEncryptsPasswordsReversibly() throws Exception {
		String encoded = Encryptor.encode(Encryptor.ENCRYPTION_ALGO_BASE64, "secret");
		assertEquals("c2VjcmV0", encoded);
		assertEquals("secret", Encryptor.decode(Encryptor.DEFAULT_ENCODING_ALGO, encoded));

		String encrypted = Encryptor.encrypt("sa", "guest");
		assertFalse(encrypted.equals("guest"));
		assertEquals("guest", Encryptor.decrypt("sa", encrypted));
		assertEquals("guest", Encryptor.decrypt("administrator", Encryptor.encrypt("administrator", "guest")));
	}

	/** A key taken from a later start in the padded key still has the salt length. */
	@Test
	public void encryptsWithASaltStartIndex() throws Exception {
		Properties prop = new Properties();
		prop.setProperty(Encryptor.SALT_START_IDX, "2");
		String encrypted = Encryptor.encrypt("administrator", "guest", Encryptor.DEFAULT_ENCRYPT_ALGO, null, prop);
		assertEquals("guest", Encryptor.decrypt("administrator", encrypted, Encryptor.DEFAULT_ENCRYPT_ALGO, null, prop));
	}
}
