package com.melnotec.util.constants;

import java.util.Properties;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

/**
 * The Version properties file has values of various parameters associated with
 * a product. These properties are used at various levels of running a product.
 * This class validates the properties loaded from Version.props file.
 * 
 * This class uses {@link java.util.zip.Adler32}. It says, it is better than
 * more well-known checksums such as Cyclic Redundancy Check (CRC-32) in speed.
 * 
 *         
 */
public final class Verify {

	/**
	 * The expected checksum, read from the Version.props file.
	 */
	private static long PRODUCT_KEY;

	/**
	 * Stores the properties as a single string, that is later converted to a
	 * byte array and sent to <code>java.util.zip.Adler32</code> to calculate
	 * the checksum.
	 */
	private String concString;

	/**
	 * Constructs a new Verify object. The properties read from Version.props
	 * are concatenated, an Adler checksum is calculated over them and the
	 * derived key is compared with the one present in Version.props file
	 * 
	 * 
	 * @param prop
	 *            A Properties object, has values of Version.props file.
	 *            
	 */
	Verify(Properties prop) {
		// Any exception, including a missing property (concat of null throws
		// NullPointerException), is printed, and the constructor returns without exiting.
		try {
			Checksum check = new Adler32();
			String temp = "";
			long expectedKey = 0;
			long checkVal;

			// The order of concatenation is part of the checksum, so reordering these lines
			// changes the expected key.
			temp = prop.getProperty(VersionTag.PRODUCT_NAME);
			temp = temp.concat(prop.getProperty(VersionTag.PRODUCT_VERSION));
			temp = temp.concat(prop.getProperty(VersionTag.BUILD_NUMBER));
			temp = temp.concat(prop.getProperty(VersionTag.BUILD_DATE));
			temp = temp.concat(prop.getProperty(VersionTag.OWNER));
			temp = temp.concat(prop.getProperty(VersionTag.WEB_SITE));
			temp = temp.concat(prop.getProperty(VersionTag.CONTACT));
			temp = temp.concat(prop.getProperty(VersionTag.COPY_RIGHT));
			temp = temp.concat(prop.getProperty(VersionTag.IS_BETA_VERSION));
			temp = temp.concat(prop.getProperty(VersionTag.IS_SRC_CHANGING));
			concString = temp;

			String algo = "UTF-16BE"; // big endian.

			// UTF-16BE uses two bytes per char. A 10-char string gives 20 bytes.
			byte[] b = concString.getBytes(algo);

			check.update(b, 0, b.length);
			checkVal = check.getValue();

			// Derived from the Adler-32 value. For example, a checksum of 1 gives (1 + 609204) *
			// 196 = 119404180.
			expectedKey = (checkVal + 609204L) * 196L;

			PRODUCT_KEY = Long.valueOf(prop.getProperty(VersionTag.PRODUCT_KEY))
					.longValue();

			// On a mismatch the JVM terminates with status 0x23 (35).
			if (PRODUCT_KEY != expectedKey) {
				System.out.println("Error in Version Properties");
				System.exit(0x23);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
