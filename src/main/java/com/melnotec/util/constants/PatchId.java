package com.melnotec.util.constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class reads a file named "patch.details" from the classpath and returns
 * its contents as a string. The file is to be in the classpath and is entirely
 * optional. If omitted it will indicate that no patches are applied.
 * 
 *         
 */
public class PatchId {

	/**
	 * Returned both when the file is absent and when reading it fails, so callers cannot tell
	 * these two cases apart.
	 */
	private static String NO_PATCH = "No patch applied";

	/**
	 * This is the main API that is to be called to get the contents from the
	 * file. If the file is not present in the classpath a string constant is
	 * returned indicating the same.
	 * 
	 * @return String - contents of file or detail string
	 */
	public static String getPatchDetails() {
		return getDetailsFromFile();
	}

	/*
	 * Utility method to read the file contents from classpath using Java APIs.
	 */
	private static String getDetailsFromFile() {
		InputStream is = null;
		BufferedReader reader = null;
		String tempContent = "";
		try {
			is = ClassLoader.getSystemResourceAsStream("patch.details");
			if (is == null) {
				return NO_PATCH;
			}
			String line;
			reader = new BufferedReader(new InputStreamReader(is));
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing "\n". Two lines "a" and "b" give "a\nb\n", and an
				// empty file gives "".
				tempContent += (line + "\n");
			}
			return tempContent;
		} catch (Exception e) {
			// Any failure while reading discards the lines read so far and returns NO_PATCH.
			return NO_PATCH;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException io) {
				// we are not bothered
			}
		}
	}

	/**
	 * Simple test method.
	 */
	public static void main(String[] args) {
		System.out.println(PatchId.getPatchDetails());
	}
}
