package com.melnotec.jsp.util;

import com.melnotec.util.messages.PLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class find class bytes for a given classname in the specified classpath.
 * Classes will be found on either "jar file in zip format" or any folder specified.
 */
final class BeanClassFinder {

	static char FS = File.separatorChar;
	private String[] pathList = null;

	//logger
	private PLogger logger = PLogger.getLogger(BeanClassFinder.class.getName());


	/**
	 * constructor:takes classpath and separator as arguments
	 */
	public BeanClassFinder(String classpath, String sep) {
		setClasspath(classpath, sep);
	}

	/**
	 * This method sets the classpath
	 */
	public void setClasspath(String cp, String sep) {
		StringTokenizer st = new StringTokenizer(cp, sep);
		// An empty classpath gives a zero-length array, so every lookup returns null.
		pathList = new String[st.countTokens()];
		int cnt = 0;
		while (st.hasMoreTokens()) {
			pathList[cnt] = st.nextToken();
			cnt++;
		}
	}

	/**
	 * This method returns the byte array for given class name
	 * @param cname name of the class
	 * @return byte array of the class bytes, or null if not found
	 */
	public byte[] getClassBytes(String cname) {
		// A dotted class name becomes a path with the platform separator, e.g. "a.b.C" gives
		// "a/b/C.class" on Unix. Zip lookups rewrite backslashes to match either form.
		return getFileBytes(cname.replace('.', FS) + ".class");
	}

	/**
	 * This method returns the byte array for the given filename
	 * 
	 * @param filename name of the file
	 * @return byte array of the file bytes, or null if not found
	 */
	public byte[] getFileBytes(String filename) {
		byte[] buf = null;
		// Entries are searched in classpath order and the first one that yields bytes wins. An
		// entry that is missing or fails to read returns null, so the search moves on.
		for (int i = 0, cnt = pathList.length; (i < cnt) && (buf == null); i++) {
			String path = pathList[i];
			// The entry type is decided only by a case-sensitive suffix. Anything else, including
			// ".JAR", is read as a directory.
			if (path.endsWith(".jar") || path.endsWith(".zip")) {
				buf = getFromZipFile(path, filename);
			} else {
				buf = getFromDisk(path, filename);
			}
		}
		return buf;
	}

	/**
	 * This method returns the byte array of the specified class name from the
	 * disk directory.
	 * @param path name of the directory
	 * @param filename name of the file
	 * @return byte array of the class bytes
	 */
	byte[] getFromDisk(String path, String filename) {
		try {
			File f = new File(path, filename);
			if (!f.exists())
				return null;
			FileInputStream fis = new FileInputStream(f);
			try {
				byte[] buf = new byte[fis.available()];
				fis.read(buf);
				return buf;
			} finally {
				fis.close();
			}
		} catch (IOException ioe) {
			logger.logMessage("WEB1100", ioe.getMessage(), ioe);
		}
		return null;
	}

	/**
	 * This method returns the byte array of the sepecified class by searching on .jar/.zip file.
	 * 
	 * @param path name of the zip file
	 * @param filename name of the file
	 * @return byte array of the class bytes
	 */
	byte[] getFromZipFile(String path, String filename) {
		ZipEntry ze = null;
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(path));
			// Both the requested name and each entry name are normalized to '/', so a name built
			// with '\\' still matches.
			filename = filename.replace('\\', '/');
			for (; (ze = zis.getNextEntry()) != null;) {
				String name = ze.getName();
				name = name.replace('\\', '/');
				if (filename.equals(name)) {
					break;
				}
			}
			// The loop leaves ze null only when no entry matched.
			if (ze == null) {
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			try {
				// The stream is positioned at the matched entry, so read() returns only that
				// entry's bytes until it reports its end.
				for (int cnt = zis.read(buf); cnt > 0; cnt = zis.read(buf)) {
					bos.write(buf, 0, cnt);
				}
				bos.flush();
			} catch (Exception e) {
				logger.logMessage("WEB1100", e.getMessage(), e);
				return null;
			}
			return bos.toByteArray();
		} catch (Exception e) {
			logger.logMessage("WEB1100", e.getMessage(), e);
		} finally {
			if (zis != null) {
				try {
					zis.closeEntry();
					zis.close();
				} catch (IOException e) {
					logger.logMessage("WEB1100", e.getMessage(), e);
				}
			}

		}
		return null;
	}

}
