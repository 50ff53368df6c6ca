/*
 * Lets an InputStream travel through Java serialization. The stream field is transient, so
 * writeObject appends the stream's bytes after the default fields and readObject collects them
 * back into an in-memory stream.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.StreamObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DefaultStreamObject implements StreamObject {

	private transient InputStream inputStream;

	/**
	 * Constructor for DefaultStreamObject.
	 */
	public DefaultStreamObject(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * @see com.melnotec.services.transport.spi.StreamObject#getInputStream()
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {

		out.defaultWriteObject();
		
		try {
			// Copies in 2048-byte chunks until read returns -1 or 0; this consumes the source
			// stream, so a second serialization of the same instance writes only what is left,
			// possibly nothing.
			byte[] buffer = new byte[2048];
			int dataRead = inputStream.read(buffer);

			while (dataRead > 0) {
				out.write(buffer, 0, dataRead);
				out.flush();
				dataRead = inputStream.read(buffer);
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * This method is automatically called during de-serialization to perform
	 * custom read of the stream object.
	 * 
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Read this instance
		in.defaultReadObject();
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		try {
			byte[] buffer = new byte[2048];
			// Reads the bytes writeObject appended until the end of this object's data, holding
			// the whole content in memory before wrapping it in a ByteArrayInputStream.
			int dataRead = in.read(buffer);

			while (dataRead > 0) {
				byteBuffer.write(buffer, 0, dataRead);
				dataRead = in.read(buffer);
			}

			inputStream = new ByteArrayInputStream(byteBuffer.toByteArray());
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so any failure here is ignored.
				byteBuffer.close();

			} catch (Exception e) {

				// Nothing to do.

			}
		}

	}
}
