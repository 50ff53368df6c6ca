package com.melnotec.util.constants;

/**
 * VersionTag interface is essentially an abstraction of various tags used by
 * the Version class. Values of these tags could represent Static and/or Dynamic
 * data. These tags are used to identify a specific part of the J2EE Product
 * Version.
 * <p>
 * Common tags between OEM Products are -
 * <ul>
 * <li> PRODUCT_NAME
 * <li> PRODUCT_VERSION
 * <li> BUILD_NUMBER
 * <li> BUILD_DATE
 * <li> OWNER
 * <li> WEB_SITE
 * <li> CONTACT
 * <li> COPY_RIGHT
 * <li> IS_BETA_VERSION
 * <li> IS_SRC_CHANGING
 * <li> PRODUCT_KEY
 * </ul>
 * 
 */
public interface VersionTag {

	/**
	 * Verify concatenates the first ten tags below, from PRODUCT_NAME to IS_SRC_CHANGING, in their
	 * declared order. Each must be present in Version.props.
	 */
	public static final String PRODUCT_NAME = "PRODUCT_NAME";

	/**
	 * While displaying this in the UI make sure to append both PRODUCT_NAME and
	 * PRODUCT_VERSION
	 */
	public static final String PRODUCT_VERSION = "PRODUCT_VERSION";

	public static final String BUILD_NUMBER = "BUILD_NUMBER";

	public static final String BUILD_DATE = "BUILD_DATE";

	public static final String OWNER = "OWNER";

	public static final String WEB_SITE = "WEB_SITE";

	public static final String CONTACT = "CONTACT";

	public static final String COPY_RIGHT = "COPY_RIGHT";

	public static final String IS_BETA_VERSION = "IS_BETA_VERSION";

	public static final String IS_SRC_CHANGING = "IS_SRC_CHANGING";

	/**
	 * Excluded from the checksum. It holds the expected key, parsed as a long.
	 */
	public static final String PRODUCT_KEY = "PRODUCT_KEY";

	/**
	 * OEM Prefix is generally used by OEM to set certain values i.e. the Display
	 * Title, Prefix in Heading and Prefix in product name, in the application
	 * UI.
	 */
	public static final String OEM_PREFIX = "OEM_PREFIX";

}
