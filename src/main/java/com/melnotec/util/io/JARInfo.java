package com.melnotec.util.io;

import java.util.zip.ZipEntry;

/**
 * Information about one entry of an archive, as extracted by JAR. Maps built by JAR.extract
 * are keyed by zeName.
 */
public class JARInfo {

	/** Name of the entry within the archive. */
	public String zeName;

	public JARInfo(ZipEntry ze) {
		this.zeName = ze.getName();
	}
}
