package com.melnotec.util.io;

import java.io.ByteArrayOutputStream;

/**
 * Extends <code>ByteArrayOutputStream</code> class and gives access to the
 * internal buffer without copying it.
 *
 *
 */
public class MelnotecByteArrayOutputStream
	extends ByteArrayOutputStream {

	/**
	 * Default constructor.
	 */
	public MelnotecByteArrayOutputStream() {
		super();
	}
	/**
	 * This constructor accepts size of the buffer.
	 *
	 * @param size The size of the buffer needed.
	 */
	public MelnotecByteArrayOutputStream(int size) {
		super(size);
	}
	/**
	 * Just returns the byte array without copying.
	 *
	 * @return byte[] The byte array with the contents that are been written
	 * into this stream.
	 */
	public synchronized byte[] toByteArray() {
		// Returns the internal array itself. It is usually longer than size(), and later writes
		// overwrite it or replace it when it grows, so callers must read only the first size()
		// bytes.
		return buf;
	}
}
// end of class
