package com.melnotec.util.io;

import com.melnotec.util.misc.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers for reading and rewriting zip and jar files. Methods that modify an archive build
 * the complete new archive in a TempOutputStream, then copy it over the original path, so each
 * change rewrites the whole file.
 */
public class JAR {

	static Deflater def = new Deflater(Deflater.DEFAULT_COMPRESSION, true);

	/**
	 * Platform line separator, used to end every line of the manifests built by getManifest.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	// For Manifest Entry
	public static final String header = "Manifest-Version: 1.0";

	public static final String digestHeader = "Digest-Algorithms: SHA MD5 ";

	public static final String shaHeader = "SHA-Digest: ";

	public static final String md5Header = "MD5-Digest: ";

	public static final String nameHeader = "Name: ";

	/**
	 * Verifies whether the file with the given name is a proper archive file or not.
	 *
	 * @param name Name of the file to verify.
	 * @throws IOException if not a proper archive file
	 */
	public static void isZip(String name) throws IOException {
		// Returns normally for a readable archive and closes it at once. Only ZipException is
		// rethrown with the file name; other IOExceptions, such as a missing file, pass through
		// unchanged.
		try {
			ZipFile zf = new ZipFile(name);
			zf.close();
		} catch (ZipException ze) {
			throw new ZipException(name + " Not a proper archive file");
		}
	}

	/**
	 * extracts the Jar Informations (JARInfo) for each entry in the archive file into a new map.
	 *
	 * @param file Name of the archive file to extract entries from.
	 * @return Hashtable Map containing the JarInfo for each entry
	 * @throws IOException on error.
	 */
	public static Hashtable extract(String file) throws IOException {

		Hashtable map = new Hashtable();

		File zipFile = new File(file);

		// A missing file gives an empty map rather than an exception, but a file that exists and
		// is not an archive throws.
		if (!zipFile.exists()) {
			return map;
		}

		ZipFile jar = new ZipFile(file);
		map = extract(jar, map);

		return map;

	}

	/**
	 * extracts the Jar Informations (JARInfo) for each entry in the ZipFile object
	 * to the map provided as parameter.
	 *
	 * @param jar ZipFile instance
	 * @param map the Map to add the entries to.
	 *
	 * @return Hashtable Map containing the JarInfo for each entry
	 *
	 * @throws IOException on error.
	 */
	public static Hashtable extract(ZipFile jar, Hashtable map)
			throws IOException {

		try {
			Enumeration enumeration = jar.entries();

			while (enumeration.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enumeration.nextElement();
				JARInfo info = new JARInfo(entry);
				// Entries are keyed by info.zeName, so a later entry with the same key replaces an
				// earlier one.
				map.put(info.zeName, info);
			}
			return map;
		} finally {
			// The ZipFile is closed here even though the caller supplied it.
			jar.close();
		}
	}

	/**
	 * extracts the Jar Informations (JARInfo) for each entry in the ZipInputStream
	 * into a new map.
	 *
	 * @param zip ZipInputStream instance
	 *
	 * @return Hashtable Map containing the JarInfo for each entry
	 *
	 * @throws IOException on error.
	 */
	public static Hashtable extract(ZipInputStream zip)
			throws IOException {

		try {
			Hashtable map = new Hashtable();

			ZipEntry entry = null;

			while ((entry = zip.getNextEntry()) != null) {
				try {
					JARInfo info = new JARInfo(entry);
					map.put(info.zeName, info);
				} finally {
					// closeEntry skips the unread entry data, so the next getNextEntry starts at
					// the following entry.
					zip.closeEntry();
				}
			}
			return map;
		} finally {
			zip.close();
		}
	}

	/**
	 * extracts the specified entry from an archive that is itself stored as an
	 * entry of the archive file represented by the given file name.
	 * <p/>
	 *
	 * @param entryName the name of the entry to retrieve from the nested archive.
	 * @param path name of the outer archive file
	 * @param jarName the name of the nested archive entry where in the entry exists.
	 *
	 * @return ByteArrayInputStream Extracted jar entry
	 *
	 * @throws IOException on error.
	 */
	public static ByteArrayInputStream extractEntry(String entryName,
			String path, String jarName) throws IOException {

		byte[] data = extractEntryInBytes(entryName, path, jarName);

		if (data == null) {
			throw new IllegalArgumentException(
					" EntryName :" + entryName
							+ " not found in archive file " + jarName);
		}

		return new ByteArrayInputStream(data);
	}

	/**
	 * extracts the specified entry from an archive that is itself stored as an
	 * entry of the archive file represented by the given file name.
	 * <p/>
	 *
	 * @param entryName the name of the entry to retrieve from the nested archive.
	 * @param path name of the outer archive file
	 * @param jarName the name of the nested archive entry where in the entry exists.
	 *
	 * @return byte[] Extracted jar entry as byte array, or null if it is not found.
	 *
	 * @throws IOException on error.
	 */
	public static byte[] extractEntryInBytes(String entryName, String path,
			String jarName) throws IOException {

		ZipFile zf = null;

		InputStream entryStream = null;

		try {
			zf = new ZipFile(path);
			// A missing nested archive raises IllegalArgumentException. A missing entry inside it
			// gives null from the stream overload, which also closes entryStream.
			ZipEntry entryToAdd = zf.getEntry(jarName);
			if (entryToAdd == null) {
				throw new IllegalArgumentException(
						" EntryName :" + jarName
								+ " not found in archive file " + path);
			}
			entryStream = zf.getInputStream(entryToAdd);

			return extractEntryInBytes(entryName, entryStream);
		} finally {
			// entryStream was already closed by the stream overload. Failures on these closes are
			// ignored.
			try {
				if (zf != null) {
					zf.close();
				}
				if (entryStream != null) {
					entryStream.close();
				}
			} catch (Exception exe) {
				// No need to log this exception.
			}
		}
	}

	/**
	 * extracts the specified entry from a archive file, represented by the given
	 * file name.
	 * <p/>
	 *
	 * @param entryName the name of the jar entry to retrieve.
	 * @param jarName the name of the jar file where in the entry exists.
	 *
	 * @return ByteArrayInputStream Extracted jar entry
	 *
	 * @throws IOException on error.
	 */
	public static ByteArrayInputStream extractEntry(String entryName,
			String jarName) throws IOException {

		ByteArrayInputStream bais = null;
		BufferedInputStream bis = null;
		try {

			bis = new BufferedInputStream(new FileInputStream(jarName));
			// The stream overload closes bis itself, so the close below is a repeat whose failure
			// is ignored.
			bais = extractEntry(entryName, bis);

		} catch (IOException exe) {
			throw exe;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception exe) {
				// No need to log this exception;
			}
		}

