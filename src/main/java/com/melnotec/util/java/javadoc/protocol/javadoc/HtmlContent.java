package com.melnotec.util.java.javadoc.protocol.javadoc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * This class is an encapsulation of the HTML content for a Java doc url. This
 * class returns the InputStream of the HTML content and also the length and
 * lastModified data.
 */
public class HtmlContent {

	private long lastModified;

	private byte[] content;

	/**
	 * The array is stored as given, not copied. Later changes by the caller show in getLength and
	 * in new streams.
	 */
	public HtmlContent(long lastModified, byte[] content) {
		this.lastModified = lastModified;
		this.content = content;
	}

	/**
	 * A length in bytes, used for the content-length header.
	 */
	public int getLength() {
		return content.length;
	}

	public long getLastModified() {
		return lastModified;
	}

	/**
	 * Each call returns a new stream starting at the first byte.
	 */
	public InputStream getInputStream() {
		return new ByteArrayInputStream(content);
	}
}
