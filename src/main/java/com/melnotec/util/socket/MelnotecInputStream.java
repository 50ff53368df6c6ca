/*
 * Wraps a socket's input stream so that a read timeout does not reach the caller: each
 * InterruptedIOException is logged at INFO and the read is retried until it returns data or end of
 * stream, or fails with some other IOException.
 */
package com.melnotec.util.socket;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;

public class MelnotecInputStream extends FilterInputStream {
	private String host;
	private int port;
	private static Tracer log;

	static {
		log = Tracer.getLogger(MelnotecInputStream.class.getName());
	}

	public MelnotecInputStream(InputStream in, String host, int port) {
		super(in);
		this.host = host;
		this.port = port;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		while (true) {
			try {
				return super.read(b, off, len);
			} catch (InterruptedIOException e) {
				if (log.isLoggable(Level.INFO)) {
					log.log(Level.INFO, MelnotecInputStream.class.getName(),
							"read", "Socket read timeout", e);
				}
			}

			// After a read timeout, open and close a connection to the peer before retrying
			Socket s = new Socket(this.host, this.port);
			// An IOException from opening or closing this connection ends the loop and reaches the
			// caller.
			s.close();
		}
	}
}
