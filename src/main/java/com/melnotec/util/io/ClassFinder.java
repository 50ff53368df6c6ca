package com.melnotec.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Finds class and resource bytes across an ordered list of directories and archives. Earlier
 * search path entries take priority over later ones.
 */
public final class ClassFinder {
	static char FS = File.separatorChar;

	private List pathList = null;

	/**
	 * Constructor
	 * @param searchPath A delimited path string
	 * @param delimiters Delimter characters
	 */
	public ClassFinder(String searchPath, String delimiters) {
		tokenizeIt(searchPath, delimiters);
	}

	/**
	 * Replaces the whole search path. Duplicates are dropped and the first occurrence keeps its
	 * place. An empty string gives an empty path.
	 */
	public void tokenizeIt(String searchPath, String delimiters) {
		StringTokenizer pathElements = new StringTokenizer(searchPath, delimiters);

		pathList = new ArrayList(pathElements.countTokens());
		int countTokens = 0;

		while (pathElements.hasMoreTokens()) {
			String pathElement = pathElements.nextToken();

			addToSearchPath(pathElement);
			countTokens++;
		}
	}

	/**
	 * A duplicate is ignored, so an element keeps the priority of its first position.
	 */
	public void addToSearchPath(String element) {
		if (!pathList.contains(element)) {
			pathList.add(element);
		}
	}

	public void removeFromSearchPath(String element) {
		pathList.remove(element);
	}

	/**
	 * Returns the live list, so changes to it change the search order.
	 */
	public List getSearchPath() {
		return pathList;
	}

	public String[] listSearchPath() {
		String[] paths = new String[pathList.size()];
		for (int i = 0; i < pathList.size(); i++) {
			paths[i] = (String) pathList.get(i);
		}

		return paths;
	}

	public byte[] getClassBytes(String className) {
		// For example, "a.b.C" becomes "a/b/C.class" with '/' as separator, or "a\b\C.class" on
		// Windows. The zip readers turn '\' back into '/'.
		String fileName = className.replace('.', FS) + ".class";
		return getFileBytes(fileName);
	}

	/**
	 * ".jar" and ".ear" files are read as archives and directories are walked. Anything else gives
	 * an empty map. The archive readers return null if reading fails.
	 */
	public Map getAllClass(String path) {
		if (path.endsWith(".jar")) {
			return getAllClassesFromZip(path);
		}
		if (path.endsWith(".ear")) {
			return getAllFromZippedZipFile(path);
		}
		else if (new File(path).isDirectory()) {
			return getAllClassesFromDir(path, null);
		}
		else {
			return new HashMap();
		}
	}

	/**
	 * Walks the tree recursively and adds every ".class" file to nameVsBytes under its dotted
	 * name. The name is the path after the first "classes" segment, so "/app/classes/a/b/C.class"
	 * gives "a.b.C".
	 */
	public Map getAllClassesFromDir(String path, Map nameVsBytes) {
		if (nameVsBytes == null) {
			nameVsBytes = new HashMap();
		}
		File file = new File(path);
		if (!file.isDirectory()) {
			return nameVsBytes;
		}
		File[] list = file.listFiles();
		String fileName;
		for (int i = 0; i < list.length; i++) {
			// Files that are not class files reach the recursive call, which returns at once
			// because they are not directories.
			if (list[i].isDirectory() || !list[i].getName().endsWith(".class")) {
				getAllClassesFromDir(list[i].getAbsolutePath(), nameVsBytes);
			}
			else {
				String absolutePath = list[i].getAbsolutePath();
				int classesIndex = absolutePath.indexOf("classes");
				if (classesIndex == -1) {
					continue;
				}
				String shortPath = absolutePath.substring(classesIndex, absolutePath.length());
				fileName = shortPath.substring(shortPath.indexOf(File.separator) + 1, shortPath.length()).replace(FS,
						'.');
				nameVsBytes.put(fileName.substring(0, fileName.indexOf(".class")), getByteArrayForFile(absolutePath));
			}
		}

		return nameVsBytes;
	}

