package com.melnotec.util.constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

/**
 * This single class is used to set the value for "PRODUCT_KEY" 
 * to the Version Properties file. The values for PRODUCT_NAME, 
 * PRODUCT_VERSION... are taken from the version file and a check 
 * sum value of these files are set for "PRODUCT_KEY".
 * 
 */
final public class EncryptVersion {
	
	/**
	 * Expects the properties file path as args[0]. The file is read and then rewritten in place.
	 */
	public static void main(String[] args) {
		Properties conf = new Properties();

		try {
			File configFile = new File(args[0]);
			FileInputStream inStream = new FileInputStream(configFile);
			conf.load(inStream);

			Checksum checkSum = new Adler32();

			// Any missing key makes concat throw a NullPointerException, which the catch below
			// reports. Changing the order of the keys changes the checksum.
			String encText = conf.getProperty("PRODUCT_NAME")
					.concat(conf.getProperty("PRODUCT_VERSION")).concat(
							conf.getProperty("BUILD_NUMBER")).concat(
							conf.getProperty("BUILD_DATE")).concat(
							conf.getProperty("OWNER")).concat(
							conf.getProperty("WEB_SITE")).concat(
							conf.getProperty("CONTACT")).concat(
							conf.getProperty("COPY_RIGHT")).concat(
							conf.getProperty("IS_BETA_VERSION")).concat(
							conf.getProperty("IS_SRC_CHANGING"));

			// Hashing UTF-16BE bytes keeps the result independent of the platform default charset.
			byte[] enc = encText.getBytes("UTF-16BE");
			checkSum.update(enc, 0, enc.length);

			// For example, an Adler32 value of 1 gives (1 + 609204) * 196 = 119404180, which fits
			// easily in a long.
			conf.setProperty("PRODUCT_KEY", Long
					.toString((checkSum.getValue() + 609204) * 196));
			inStream.close();

			FileOutputStream outStream = new FileOutputStream(configFile);
			// store rewrites the whole file, so comments in the original are lost and key order
			// may change.
			conf.store(outStream, null);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ERROR " + e);
		}
	}
}
