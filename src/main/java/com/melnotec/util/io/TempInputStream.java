package com.melnotec.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream of TempOutputStream object. It creates temporary inputStream from
 * given temporaryOutputStream, so that it's possible to get all data
 * back. This din't provide the functionality of synchronous reader and writer.
 * 
 *
 */
public class TempInputStream extends FileInputStream {
	String fileName = null;

	/**
	 * Creates TempInputStream from given TempOutputStream.
	 * @param tempFile
	 * @throws IOException
	 */
	public TempInputStream(TempOutputStream tempFile) throws IOException {
		// getName() closes the TempOutputStream first, so all written data is on disk before it is
		// opened for reading.
		super(tempFile.getName());
		this.fileName = tempFile.getName();
	}
	
	/**
	 * return temporary inputStream from given inputStream
	 * @param inStream
	 * @return a stream reading the copied data from a temporary file
	 * @throws IOException
	 */
	public static TempInputStream getTempInputStream(InputStream inStream)
			throws IOException {
		TempOutputStream tempFile = TempOutputStream.getTempOutputStream();
		byte[] bytes = new byte[2048];
		// Copies inStream to its end without closing it.
		try {
			int toRead = inStream.read(bytes);
			while (toRead > 0) {
				tempFile.write(bytes, 0, toRead);
				toRead = inStream.read(bytes);
			}
		} catch (IOException e) {
			// getName() closes the TempOutputStream before its file is deleted.
			new File(tempFile.getName()).delete();
			throw e;
		}
		return new TempInputStream(tempFile);
	}

	/**
	 * close the inputStream and deletes the file, which is used by the
	 * temporary input stream.
	 */
	public void close() throws IOException {
		super.close();
		// Closing deletes the backing file; a second close only makes a delete call on a file that
		// is already gone.
		File f = new File(fileName);
		f.delete();
	}

	/**
	 * Closes the stream and deletes the file
	 */
	protected void finalize() throws IOException {
		// Removes the file on garbage collection if the stream was never closed.
		this.close();
	}

	/**
	 * deletes the temporary files in the "temp" directory
	 */
	public static void delTmpFiles() {
		// Looks only in "temp", the default TEMPDIR of TempOutputStream, and not in a directory
		// set through setTempDir.
		delTmpFiles("temp");
	}

	/**
	 * deletes the temporary files in the mention directory
	 * @param dirName
	 */
	public static void delTmpFiles(String dirName) {
		File direc = new File(dirName);
		String list[] = direc.list();
		// list() returns null when the directory is missing or is not a directory.
		if (list != null) {
			for (int i = list.length - 1; i >= 0; i--) {
				String file = list[i];
				// Matches the "~L<hex>.tmp" names that TempOutputStream.getTempFileName creates.
				if (file.startsWith("~L") && file.endsWith(".tmp")) {
					new File(dirName, list[i]).delete();
				}
			}
		}
	}
}
