package com.melnotec.util.constants;

/**
 * Defines the studio specific set of tags, apart from the ones inherited from
 * <code>VersionTag</code>. These tags are used to identify a specific part
 * of the J2EE Product Version.
 * <p>
 * Studio specific tags are -
 * <ul>
 * <li> STUDIO_ACKNOWLEDGEMENT_IMAGE
 * </ul>
 * 
 */

public interface StudioVersionTag extends VersionTag {

	/**
	 * Acknowledgment String is the image depicting the sources of the technology.
	 */
	public static final String STUDIO_ACKNOWLEDGEMENT_IMAGE = "STUDIO_ACKNOWLEDGEMENT_IMAGE";

	/**
	 * Studio uses OEM Prefix to set the Display Title of the Original
	 * Application UI and the status bar.
	 */

	public static final String OEM_PREFIX = "OEM_PREFIX";	

}
