package com.melnotec.util.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffers the content/bytes written to this OutputStream and writes the
 * contents to the underlying OutputStream if the buffer is full.
 */
public class MelnotecBufferedOutputStream extends BufferedOutputStream {
	/**
	 * Counts bytes handed from the buffer to the underlying stream by the writes and flush below; getSize
	 * adds what is still buffered.
	 */
	private int size = 0;
	
	/**
	 * Creates a <code>MelnotecBufferedOutputStream</code> default size of 8K.
	 *
	 * @param outStr The underlying <code>OutputStream</code> instance.
	 */
	public MelnotecBufferedOutputStream(OutputStream outStr) {
		super(outStr);
	}
	/**
	 * Creates a <code>MelnotecBufferedOutputStream</code> with the specified
	 * size.
	 *
	 * @param outStr The underlying <code>OutputStream</code> instance.
	 * @param size The size of the buffer
	 */
	public MelnotecBufferedOutputStream(OutputStream outStr, int size) {
		super(outStr, size);
	}
	/**
	 * Overrides super class's method.
	 *
	 * @param ch The byte to write
	 * @throws IOException
	 */
	public synchronized void write(int ch) throws IOException {
		// The superclass flushes a full buffer before storing the byte, so those count bytes leave
		// now.
		if (count>= buf.length)
			size+=count;
		super.write(ch);
	}
	/**
	 * Overrides super class's method.
	 *
	 * @param byteArr The byte array to write
	 * @param offset The offset from which operation is performed
	 * @param length The number of bytes to be written
	 * @throws IOException
	 */
	public synchronized void write(byte[] byteArr, int offset, int length) throws IOException {
		// A write at least as large as the buffer flushes the buffer and goes straight through, so
		// both amounts leave. A smaller write that does not fit flushes the buffer first: with an
		// 8192-byte buffer holding 8000, writing 500 adds 8000 here and leaves 500 buffered.
		if (length >= buf.length)
			size+=length + count;
		else if (length > buf.length - count)
			size += count;
		super.write(byteArr, offset, length);
	}
	/**
	 * Overrides the same method from super class, for synchronization.
	 *
	 * @throws  IOException  if an I/O error occurs.
	 */
	public synchronized void flush()throws IOException {
		size += count;
		super.flush();
	}
	public int getSize() {
		return size + count;
	}
}
// end of class
