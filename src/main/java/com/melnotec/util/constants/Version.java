package com.melnotec.util.constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The Version properties file has values of various parameters associated with
 * a product. These properties are used at various levels of running a product.
 * This class loads the properties from Version.props file that is present in
 * CLASSPATH.
 * 
 *         
 */
public final class Version {

	static Properties prop;

	/**
	 * Only one object of Version class will be created. The properties are
	 * loaded only once.
	 */
	static Version instance = null;

	static {
		// prop must be assigned before init() runs, because init() loads into it.
		prop = new Properties();
		init();
	}

	/**
	 * Made private to avoid creation of objects directly.
	 */
	private Version() {
		// Does nothing.
	}

	/**
	 * Loads the properties from Version.props file, through resource loading
	 * mechanism of class loader. Once the loading is done, a call to new class
	 * named Verify is made. This class validated the properties. If there are
	 * any errors in the properties, the entire virtual machine will halt.
	 */

	private static void init() {
		InputStream is = null;
		try {
			if (instance == null) {
				// The instance is used only to reach this class's class loader.
				instance = new Version();
			}
			is = instance.getClass().getClassLoader().getResourceAsStream(
					"Version.props"); // no i18n : default file name, for all
										// locales
			prop.load(is);
			// Verify may terminate the JVM while this class is still initialising.
			new Verify(prop);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * It is to be used to get the required property value.
	 * 
	 * @param key
	 *            The key for which property value is needed.
	 * @return The value of the requested key. If the key doesnot exist
	 *         return null.
	 */
	public static String get(String key) {
		return prop.getProperty(key);
	}

	/**
	 * Returns the shared object rather than a copy, so changes made by callers are seen by every
	 * later get().
	 */
	public static Properties getProps() {
		return prop;
	}

	/**
	 * And as usual, the main method for testing the whereabouts of this class.
	 * 
	 * @param args
	 * 
	 * 
	 */
	public static void main(String[] args) {
		System.out.println(get(VersionTag.PRODUCT_NAME));
	}

}
