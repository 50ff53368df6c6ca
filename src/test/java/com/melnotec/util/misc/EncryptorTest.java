package com.melnotec.util.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
}