	/**
	 * Reads the whole file and returns null on any failure.
	 */
	private byte[] getByteArrayForFile(String fileName) {
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			File file = new File(fileName);
			fis = new FileInputStream(file);
			bos = null;
			bos = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			for (int n = fis.read(buf); n > 0; n = fis.read(buf)) {
				bos.write(buf, 0, n);
			}
			bos.flush();
			return bos.toByteArray();
		}
		catch (Exception ex) {
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (Exception ex) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				}
				catch (Exception ex) {
				}
			}
		}

		return null;
	}

	/**
	 * Stops at the first path entry that yields bytes, so later entries are not searched. An entry
	 * that is neither a directory nor a known archive suffix is still tried as a directory.
	 */
	public byte[] getFileBytes(String fileName) {
		int elements = pathList.size();
		String path;
		byte[] bytes = null;

		// Go through path looking for file

		for (int i = 0; ((i < elements) && (bytes == null)); i++) {
			path = (String) pathList.get(i);
			File file = new File(path);

			if (file.isDirectory()) {
				bytes = getFromDisk(path, fileName);
				continue;
			}
			else if (path.endsWith(".jar") || path.endsWith(".zip")) {
				bytes = getFromZipFile(path, fileName);
				continue;
			}
			else if (path.endsWith(".ear")) {
				bytes = getFromZippedZipFile(path, fileName);
				continue;
			}
			else {
				bytes = getFromDisk(path, fileName); // Just in case

				continue;
			}
		}

		return bytes; // null if not found
	}

	/**
	 * Returns the first match as a file: or jar: URL. ".ear" entries are not searched here. An I/O
	 * error on one entry is reported and the search goes on to the next.
	 */
	public URL findResource(String resourceName) {
		// Zip entries use '/' as separator.
		String resourcePath = resourceName.replace('\\', '/');
		int pathCount = pathList.size();

		for (int index = 0; index < pathCount; index++) {
			try {
				String path = (String) pathList.get(index);

				File classPathFile = new File(path);
				if (classPathFile.isDirectory()) {
					if (isInDisk(path, resourcePath)) {
						return constructURLFromDir(classPathFile, resourcePath);
					}
				}
				else if (path.endsWith(".jar") || path.endsWith(".zip")) {
					if (isInZipFile(path, resourcePath)) {
						return constructURLFromZip(classPathFile, resourcePath);
					}
				}
			}
			catch(MalformedURLException mex) {
				mex.printStackTrace();
			}
			catch(IOException ex) {
				ex.printStackTrace();

				System.out.println("IOException while searching " + pathList.get(index));
			}
		}

		return null;
	}

	/**
	 * Returns all matches in search path order, or an empty enumeration if there are none.
	 */
	public Enumeration findResources(String resourceName) {

		List urls = new ArrayList();

		// Zip entries use '/' as separator.
		resourceName = resourceName.replace('\\', '/');

		int pathCount = pathList.size();
		for (int index = 0; index < pathCount; index++) {
			try {
				String path = (String) pathList.get(index);

				File classPathFile = new File(path);
				if (classPathFile.isDirectory()) {
					if (isInDisk(path, resourceName)) {
						urls.add(constructURLFromDir(classPathFile, resourceName));
					}
				}
				else if (path.endsWith(".jar") || path.endsWith(".zip")) {
					if (isInZipFile(path, resourceName)) {
						urls.add(constructURLFromZip(classPathFile, resourceName));
					}
				}
			}
			catch(MalformedURLException mex) {
				mex.printStackTrace();
			}
			catch(IOException ex) {
				ex.printStackTrace();

				System.out.println("IOException while searching " + pathList.get(index));
			}
		}

		return Collections.enumeration(urls);
	}


	private URL constructURLFromDir(File baseDir, String entryName) throws MalformedURLException {
		File urlFile = new File(baseDir, entryName);
		return urlFile.toURL();
	}

	private URL constructURLFromZip(File zipFile, String entryName) throws MalformedURLException {
		// For example, "/lib/a.jar" with "x/y.txt" gives "jar:file:/lib/a.jar!/x/y.txt".
		return new URL("jar", "",  -1, zipFile.toURL()+ "!/" + entryName );
	}

	/**
	 * Get a byte array for the named file in a disk directory
	 *
	 * @param dir The disk directory to search
	 * @param name Name of the file to read
	 * @return A byte array containing the file's data or null if the
	 * file could not be found
	 */
	public byte[] getFromDisk(String dir, String name) {
		File fil = new File(dir, name);

		if (!fil.exists()) {
			return null;
		}
		return getByteArrayForFile(fil.getPath());
	}

	public boolean isInDisk(String dir, String name) {
		File fil = new File(dir, name);
		return fil.exists();
	}

	/**
	 * Get a byte array for the named file in a zip file
	 *
	 * @param zipName Name of the zipfile to read
	 * @param name Name of the file to read from the zip file
	 * @return A byte array containing the file's data or null if the
	 * file could not be found
	 */
	public byte[] getFromZipFile(String zipName, String name) {
		byte data[] = null;
		FileInputStream fin = null;
		ZipInputStream zin = null;
		String prefix = "";
		ZipEntry entry;
		name = name.replace('\\', '/');

		// Open the zip file and iterate through its entries until
		// we find a name that matches what we were looking for

		try {
			fin = new FileInputStream(zipName);
			zin = new ZipInputStream(fin);

			entry = null;

			// Scans entries in order. When it stops, the stream is positioned at the matching
			// entry's data.
			while (((entry = zin.getNextEntry()) != null) && !name.equals(entry.getName().replace('\\', '/'))) {}

			// If found, read the data from the zip file

			if (entry != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				byte[] buf = new byte[1024];

				// read returns -1 at the end of the current entry, not at the end of the
				// archive.
				for (int n = 0; (n = zin.read(buf)) > 0; ) {
					bos.write(buf, 0, n);
				}

				bos.flush();

				data = bos.toByteArray(); // Success

			}

		}
		catch(Exception ignore) {
		}

		// Close the zip file, ignoring any (already handled) errors

		try {
			zin.close();
			fin.close();
		}
		catch(Exception ignore) {
		}

		return data; // Either null or we found the data
	}

	/**
	 * Looks up the exact entry name without normalising backslashes. The archive is closed even if
	 * the lookup throws.
	 */
	public boolean isInZipFile(String zipFileName, String name) throws IOException {

		ZipFile zipFile = null;
		boolean isInZip = false;

		try {
			zipFile = new ZipFile(zipFileName);
			isInZip = zipFile.getEntry(name) != null;
		}
		finally {
			if (zipFile != null) {
				zipFile.close();
			}
		}
		return isInZip;
	}
	
	/**
	 * Collects every entry whose name contains ".class", keyed by the dotted name before it, so
	 * "a/b/C.class" gives "a.b.C". Returns null if the archive cannot be opened or read.
	 */
	public Map getAllClassesFromZip(String zipName) {

		Map nameVsBytes = new HashMap();
		FileInputStream fin = null;
		ZipInputStream zin = null;
		ZipEntry entry;

		try {
			fin = new FileInputStream(zipName);
			zin = new ZipInputStream(fin);
			entry = null;
			while ((entry = zin.getNextEntry()) != null) {
				String entryName = entry.getName().replace('\\', '/');
				int index = entryName.indexOf(".class");
				if (index != -1) {

					entryName = entryName.substring(0, index);

					entryName = entryName.replace('/', '.');

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					byte[] buf = new byte[1024];

					for (int n = 0; (n = zin.read(buf)) > 0; ) {
						bos.write(buf, 0, n);
					}

					bos.flush();

					nameVsBytes.put(entryName, bos.toByteArray());

				}
			}
		}
		catch(Exception ignore) {
			nameVsBytes = null;
		}

		// Close the zip file, ignoring any (already handled) errors

		try {
			zin.close();
			fin.close();
		}
		catch(Exception ignore) {
		}

		return nameVsBytes; // Either null or we found the data
	}

	/**
	 * Get a byte array for the named file in a zipped zip file
	 *
	 * @param zipName Name of zip that contains a zip file containing the
	 * named file

	 *
	 * @return A byte array containing the file's data or null if the
	 * file could not be found
	 */
	public byte[] getFromZippedZipFile(String zipName, String name) {
		byte data[] = null;
		FileInputStream fin = null;
		ByteArrayInputStream parentZip = null;
		ZipInputStream zip = null;
		ZipInputStream zin = null;
		String prefix = "";
		ZipEntry zipEntry;
		name = name.replace('\\', '/');

		// Open the zip file and search each contained jar until
		// the named entry is found

		try {
			fin = new FileInputStream(zipName);
			zip = new ZipInputStream(fin);

			zipEntry = null;

			// A ZipInputStream cannot seek, so each nested ".jar" is buffered whole in memory
			// before it is scanned. The search stops at the first jar that holds the entry.
			while ((zipEntry = zip.getNextEntry()) != null) {
				if (zipEntry.getName().endsWith(".jar")) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					byte[] buf = new byte[1024];

					try {
						for (int n = 0; (n = zip.read(buf)) > 0; ) {
							bos.write(buf, 0, n);
						}

						bos.flush();
					}
					catch(Exception ignore) {
					}

					parentZip = new ByteArrayInputStream(bos.toByteArray());
					zin = new ZipInputStream(parentZip);
					prefix = "";
					ZipEntry entry;

					// After this loop, entry is non-null only when a matching name was found.
					while ((entry = zin.getNextEntry()) != null) {
						if (name.equals(entry.getName().replace('\\', '/'))) {
							break;
						}
					}

					// If found, read the data from the zip file

					if (entry != null) {
						ByteArrayOutputStream bos1 = new ByteArrayOutputStream();

						byte[] buf1 = new byte[1024];

						for (int n1 = 0; (n1 = zin.read(buf1)) > 0; ) {
							bos1.write(buf1, 0, n1);
						}

						bos1.flush();

						data = bos1.toByteArray(); // Success

						break;
					}
				}
			}
		}
		catch(Exception ignore) {
		}

		// Close the zip file(s), ignoring any (already handled) errors

		try {
			if (zin != null) {
				zin.close();
			}
			if (parentZip != null) {
				parentZip.close();
			}
			zip.close();
			fin.close();
		}
		catch(Exception ignore) {
		}

		return data; // Either null or we found the data
	}

	/**
	 * Merges the classes of every nested ".jar" into one map. A class in a later jar replaces one
	 * of the same name from an earlier jar. Returns null if reading fails.
	 */
	public Map getAllFromZippedZipFile(String zipName) {
		Map nameVsBytes = new HashMap();

		FileInputStream fin = null;
		ByteArrayInputStream parentZipBis = null;
		ZipInputStream parentZipZis = null;
		ZipInputStream zin = null;
		String prefix = "";
		ZipEntry parentZipEntry;

		// Open the zip file and collect the classes of every
		// jar it contains

		try {
			fin = new FileInputStream(zipName);
			parentZipZis = new ZipInputStream(fin);
			parentZipEntry = null;
			while((parentZipEntry = parentZipZis.getNextEntry()) != null) {
				if (parentZipEntry.getName().endsWith(".jar")) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					byte[] buf = new byte[1024];

					try {
						for (int n = 0; (n = parentZipZis.read(buf)) > 0; ) {
							bos.write(buf, 0, n);
						}

						bos.flush();
					}
					catch(Exception ignore) {
					}

					parentZipBis = new ByteArrayInputStream(bos.toByteArray());
					zin = new ZipInputStream(parentZipBis);
					prefix = "";
					ZipEntry entry;
					while((entry = zin.getNextEntry()) != null) {
						String entryName = entry.getName();
						// Class name, so gets the class bytes and put it into the nameVsBytes
						int index = entryName.indexOf(".class");
						if (index != -1) {

							entryName = entryName.substring(0, index);

							entryName = entryName.replace('/', '.');

							ByteArrayOutputStream entryBos = new ByteArrayOutputStream();

							byte[] buf1 = new byte[1024];

							for (int n1 = 0; (n1 = zin.read(buf1)) > 0; ) {
								entryBos.write(buf1, 0, n1);
							}

							entryBos.flush();

							nameVsBytes.put(entryName, entryBos.toByteArray());

						}
					}

				}
			}
		}
		catch(Exception ignore) {
			nameVsBytes = null;
		}

		// Close the zip file(s), ignoring any (already handled) errors

		try {
			if (zin != null) {
				zin.close();
			}
			if (parentZipBis != null) {
				parentZipBis.close();
			}
			parentZipZis.close();
			fin.close();
		}
		catch(Exception ignore) {
		}
		return nameVsBytes; // Either null or we found the data
	 }
	 
	/**
	 * Arguments are a search path, its delimiters and a class name.
	 */
	public static void main(String[] args) throws Exception {
		ClassFinder jcld = new ClassFinder(args[0], args[1]);
		byte[] data = jcld.getClassBytes(args[2]);

		System.out.println((data != null) ? "found" : "not found");
	}
}
