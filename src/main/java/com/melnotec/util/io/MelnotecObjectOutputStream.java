package com.melnotec.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * <code>MelnotecObjectOutputStream</code> is a subclass of 
 * java.io.ObjectOutputStream to provide user with the socket size of a
 * byte stream.
 * 
 */
public class MelnotecObjectOutputStream extends ObjectOutputStream {
	/**
	 * Stream that flush() pushes to and reads the byte count from; stays null when the protected
	 * no-argument constructor is used.
	 */
	OutputStream out;
	private int size = 0;
	/** The underlying stream's running byte count at the previous flush. */
	private int flushed = 0;
	
	/**
	 * Creates an ObjectOutputStream object.
	 * 
	 * @param out	the underlying stream
	 * @throws IOException
	 */
	public MelnotecObjectOutputStream(OutputStream out) throws IOException {
        super(out);
		this.out = out;		
    }

	protected MelnotecObjectOutputStream() throws IOException, SecurityException {
		super();
	}

	/**
	 * Returns the socket size of the current byte stream and resets it.
	 * 
	 * @return	In the MelnotecObjectOutputStream, object which has been
	 * 			serialized and written onto socket.
	 */
	public int getSize() {
		// Returns the bytes counted since the previous call and starts the count again at zero.
		int ret = size;
		size = 0;
		return ret;
	}

	/**
	 * Flushes the underlying stream
	 */
	public void flush() throws IOException {
		// Only a MelnotecBufferedOutputStream reports a byte count, a running total, so what it
		// gained since the previous flush is added; with any other stream the size is left unchanged.
		drain();
		if (out instanceof MelnotecBufferedOutputStream) {
			int total = ((MelnotecBufferedOutputStream) out).getSize();
			size += total - flushed;
			flushed = total;
		}
		out.flush();
	}
}
