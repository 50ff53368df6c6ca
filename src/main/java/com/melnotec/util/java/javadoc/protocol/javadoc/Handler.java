package com.melnotec.util.java.javadoc.protocol.javadoc;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL stream handler for the javadoc protocol.
 * <p>
 * Actual javadoc contents for a particular URL are fetched from the
 * {@link HtmlContentProvider} instance. Users should set the content provider
 * by calling setHtmlContentProvider prior to making any call to get the
 * javadoc content.
 */
public class Handler extends URLStreamHandler {

	/**
	 * One provider is shared by every handler and connection in the JVM. Each connection reads it
	 * when it connects.
	 */
	private static HtmlContentProvider contentProvider = null;

	/**
	 * No content is fetched here; the provider is consulted only when the connection connects.
	 */
	protected URLConnection openConnection(URL u) throws IOException {
		return new Connection(u);
	}

	/**
	 * The base comparison ignores the reference part. The reference is passed to the provider as
	 * javaPackageOrType, so URLs that differ only in it are different content.
	 */
	protected boolean sameFile(URL u1, URL u2) {
		boolean shouldBeSame = super.sameFile(u1, u2);
		if (shouldBeSame) {
			// The reference parts of the two URLs must be equivalent.
			String ref1 = u1.getRef();
			String ref2 = u2.getRef();
			if ((ref1 != null) && (ref2 != null)) { // both exist
				return ref1.equals(ref2);
			} else {
				// True only when both references are null; one null and one non-null counts as
				// different.
				return (ref1 == ref2); // same only if both are null
			}
		}
		return shouldBeSame;
	}

	/**
	 * Replacing the provider affects only connections that have not connected yet.
	 */
	public static void setHtmlContentProvider(HtmlContentProvider provider) {
		contentProvider = provider;
	}

	public static HtmlContentProvider getHtmlContentProvider() {
		return contentProvider;
	}
}