		return bais;
	}

	/**
	 * extracts the specified entry from a archive file, represented by the given
	 * input stream.
	 * <p/>
	 *
	 * @param entryName the name of the jar entry to retrieve.
	 * @param input the archive inputstream where in the entry exists.
	 *
	 * @return ByteArrayInputStream Extracted jar entry
	 *
	 * @throws IOException on error.
	 */
	public static ByteArrayInputStream extractEntry(String entryName,
			InputStream input) throws IOException {

		byte[] data = extractEntryInBytes(entryName, input);


		if (data == null) {

			throw new IllegalArgumentException(
					" EntryName :" + entryName
							+ " not found in archive file");
		}
		return new ByteArrayInputStream(data);
	}

	/**
	 * extracts the specified entry from a archive file, represented by the given
	 * file name.
	 * <p/>
	 *
	 * @param entryName the name of the jar entry to retrieve.
	 * @param jarName the name of the jar file where in the entry exists.
	 *
	 * @return byte[] Extracted jar entry
	 *
	 * @throws IOException on error.
	 */
	public static byte[] extractEntryInBytes(String entryName, String jarName)
			throws IOException {
		ZipFile zf = null;
		InputStream entryStream = null;
		try {
			zf = new ZipFile(jarName);
			ZipEntry entryToAdd = zf.getEntry(entryName);
			// Unlike the stream overloads, a missing entry here raises IOException, and the name
			// is used as given without trim.
			if (entryToAdd == null) {
				throw new IOException(

						"EntryName :" + entryName
								+ " not found in archive file " + jarName);
			}
			entryStream = zf.getInputStream(entryToAdd);
			int read = 0;
			byte[] buf = new byte[2048];

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			while ((read = entryStream.read(buf)) >= 0) {
				baos.write(buf, 0, read);
			}
			return baos.toByteArray();
		} finally {
			if (entryStream != null)
				entryStream.close();
			if (zf != null)
				zf.close();
		}
	}

	/**
	 * extracts the specified entry from a archive file, represented by the given
	 * input stream. Both the given stream and the archive stream are closed.
	 * <p/>
	 *
	 * @param entryName the name of the jar entry to retrieve.
	 * @param input the archive inputstream where in the entry exists.
	 *
	 * @return byte[] Extracted jar entry, or null if it is not found.
	 *
	 * @throws IOException on error.
	 */
	public static byte[] extractEntryInBytes(String entryName,
			InputStream input) throws IOException {

		ZipInputStream zip = null;

		try {

			// Both separators become '/' so the name can match stored names exactly; for example
			// "a\b.txt" looks up "a/b.txt". Only the first matching entry is read.
			entryName = trim(entryName);
			zip = new ZipInputStream(input);

			ZipEntry entry = null;

			while ((entry = zip.getNextEntry()) != null) {

				if (entry.getName().equals(entryName)) {

					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					int read = 0;
					byte[] buf = new byte[2048];

					do {
						read = zip.read(buf);
						if (read > 0) {
							baos.write(buf, 0, read);
						}
					} while (read > 0);

					baos.flush();
					zip.closeEntry();

					return baos.toByteArray();
				}
			}

			// No entry matched. The overloads that return a stream turn this null into
			// IllegalArgumentException.
			return null;

		} finally {

			// Closing zip also closes input, so the second close repeats it. Any failure while
			// closing is ignored.
			try {

				if (zip != null) {
					zip.close();
				}

				if (input != null) {
					input.close();
				}

			} catch (Exception exe) {
				// No need to log this exception;
			}
		}
	}

	/**
	 * Deletes the entry with the given name from the given file.
	 * <p/>
	 *
	 * @param entryName Name of entry to be deleted.
	 * @param zipFile Name of the jar file.
	 *
	 * @throws IOException on error.
	 */
	public static void removeEntry(String entryName, String zipFile)
			throws IOException {

		List entries = new ArrayList();
		entries.add(entryName);

		removeEntries(entries, zipFile);
	}

	/**
	 * deletes the entries with the names in the list from the given jar file.
	 * <p/>
	 *
	 * @param entries List of entries to be deleted.
	 * @param zipFile Name of the jar file.
	 *
	 * @throws IOException on error.
	 */
	public static void removeEntries(List entries, String zipFile)
			throws IOException {
		// Opening the archive here makes a file that exists but is not a readable archive fail
		// before any rewriting starts.
		extract(zipFile);
		Map ht = new HashMap(entries.size());

		Iterator it = entries.iterator();

		while (it.hasNext()) {
			String entryName = it.next().toString();
			// This is the same conversion as trim: both '/' and '\' become '/', so "a\b/C.class"
			// gives "a/b/C.class".
			entryName = entryName.replace('/', File.separatorChar).replace('\\',
					'/');

			ht.put(entryName, null);
		}

		FileInputStream input = null;
		ZipInputStream zip = null;

		TempOutputStream baos = null;
		ZipOutputStream zos = null;
		ZipEntry zipEntry = null;

		TempInputStream bais = null;

		FileOutputStream fos = null;


		try {

			baos = TempOutputStream.getTempOutputStream();
			zos = new ZipOutputStream(baos);

			input = new FileInputStream(new File(zipFile));
			zip = new ZipInputStream(input);

			while ((zipEntry = zip.getNextEntry()) != null) {
				String entryName = zipEntry.getName();
				// Only the name and time are carried over. ZipOutputStream computes size, CRC and
				// compressed size when the data is written.
				ZipEntry ze = new ZipEntry(entryName);
				ze.setTime(zipEntry.getTime());

				if (!ht.containsKey(entryName)) {
					copyEntry(ze, zip, zos);
				}
			}

			zip.close();
			input.close();

			// Closing zos writes the central directory, so the temporary stream holds the complete
			// archive before it is copied back.
			zos.close();
			baos.close();

			bais = new TempInputStream(baos);
			// The source was read fully and closed above, because opening the same path for output
			// truncates it.
			fos = new FileOutputStream(zipFile);

			dumpEntries(bais, fos);

			fos.close();

			bais.close();
		} catch (IOException exe) {
			throw exe;
		} finally {
			if (zip != null) {
				zip.close();
			}
			if (input != null) {
				input.close();
			}
			if (baos != null) {
				baos.close();
			}
			if (bais != null) {
				bais.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Adds an entry to the given JAR file.
	 *
	 * @param fileName Name of the file to be added as a JAR entry.
	 * @param zipFileName Name of the JAR file onto which the entry is to be added.
	 * @param entryName Entry name to be inserted into the JAR file.
	 *
	 * @return JARInfo for the entry that has been added.
	 *
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(String fileName, String zipFileName,
			String entryName) throws IOException {
		entryName = entryName.replace('/', File.separatorChar).replace('\\', '/');
		return JAR.addEntry(new File(fileName), zipFileName, entryName);
	}

	/**
	 * Adds an entry to the given JAR file.
	 *
	 * @param file File that has to be added as a JAR entry.
	 * @param zipFile Name of the zip file onto which the entry is to be added.
	 * @param entryName Name of the entry that is to be inserted into the zip file.
	 *
	 * @return JARInfo Info for the entry that has been added.
	 *
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(File file, String zipFile,
			String entryName) throws IOException {

		FileInputStream fis = null;

		final String eName = trim(entryName);

		try {

			fis = new FileInputStream(file);

			byte[] data = new byte[fis.available()];
			fis.read(data);

			fis.close();

			ZipEntry entry = new ZipEntry(eName);
			// The entry takes the file's last-modified time.
			entry.setTime(file.lastModified());
			return addEntry(data, zipFile, entry);

		} catch (IOException exe) {
			throw exe;
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * Adds an entry to to the given jar file.
	 *
	 * @param data Binary data that has to be added as a jar entry.
	 * @param file Name of the jar file onto which the entry has to be added.
	 * @param entryName Name of the entry that is to be inserted.
	 *
	 * @return JARInfo Info for the entry that has been added.
	 *
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(byte[] data, String file,
			String entryName) throws IOException {
		return addEntry(data, file, new ZipEntry(entryName));
	}

	/**
	 * adds an entry to the archive to which the given ZipEntry corresponds.
	 *
	 * @param data Binary data that has to be added as a jar entry.
	 * @param file Name of the jar file onto which the entry has to be added.
	 * @param entry The entry to be added to the jar.
	 *
	 * @return JARInfo Info for the entry that has been added.
	 *
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(byte[] data, String file,
			ZipEntry entry) throws IOException {

		boolean exists = false;

		ZipFile zFile = null;
		ZipOutputStream zos = null;
		TempOutputStream baos = null;
		TempInputStream bais = null;

		FileOutputStream fos = null;

		try {
			try {
				// Any IOException from isZip, including a missing file, counts as "create new". A
				// file that exists but is not a readable archive is overwritten, not merged.
				isZip(file);
				exists = true;
			} catch (IOException exe) {
				// That means it will be created
			}

			// For an existing archive and a non-null entry, all the work goes to
			// addDuplicateEntry, which replaces any same-named entry. The code below then runs
			// only when the file is absent or unreadable as an archive, or when entry is null.
			if (exists && (zFile = new ZipFile(file)) != null) {
				if (entry != null) {
					zFile.close();
					return JAR.addDuplicateEntry(data, file, entry);
				}

				zFile.close();
			}

			baos = TempOutputStream.getTempOutputStream();
			zos = new ZipOutputStream(baos);

			if (exists) {
				copyAllEntries(file, zos);
			}

			JARInfo jarInfo = addEntry(data, zos, entry);

			zos.close();
			baos.close();

			bais = new TempInputStream(baos);
			fos = new FileOutputStream(file);

			dumpEntries(bais, fos);

			fos.close();

			bais.close();

			return jarInfo;

		} catch (IOException exe) {
			// Every IOException is rethrown as a new one whose message carries the entry, the file
			// and the original stack trace text. The original is not attached as a cause.
			throw new IOException("Could not add entry " + entry
					+ " to the file " + file + throwableToString(exe));
		} finally {
			if (zFile != null) {
				zFile.close();
			}

			if (baos != null) {
				baos.close();
			}

			if (fos != null) {
				fos.close();
			}

			if (bais != null) {
				bais.close();
			}
		}
	}

	private static void closeInStream(InputStream in) {
		try {
			in.close();
		} catch (Exception e) {
			//No worries
		}
	}

	private static void closeOutStream(OutputStream out) {
		try {
			out.close();
		} catch (Exception e) {
			//No worries
		}
	}

	/**
	 * Returns a newline followed by the stack trace, for appending to exception messages. A null
	 * argument is replaced by a placeholder Throwable.
	 */
	private static String throwableToString(Throwable e) {
		if (e == null)
			e = new Throwable("NULL exception");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(baos));
		return "\n" + baos.toString();
	}

	/**
	 * adds an entry into the ZipOutputStream passed as parameter. The entry is derived
	 * from the File object passed.
	 *
	 * @param file the file to be added as a jar entry.
	 * @param jos the archive outputstream to which the entry to be added.
	 * @param entryName the name of the entry to be added.
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(File file, ZipOutputStream jos,
			String entryName) throws IOException {
		FileInputStream fis = null;

		final String eName = trim(entryName);

		try {

			fis = new FileInputStream(file);

			byte[] data = new byte[fis.available()];
			fis.read(data);

			fis.close();

			final ZipEntry ze = new ZipEntry(eName);
			ze.setTime(file.lastModified());
			return addEntry(data, jos, ze);

		} catch (IOException exe) {
			throw exe;
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * adds an entry with the given data into the ZipOutputStream passed as parameter.
	 *
	 * @param data the data to be added as a jar entry.
	 * @param jos the archive outputstream to which the entry to be added.
	 * @param entryName the name of the entry to be added.
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(byte[] data, ZipOutputStream jos,
			String entryName) throws IOException {
		return JAR.addEntry(data, jos, new ZipEntry(entryName));
	}

	/**
	 * adds the given entry with the given data into the ZipOutputStream passed as parameter.
	 *
	 * @param data the data to be added as a jar entry.
	 * @param jos the archive outputstream to which the entry to be added.
	 * @param ze the entry to be added.
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(byte[] data, ZipOutputStream jos,
			ZipEntry ze) throws IOException {
		// ZipOutputStream throws ZipException if ze's name was already written to jos. Every
		// method here that rebuilds an archive therefore leaves out the old entry of that name.
		jos.putNextEntry(ze);
		jos.write(data, 0, data.length);
		jos.closeEntry();
		return new JARInfo(ze);
	}

	/**
	 * copies all entries of the input archive except the one with the given name into
	 * the ZipOutputStream, then adds the entry with the given data.
	 *
	 * @param data the data to be added as a jar entry.
	 * @param iis the archive inputstream from which the entries dumped into the given output stream.
	 * @param jos the archive outputstream to which the entry to be added.
	 * @param entryName the name of the entry to be added.
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(byte[] data, InputStream iis,
			ZipOutputStream jos, String entryName) throws IOException {

		return addEntry(data, iis, jos, new ZipEntry(entryName));
	}

	/**
	 * copies all entries of the input archive except the given one into the
	 * ZipOutputStream, then adds the given entry with the given data.
	 *
	 * @param data the data to be added as a jar entry.
	 * @param iis the archive inputstream from which the entries dumped into the given output stream.
	 * @param jos the archive outputstream to which the entry to be added.
	 * @param ze the entry to be added.
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(byte[] data, InputStream iis,
			ZipOutputStream jos, ZipEntry ze) throws IOException {

		// Here the new entry goes last, after every copied entry; the addDuplicateEntry paths put
		// it first instead.
		copyAllEntriesExcept(ze, iis, jos);

		return addEntry(data, jos, ze);
	}

	/**
	 * Adds an entry to an archive that is itself stored as an entry of the given
	 * archive. An existing entry of the same name in the nested archive is replaced,
	 * so that later calls to the extract methods would get this data.
	 * <p/>
	 *
	 * @param data the byte array representing the entry data.
	 * @param path path of the outer archive.
	 * @param jarName name of the nested archive entry in the outer archive.
	 * @param entryName the name of the entry to be added to the nested archive.
	 *
	 * @return JARInfo object
	 *
	 * @throws IOException on error.
	 */
	public static JARInfo addEntry(byte[] data, String path,
			String jarName, String entryName) throws IOException {

		final String eName = trim(entryName);

		InputStream temp = null;

		ByteArrayOutputStream bos = null;

		try {

			// The two-string extractEntry reads jarName as an entry of the file at path and
			// returns the nested archive's bytes. A missing entry raises IllegalArgumentException,
			// which the IOException catch below does not wrap.
			temp = extractEntry(jarName, path);
			// Rebuilds the nested archive in memory with eName first and any old eName left out.
			temp = addDuplicateEntry(data, temp, eName);

			int read = 0;
			byte[] buf = new byte[2048];

			bos = new ByteArrayOutputStream();
			do {
				read = temp.read(buf);
				if (read > 0) {
					bos.write(buf, 0, read);
				}
			} while (read > 0);

			bos.flush();

			// Writes the rebuilt nested archive back as entry jarName of the outer file, replacing
			// the old one.
			return addDuplicateEntry(bos.toByteArray(), path, jarName);

		} catch (IOException exe) {
			throw new IOException("Could not add entry " + eName
					+ " to the file " + path + throwableToString(exe));
		} finally {
			if (temp != null) {
				temp.close();
			}
			if (bos != null) {
				bos.close();
			}
		}
	}

	/**
	 * Adds the given files as entries to the given jar file. Existing entries with
	 * the same names are replaced.
	 *
	 * @param file Name of the jar file onto which the entries have to be added.
	 * @param entries Map with the entry names as keys and the corresponding File objects as values.
	 *
	 * @throws IOException on error.
	 */
	public static void addEntries(String file, Map entries)
			throws IOException {

		// Any IOException from isZip, including a missing file, means the archive is built from
		// scratch.
		boolean exists = false;

		try {
			isZip(file);
			exists = true;
		} catch (IOException exe) {
			// That means it will be created
		}

		ZipFile zFile = null;

		ZipOutputStream zos = null;

		FileInputStream fis = null;
		ZipInputStream zis = null;

		TempOutputStream bos = null;
		TempInputStream bis = null;

		FileOutputStream fos = null;

		try {
			Set jars = new HashSet();

			Set adds = new HashSet();

			for (Iterator all = entries.keySet().iterator(); all.hasNext();) {
				// Keys are stripped of surrounding whitespace and the platform separator becomes
				// '/', for comparison with the names stored in the archive.
				String key = ((String) all.next()).trim().replace(
						File.separatorChar, '/');

				adds.add(key);
			}

			boolean allPresent = false;

			if (exists && (zFile = new ZipFile(file)) != null) {
				Enumeration names = zFile.entries();

				while (names.hasMoreElements()) {
					ZipEntry ze = (ZipEntry) names.nextElement();

					String name = ze.getName();

					jars.add(name);
				}

				zFile.close();

				// removeAll returns true when at least one new name was already in the archive,
				// and it leaves in jars only the names that are not being replaced. Example:
				// archive {a, b} and adds {b, c} give allPresent true, so only a is copied and
				// then b and c are written.
				allPresent = jars.removeAll(adds);
			}

			bos = TempOutputStream.getTempOutputStream();
			zos = new ZipOutputStream(bos);

			if (exists) {
				if (allPresent) {
					fis = new FileInputStream(new File(file));
					zis = new ZipInputStream(fis);

					ZipEntry zipEntry = null;

					while ((zipEntry = zis.getNextEntry()) != null) {
						String name = zipEntry.getName();

						ZipEntry ze = new ZipEntry(name);
						ze.setTime(zipEntry.getTime());

						// Only entries that are not being replaced are copied, so no name reaches
						// zos twice.
						if (jars.contains(name)) {
							copyEntry(ze, zis, zos);
						}
					}

					zis.close();

					fis.close();
				} else {
					// No new name matches an existing one, so every entry is copied unchanged.
					copyAllEntries(file, zos);
				}
			}

			for (Iterator itr = entries.keySet().iterator(); itr.hasNext();) {
				String entryName = (String) itr.next();

				File entry = (File) entries.get(entryName);

				ZipEntry ze = new ZipEntry(trim(entryName));
				ze.setTime(entry.lastModified());

				try {
					zos.putNextEntry(ze);
					FileInputStream eis = new FileInputStream(entry);

					try {
						dumpEntries(eis, zos);
					} finally {
						eis.close();
					}

					zos.closeEntry();
				} catch (IOException exe) {
					throw new IOException("Could not add entry " + ze
							+ " to the file " + file + throwableToString(exe));
				}
			}

			// zos is closed before bos is read back, so the central directory is in the temporary
			// stream.
			zos.close();

			bis = new TempInputStream(bos);
			fos = new FileOutputStream(file);

			dumpEntries(bis, fos);

			fos.close();

			bis.close();

			bos.close();

		} catch (IOException exe) {
			throw exe;
		} finally {
			if (zFile != null) {
				zFile.close();
			}
			if (bos != null) {
				bos.close();
			}
			if (fos != null) {
				fos.close();
			}
			if (bis != null) {
				bis.close();
			}
			if (fis != null) {
				fis.close();
			}
			if (zis != null) {
				zis.close();
			}
		}
	}

	/**
	 * Builds a new archive from input with entryName first and any old entry of that name left
	 * out. input is consumed and closed, and the caller must close the returned stream.
	 */
	private static InputStream addDuplicateEntry(byte[] data,
			InputStream input, String entryName) throws IOException {

		TempOutputStream baos = null;

		ZipInputStream zip = null;

		TempInputStream bais = null;

		try {

			baos = TempOutputStream.getTempOutputStream();
			ZipOutputStream zos = new ZipOutputStream(baos);

			addEntry(data, zos, entryName);

			zip = new ZipInputStream(input);

			ZipEntry zipEntry;
			while ((zipEntry = zip.getNextEntry()) != null) {

				String name = zipEntry.getName();

				ZipEntry ze = new ZipEntry(name);
				ze.setTime(zipEntry.getTime());

				// Do not copy if it is the same as the name of the entry being added.
				if (!(name.equals(entryName))) {
					copyEntry(ze, zip, zos);
				}
			}

			zip.close();

			input.close();

			// zos is closed before baos is read back, so the archive is complete.
			zos.close();
			baos.close();

			bais = new TempInputStream(baos);

			return bais;

		} catch (IOException exe) {
			throw exe;
		} finally {
			if (baos != null) {
				baos.close();
			}

			if (zip != null) {
				zip.close();
			}
		}
	}

	private static JARInfo addDuplicateEntry(byte[] data, String file,
			String entryName) throws IOException {
		return addDuplicateEntry(data, file, new ZipEntry(entryName));
	}

	private static JARInfo addDuplicateEntry(byte[] data, String file,
			ZipEntry ze) throws IOException {
		TempOutputStream baos = null;

		FileInputStream input = null;

		ZipInputStream zip = null;

		TempInputStream bais = null;

		FileOutputStream fos = null;

		try {

			baos = TempOutputStream.getTempOutputStream();
			ZipOutputStream zos = new ZipOutputStream(baos);

			// The new entry is written before the old archive is read, so it always comes first in
			// the result and the same-named original is skipped below.
			JARInfo res = addEntry(data, zos, ze);

			input = new FileInputStream(new File(file));
			zip = new ZipInputStream(input);

			ZipEntry zipEntry;
			while ((zipEntry = zip.getNextEntry()) != null) {

				String name = zipEntry.getName();

				ZipEntry ex = new ZipEntry(name);
				ex.setTime(zipEntry.getTime());

				if (!(name.equals(ze.getName()))) {
					copyEntry(ex, zip, zos);
				}
			}

			zip.close();
			input.close();

			zos.close();
			baos.close();

			bais = new TempInputStream(baos);
			// The source file has been read fully and closed before this point, because
			// FileOutputStream truncates the file to zero bytes when it opens it.
			fos = new FileOutputStream(file);

			dumpEntries(bais, fos);

			fos.close();

			bais.close();

			return res;

		} catch (IOException exe) {
			throw exe;
		} finally {
			if (baos != null) {
				baos.close();
			}

			if (fos != null) {
				fos.close();
			}

			if (bais != null) {
				bais.close();
			}

			if (input != null) {
				input.close();
			}

			if (zip != null) {
				zip.close();
			}
		}
	}

	/**
	 * adds the contents of the jar archive file to the ZipOutputStream passed in.
	 *
	 * @param fileName name of the archive file.
	 * @param jos the stream to which the entries are to be added.
	 * @throws IOException on error.
	 */
	public static void copyAllEntries(String fileName, ZipOutputStream jos)
			throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(fileName));
			copyAllEntries(fis, jos);
		} catch (IOException exe) {
			throw exe;
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * adds the contents of the jar archive file to the ZipOutputStream passed in.
	 *
	 * @param iis the source input stream.
	 * @param jos the output stream to which the entries are to be added.
	 * @throws IOException on error.
	 */
	public static void copyAllEntries(InputStream iis, ZipOutputStream jos)
			throws IOException {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(iis);
			ZipEntry zipEntry = zis.getNextEntry();
			while (zipEntry != null) {
				ZipEntry ze = new ZipEntry(zipEntry.getName());
				ze.setTime(zipEntry.getTime());
				copyEntry(ze, zis, jos);
				zipEntry = zis.getNextEntry();
			}
		} catch (IOException exe) {
			throw exe;
		} finally {
			if (zis != null) {
				zis.close();
			}
		}
	}

	/**
	 * Adds all entries from the source zip input stream to the destination zip output
	 * stream except the entry that is passed as a parameter.
	 * <p/>
	 *
	 * @param ze The zip entry to exclude.
	 * @param iis the source zip input stream.
	 * @param jos the destination zip output stream.
	 *
	 * @throws IOException on error.
	 */
	public static void copyAllEntriesExcept(ZipEntry ze, InputStream iis,
			ZipOutputStream jos) throws IOException {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(iis);
			ZipEntry zipEntry = zis.getNextEntry();
			while (zipEntry != null) {
				if (!(zipEntry.getName().equals(ze.getName()))) {
					ZipEntry ce = new ZipEntry(zipEntry.getName());
					ce.setTime(zipEntry.getTime());
					copyEntry(ce, zis, jos);
				}
				zipEntry = zis.getNextEntry();
			}
		} catch (IOException exe) {
			throw exe;
		} finally {
			if (zis != null) {
				zis.close();
			}
		}
	}

	/**
	 * dumps all bytes(entries) from the inputstream into the output stream.
	 * @param input inputstream to use as source.
	 * @param output output stream to use to dump the data.
	 */
	public static void dumpEntries(InputStream input, OutputStream output)
			throws IOException {

		int read = 0;
		byte[] buf = new byte[2048];

		// Stops at the first read that returns 0 or -1. Neither stream is closed or flushed here.
		do {
			read = input.read(buf);
			if (read > 0) {
				output.write(buf, 0, read);
			}
		} while (read > 0);
	}

	/**
	 * copies an entry corresponding to the ZipEntry instance passed.
	 * @param ze the ZipEntry instance whose corresponding entry is to be copied.
	 * @param zis ZipInputStream instance to read the entry data.
	 * @param jos ZipOutputStream instance to write the read entry data into.
	 */
	public static void copyEntry(ZipEntry ze, ZipInputStream zis,
			ZipOutputStream jos) throws IOException {
		ByteArrayOutputStream baos = null;

		try {

			// The whole entry is held in memory before it is written.
			baos = new ByteArrayOutputStream();

			int read = 0;
			byte[] buf = new byte[2048];

			do {
				read = zis.read(buf);
				if (read > 0) {
					baos.write(buf, 0, read);
				}
			} while (read > 0);

			baos.flush();

			// Closing the source entry lets the caller's next getNextEntry start at the following
			// entry.
			zis.closeEntry();

			byte[] data = baos.toByteArray();

			// ze is written as given. Callers that pass a fresh entry with only name and time let
			// the output compute size, CRC and compressed size.
			jos.putNextEntry(ze);
			jos.write(data, 0, data.length);

			jos.closeEntry();
		} catch (IOException exe) {
			throw exe;
		} finally {
			if (baos != null) {
				baos.close();
			}
		}
	}

	static void print(Object message) {
		System.out.println(message);
	}

	/**
	 *
	 * @param jarName Name of the jar file that has to be created.
	 * @param dir Directory containing the jar entries that need to be added into the jar.
	 */
	public static void createJar(String jarName, String dir)
			throws IOException {
		createJar(jarName, dir, (String) null);
	}

	/**
	 *
	 * @param jarName Path and Name of the jar file that has to be created.
	 * @param dir Directory containing the jar entries that need to be added into the jar.
	 * @param filter grep filter to apply on each file in this directory.
	 */
	public static void createJar(String jarName, String dir, String filter)
			throws IOException {

		if (!new File(dir).isDirectory()) {
			throw new IOException(dir + " is not a directory.");
		}
		Map entries = generateEntries(dir, filter);

		addEntries(jarName, entries);

	}

	/**
	 * Writes all entries of the given zip file into a new jar file.
	 *
	 * @param libName name of the jar file to be created.
	 * @param zFile the zip file whose entries are copied.
	 * @param libDir directory in which the jar file is created.
	 */
	public static void createJar(String libName, ZipFile zFile, String libDir)
			throws IOException {

		FileOutputStream jarFos = null;
		CheckedOutputStream checkOs = null;
		ZipOutputStream jarJos = null;

		try {

			// The jar is written to libDir under libName; an existing file of that name is
			// overwritten.
			jarFos = new FileOutputStream(new File(libDir, libName));

			checkOs = new CheckedOutputStream(jarFos, new Adler32());

			jarJos = new ZipOutputStream(new BufferedOutputStream(checkOs));

			// zFile is only read, never closed here; the caller keeps ownership of it.
			for (Enumeration eMoose = zFile.entries(); eMoose.hasMoreElements();) {
				ZipEntry oEntry = (ZipEntry) eMoose.nextElement();
				InputStream oInputStream = zFile.getInputStream(oEntry);

				// Add to zip
				ZipEntry nEntry = new ZipEntry(oEntry.getName());
				nEntry.setTime(oEntry.getTime());
				jarJos.putNextEntry(nEntry);

				// Read the file out of the jar
				int nByte;
				// Copies one byte per call. The BufferedOutputStream under jarJos collects the
				// bytes before they reach the file.
				while ((nByte = oInputStream.read()) != -1) {
					jarJos.write(nByte);
				}
				try {
					oInputStream.close();
				} catch (Exception exe) {
				}
			}
		} catch (IOException exe) {
			throw exe;
		} finally {
			// If opening failed, these references are still null, and the catch-all blocks absorb
			// the resulting exception. Closing jarJos already closes checkOs and jarFos, so the
			// later closes are repeats.
			try {
				jarJos.close();
			} catch (Exception exe) {
			}
			try {
				checkOs.close();
			} catch (Exception exe) {
			}
			try {
				jarFos.close();
			} catch (Exception exe) {
			}
		}
	}

	/**
	 * Extracts the contents of the jar located at the given filePath into the directory path
	 * represented by the dir Parameter
	 * @param filePath filePath of the file whose contents need to be extracted
	 * @param dir the directory to which the files need to be extracted
	 * @throws IOException
	 */
	public static void extractJar(String filePath, String dir)
			throws IOException {
		InputStream iis = null;
		try {
			iis = new FileInputStream(filePath);
			// An empty path set means every entry is extracted.
			extractJar(iis, new HashSet(1), dir);
		} catch (IOException exe) {
			throw exe;
		} finally {
			if (iis != null) {
				iis.close();
			}
		}
	}

	/**
	 * Takes the input stream entries and extracts the entries and saves them into the current directory.
	 *
	 * The input stream is closed when done.
	 *
	 * @param iis the input stream containing the entries.
	 * @param paths the entry name prefixes to extract; null or empty extracts all entries.
	 */
	public static void extractJar(InputStream iis, Set paths)
			throws IOException {
		extractJar(iis, paths, null);
	}

	/**
	 * Takes the input stream entries and extracts the entries and saves them into the dir represented by dirName.
	 *
	 * The input stream is closed when done.
	 *
	 * @param iis the input stream containing the entries.
	 * @param paths the entry name prefixes to extract; null or empty extracts all entries.
	 * @param dirName The directory representing the dir where in the jar content needs to be extracted
	 */
	public static void extractJar(InputStream iis, Set paths, String dirName)
			throws IOException {

		ZipEntry zipEntry = null;

		ZipInputStream zis = new ZipInputStream(iis);

		try {

			while ((zipEntry = zis.getNextEntry()) != null) {
				if (paths == null || paths.isEmpty()) {
					// Null indicates all packages are included.
					extractFile(zis, zipEntry, dirName);
				} else {

					boolean res = false;

					String entryName = zipEntry.getName();

					Iterator listItr = paths.iterator();

					while (listItr.hasNext()) {

						// Plain prefix match after the platform separator becomes '/'. "com/x"
						// matches "com/x/A.class" and also "com/xy/B.class".
						if (entryName.startsWith(((String) listItr.next()).replace(
								File.separatorChar, '/'))) {
							res = true;
							break;
						}
					}

					if (res) {
						extractFile(zis, zipEntry, dirName);
					}
				}
			}
		} catch (IOException exe) {
			throw exe;
		} finally {
			if (iis != null) {
				iis.close();
			}
			if (zis != null) {
				zis.close();
			}
		}
	}

	/**
	 * Takes the input stream entries and extracts all the entries having the extension specified
	 * in the method's parameter and saves them into the dir represented by dirName.
	 *
	 * This method closes the streams on exception or at completion of the extraction;
	 * an empty extension is rejected without closing them.
	 *
	 * @param iis the input stream containing the entries.
	 * @param extension the extension of the entry to check for.
	 * @param dirName The directory representing the dir where in the jar content needs to be extracted
	 */
	public static void extractJar(InputStream iis, String extension,
			String dirName) throws IOException {
		ZipEntry zipEntry = null;

		ZipInputStream zis = new ZipInputStream(iis);
		if (extension == null || extension.equals("")) {
			throw new IOException("Jar Entry extension cannot be Empty ");
		}
		try {
			while ((zipEntry = zis.getNextEntry()) != null) {
				// A plain suffix test, so "class" without a dot also matches "Myclass".
				if (zipEntry.getName().endsWith(extension))
					extractFile(zis, zipEntry, dirName);
			}
		} catch (IOException exe) {
			throw exe;
		} finally {
			try {
				iis.close();
			} catch (Exception exe) {
				//No need to log this exception
			}
			try {
				zis.close();
			} catch (Exception exe) {
				//No need to log this exception
			}
		}
	}

	/**
	 * Extracts the contents of the jar located at the given filePath into the directory path
	 * represented by the dir Parameter depending on the extension passed as parameter.
	 * @param filePath filePath of the file whose contents need to be extracted
	 * @param extension extension of the entries in the jar so as to filter them and extract.
	 * @param dir the directory to which the files need to be extracted
	 * @throws IOException
	 */
	public static void extractFilesFromJar(String filePath,
			String extension, String dir) throws IOException {
		InputStream iis = null;
		try {
			iis = new FileInputStream(filePath);
			extractJar(iis, extension, dir);
		} catch (IOException exe) {
			throw exe;
		} finally {
			try {
				// extractJar has already closed iis. This repeat close, or a null iis after a
				// failed open, is ignored.
				iis.close();
			} catch (Exception exe) {
				//No need to log this exception
			}
		}
	}

	/**
	 *
	 * @param zipFile the archive to be extracted.
	 * @param libDir directory at which the files need to be extracted.
	 */
	public static void extractJar(ZipFile zipFile, String libDir)
			throws IOException {
		for (Enumeration eMoose = zipFile.entries(); eMoose.hasMoreElements();) {
			OutputStream out = null;

			try {
				ZipEntry oEntry = (ZipEntry) eMoose.nextElement();

				// Read the file out of the jar
				String name = oEntry.getName();
				// A name without '/' keeps nSlash at -1, so substring(0) is the whole name and the
				// file goes straight into libDir.
				int nSlash = -1;
				String sDirs = libDir;

				// Directory entries are skipped. Directories are created only as parents of file
				// entries.
				if (!oEntry.isDirectory()) {

					ensureWithin(new File(libDir + File.separator), new File(libDir
							+ File.separator + name), name);

					// Check For a Directory , then create the dir if needed
					if ((nSlash = name.lastIndexOf("/")) != -1) {
						// Example: libDir "/lib" and name "a/b/c.txt" create directory /lib/a/b
						// and write c.txt inside its canonical path.
						File dir = new File(libDir + File.separator
								+ name.substring(0, nSlash));
						if (!dir.exists()) {
							dir.mkdirs();
						}

						sDirs = dir.getCanonicalPath();
					}

					// Write out the file of the jar
					out = new FileOutputStream(sDirs + File.separator
							+ name.substring(nSlash + 1));
					// write flushes but closes neither stream.
					InputStream in = zipFile.getInputStream(oEntry);
					try {
						write(in, out);
					} finally {
						in.close();
					}
				}
			} catch (IOException exe) {
				throw exe;
			} finally {
				try {
					// out is still null for directory entries; the ignored exception covers that
					// case.
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Throws unless target resolves to base or a path under it. Callers run it before any
	 * directory or file is created for the entry.
	 */
	private static void ensureWithin(File base, File target, String entryName)
			throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The prefix ends with a separator so that base "/out" does not accept "/out2/f".
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		// Canonical paths resolve ".." segments and symbolic links, so an entry such as "../x"
		// resolves outside the base and is refused. A target equal to the base itself is accepted.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Entry " + entryName
					+ " is outside of the target directory " + base.getPath());
		}
	}

	/**
	 * Synchronized on the class, so concurrent extractions take turns copying. The buffer is 1024
	 * * 512 = 524288 bytes per call.
	 */
	private static synchronized void write(InputStream in, OutputStream out)
			throws IOException {

		byte[] byData = new byte[1024 * 512];
		while (true) {
			int nCount = in.read(byData);
			if (nCount == -1) {
				break;
			}
			out.write(byData, 0, nCount);
		}

		out.flush();
	}

	/**
	 * extracts a file corresponding to the passed ZipEntry instance.
	 *
	 * @param zis inputstream to read the entry data from.
	 * @param ze entry instance describing the entry to extract
	 * @param dirToUse Directory representing the dir where in the jar entry
	 * file needs to be extracted; null means the current directory
	 */
	public static void extractFile(ZipInputStream zis, ZipEntry ze,
			String dirToUse) throws IOException {

		// A null directory means the current working directory.
		String dirName = (dirToUse == null) ? "." : dirToUse;

		String entryName = ze.getName();

		// Entry names always use '/'; here they are converted to the platform separator.
		File newFile = new File(dirName, ze.getName().replace('/',
				File.separatorChar));

		ensureWithin(new File(dirName), newFile, entryName);

		if (ze.isDirectory()) {
			// && binds tighter than ||. This fails when a missing directory cannot be created, or
			// when the path exists as something other than a directory.
			if (!newFile.exists() && !newFile.mkdirs() || !newFile.isDirectory()) {
				throw new IOException("Could not create directory "
						+ newFile.getPath());
			}

		} else {
			if (newFile.getParent() != null) {
				File dir = new File(newFile.getParent());

				if (!dir.exists() && !dir.mkdirs() || !dir.isDirectory()) {
					throw new IOException("Could not create directory "
							+ dir.getPath());
				}
			}
			FileOutputStream baos = new FileOutputStream(newFile);
			int block = 512;
			byte[] buf = new byte[block];
			int read = 0;

			try {

				while ((read = zis.read(buf, 0, buf.length)) != -1) {
					baos.write(buf, 0, read);
				}

			} catch (IOException exe) {
				throw new IOException("Could not extract file " + entryName
						+ " to directory " + dirName + throwableToString(exe));
			} finally {
				// Runs even when writing fails, so the stream moves past this entry and the output
				// file is closed.
				zis.closeEntry();
				baos.close();
			}
		}

		// The entry time is applied to directory entries as well as to files.
		newFile.setLastModified(ze.getTime());
	}

	/**
	 * Generates all the entries in a given parent directory.
	 * @param parentDir the parent dir from which all the child entries have to be generated.
	 * @param filterName grep filter name to apply, or null for all entries.
	 * @return a hashtable containg all the generated entries. The keys are the entry names and the
	 * values are the corresponding File objects.
	 */
	public static Hashtable generateEntries(String parentDir, String filterName) {
		Hashtable entries = new Hashtable();
		populateEntries(entries, parentDir, filterName);
		return entries;
	}

	/**
	 * Generates all the entries in a given parent directory.
	 * @param parentDir the parent dir from which all the child entries have to be generated.
	 * @return a hashtable containg all the generated entries. The keys are the entry names and the
	 * values are the corresponding File objects.
	 */
	public static Hashtable generateEntries(String parentDir) {
		return generateEntries(parentDir, null);
	}

	/**
	 * generates a Map containing all entries in the given parent directory
	 * @param parentDir directory to generate entries from.
	 * @return Map containing the entries. The keys are the entry names and the values are the
	 * corresponding File objects.
	 */
	public static Map generateEntriesMap(String parentDir) {
		return generateEntriesMap(parentDir, null);
	}

	/**
	 * generates a Map containing all entries in the given parent directory that are passed through a filter.
	 * @param parentDir directory to generate entries from.
	 * @param filterName filter to use to filter entries.
	 * @return Map Map containing the entries. The keys are the entry names and the values are the
	 * corresponding File objects.
	 */
	public static Map generateEntriesMap(String parentDir, String filterName) {
		Map entries = new HashMap();
		populateEntries(entries, parentDir, filterName);
		return entries;
	}

	/**
	 * generates a Map containing all entries in the given parent directory that are passed through a filter.
	 * @param parentDir directory to generate the entries from.
	 * @param filter file name filter to use to filter out the entries.
	 * @return Map containing the entries. The keys are the entry names and the values are the corresponding
	 * File objects.
	 */
	public static Map generateFilteredEntriesMap(String parentDir,
			FilenameFilter filter) {
		Map entries = new HashMap();
		listFiles(parentDir, parentDir, entries, filter);
		return entries;
	}

	/////////////////////////////////// Private methods /////////////////////////////

	private static void populateEntries(Map entries, String parentDir,
			String name) {

		// A null name turns filtering off. Otherwise a GrepFileFilter with that name is used at
		// every level.
		if (name == null) {
			listFiles(parentDir, parentDir, entries, null);
			return;
		}

		GrepFileFilter filter = new GrepFileFilter();
		filter.setName(name);
		listFiles(parentDir, parentDir, entries, filter);
	}

	/**
	 * recursively enumerates all the entries in a given directory.
	 *
	 * @param dir directory to enumerate entries from.
	 * @param parent parent directory from which all the entries are to be enumerated.
	 * @param entries Map of entry names to the corresponding File objects.
	 * @param filter filter to filter entries(grep filter can be used).
	 */
	private static void listFiles(String dir, String parent, Map entries,
			FilenameFilter filter) {
		File fileEntry = new File(dir);
		if (!fileEntry.isFile()) {
			// filter is applied at every level, so it also decides which subdirectories are
			// entered.
			String[] subEntries = fileEntry.list(filter);
			for (int i = 0; subEntries != null && i < subEntries.length; i++) {
				listFiles(dir + File.separator + subEntries[i], parent, entries,
						filter);
			}
		} else {
			// The name is the absolute path minus the length of parent's absolute path. Example:
			// parent "/src" and file "/src/a/B.java" give "/a/B.java", then "a/B.java".
			String name = fileEntry.getAbsolutePath().substring(
					new File(parent).getAbsolutePath().length());
			if (name.startsWith(File.separator)) {
				name = name.substring(1); // For UNIX
			}
			// Keys keep the platform separator; addEntries converts it to '/'.
			entries.put(name, fileEntry);
		}
	}

	/**
	 * converts the provided string pathSpec to use '/' as the directory separator.
	 *
	 * @param pathSpec the path specification to convert.
	 * @return the string containing the converted path specification.
	 */
	public static String trim(String pathSpec) {
		// Gives '/' on any platform. Where '/' is the separator, the first replace changes nothing
		// and the second turns '\' into '/'. Where '\' is the separator, '/' first becomes '\' and
		// then every '\' becomes '/'. "a\b/c" gives "a/b/c".
		return pathSpec.replace('/', File.separatorChar).replace('\\',
				'/');
	}

	/**
	 * Adds a manifest file to the given archive.
	 * @param file String representing the file to which the MANIFEST should be added.
	 */
	public static void addManifest(String file) throws IOException,
			NoSuchAlgorithmException {

		ByteArrayOutputStream baos = null;

		try {
			baos = getManifest(file);

			if (baos != null) {
				// Through addEntry, an existing manifest is replaced rather than duplicated, and
				// the manifest becomes the first entry.
				addEntry(baos.toByteArray(), file, "META-INF/MANIFEST.MF");
			}
		} catch (IOException exe) {
			throw exe;
		} finally {
			if (baos != null) {
				baos.close();
			}
		}
	}

	/**
	 * Gives the Manifest to be added for the given file.
	 * @param file String representing the file for which Manifest needs to be generated.
	 */
	public static ByteArrayOutputStream getManifest(String file)
			throws IOException, NoSuchAlgorithmException {

		// A null file gives null, and addManifest then adds nothing.
		if (file == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// A header line and an empty line come first, then one block per entry ending in an empty
		// line. Lines end with the platform separator, so the output differs between systems.
		baos.write(header.getBytes());
		baos.write(LINE_SEPARATOR.getBytes());
		baos.write(LINE_SEPARATOR.getBytes());

		ZipFile zip = new ZipFile(file);
		Enumeration enumeration = zip.entries();

		try {
			// "SHA" is SHA-1 in the standard providers. Both digests reset after digest(), so each
			// entry starts fresh.
			MessageDigest shaDigest = MessageDigest.getInstance("SHA");
			MessageDigest md5Digest = MessageDigest.getInstance("MD5");

			while (enumeration.hasMoreElements()) {

				ZipEntry entry = (ZipEntry) enumeration.nextElement();
				String name = entry.getName();

				// The existing manifest is left out so that it is not digested into its
				// replacement.
				if (name.equals("META-INF/MANIFEST.MF")) {
					continue;
				}

				baos.write(new String(nameHeader).getBytes());
				baos.write(name.getBytes());
				baos.write(LINE_SEPARATOR.getBytes());

				// Each entry is read by reopening the archive by name. Directory entries get
				// digests of zero bytes.
				byte[] data = extractEntryInBytes(name, file);

				baos.write(digestHeader.getBytes());
				baos.write(LINE_SEPARATOR.getBytes());

				baos.write(shaHeader.getBytes());

				shaDigest.update(data);
				byte[] bt = shaDigest.digest();

				baos.write(new String(Base64.encode(bt)).getBytes());
				baos.write(LINE_SEPARATOR.getBytes());

				baos.write(md5Header.getBytes());

				md5Digest.update(data);

				bt = md5Digest.digest();

				baos.write(new String(Base64.encode(bt)).getBytes());
				baos.write(LINE_SEPARATOR.getBytes());

				baos.write(LINE_SEPARATOR.getBytes());
			}

			return baos;
		} finally {
			try {
				zip.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Extracts the binary data for an entry from a <code>JarFile</code> and saves it to a <code>File</code>.
	 *
	 * @param archive the jar archive
	 * @param entryName the name of the entry to extract
	 * @param file the java.io.File object to save the data to.
	 */
	public static void extractJarFileFromArchive(JarFile archive,
			String entryName, File file) throws IOException {

		InputStream iis = archive.getInputStream(archive.getEntry(entryName));
		FileOutputStream fos = new FileOutputStream(file);

		try {
			int read = 0;
			byte[] buf = new byte[2048];

			read = iis.read(buf);

			while (read > 0) {
				fos.write(buf, 0, read);
				read = iis.read(buf);
			}
		} catch (IOException exe) {
			throw exe;
		} finally {
			if (fos != null) {
				fos.close();
			}

			if (iis != null) {
				iis.close();
			}
		}
	}

	public static void main(String args[]) throws Exception {

		List entries = new ArrayList();
		entries.add("com/melnotec/util/codegen/CodeGenerator.class");
		entries.add("com\\melnotec\\util\\collections\\QSort.class");
		entries.add("com/melnotec/util/cluster/DirArchive.class");

		removeEntries(entries, "c:\\cvs_root\\lib\\pramati\\util1.jar");

		removeEntry("com/melnotec/util/codegen/CodeGenerator.class",
				"c:\\cvs_root\\lib\\pramati\\util1.jar");

		removeEntry("com/melnotec/util/compiler/Javac.class",
				"c:\\cvs_root\\lib\\pramati\\util1.jar");
	}
}
