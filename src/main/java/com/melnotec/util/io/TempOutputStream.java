package com.melnotec.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Output stream that writes to a uniquely named temporary file
 */
public class TempOutputStream extends FileOutputStream {
	/**
	 * Relative to the working directory and shared by all streams; setTempDir affects only names
	 * created later.
	 */
	private static String TEMPDIR = "temp";
	
	String fileName = null;

	boolean closed = false;

	static Random rand = new Random(System.currentTimeMillis());

	/**
	 * Sets the name of the directory to be used for creating temporary files
	 * locally
	 * 
	 * @param tmpDir
	 *            <code>String</code>
	 */
	public synchronized static void setTempDir(String tmpDir) {
		TEMPDIR = tmpDir;
	}

	/**
	 * Gives a new <code>TempOutputStream</code> Object
	 * 
	 * @return <code>TempOutputStream</code>
	 * @throws IOException
	 */
	public synchronized static TempOutputStream getTempOutputStream()
			throws IOException {
		return new TempOutputStream(getTempFileName());
	}

	/**
	 * Gives a new temporary file name
	 * 
	 * @return <code>String</code>
	 */
	public static synchronized String getTempFileName() {
		char separator = File.separatorChar;
		// mkdir creates only the last directory level and its result is ignored; if the parent is
		// missing, opening the file fails later.
		new File(TEMPDIR).mkdir();
		while (true) {
			// Example: 255 gives "~LFF.tmp", and -1 gives "~LFFFFFFFF.tmp".
			int i = rand.nextInt();
			String fileName = TEMPDIR + separator + "~L"
					+ Integer.toHexString(i).toUpperCase() + ".tmp";
			File f = new File(fileName);
			// Only checks that the name is free without creating the file. getTempOutputStream
			// creates the file while still holding the class lock, so its own calls never pick the
			// same name.
			if (!f.exists()) {
				return fileName;
			}
		}
	}

	TempOutputStream(String tmpFileName) throws IOException {
		super(tmpFileName);
		this.fileName = tmpFileName;
	}

	/**
	 * Gets the name of the temporary file, closing the stream first
	 * 
	 * @return <code>String</code>
	 * @throws IOException
	 */
	public String getName() throws IOException {
		// Asking for the name closes the stream, so nothing more can be written after it.
		if (!closed) {
			this.close();
		}
		return fileName;
	}

	/**
	 * Explicitly closes the stream without which all the data written may not
	 * be alloted to the stream
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		// The closed flag keeps repeated close() calls from reaching the file stream again.
		if (!closed) {
			super.close();
		}
		closed = true;
	}

	/**
	 * Writes the contents to this out put stream
	 * 
	 * @param ins <code>InputStream</code>
	 * @return <code>int</code> number of bytes written to this output stream
	 * @throws IOException
	 */
	public int write(InputStream ins) throws IOException {
		// Copies ins to its end without closing it. The returned count wraps past
		// Integer.MAX_VALUE.
		byte[] bytes = new byte[1024];
		int writeCount = 0;
		int toRead = ins.read(bytes);
		while (toRead > 0) {
			super.write(bytes, 0, toRead);
			writeCount += toRead;
			toRead = ins.read(bytes);
		}
		return writeCount;
	}
}
