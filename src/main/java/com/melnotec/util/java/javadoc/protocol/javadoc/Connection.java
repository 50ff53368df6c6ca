/*
 * Serves javadoc-protocol URLs from in-memory HTML: connect asks the provider registered on
 * Handler for an HtmlContent keyed by the URL's file, ref and query, getInputStream exposes its
 * bytes, and initializeHeaders turns its length and timestamp into content-type, content-length
 * and last-modified entries in a MIMEHeader. Every header getter runs initializeHeaders first,
 * which connects on demand, so callers need not call connect; the inherited typed getters read
 * back through the overridden getHeaderField.
 */
package com.melnotec.util.java.javadoc.protocol.javadoc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Connection that serves Javadoc content obtained from the registered
 * {@link HtmlContentProvider}.
 */
class Connection extends URLConnection {

	/**
	 * Keys are stored lower-case, but MIMEHeader.findValue ignores case, so "Content-Length" also
	 * matches.
	 */
	private static String CONTENT_LENGTH = "content-length";

	private static String CONTENT_TYPE = "content-type";

	private static String TEXT_HTML = "text/html";

	private static String LAST_MODIFIED = "last-modified";

	private URL url = null;

	private boolean headerInitialized = false;

	private int length = 0;

	private long lastModified = 0;

	private MIMEHeader properties = new MIMEHeader();

	private HtmlContent content = null;

	private InputStream is = null;

	public Connection(URL url) {
		super(url);
		this.url = url;
	}

	/**
	 * Once connected is set, later calls return at once without asking the provider again.
	 */
	public void connect() throws IOException {
		if (!connected) {
			HtmlContentProvider htmlContentProvider = Handler
					.getHtmlContentProvider();
			if (htmlContentProvider == null) {
				throw new IOException(
						"Initialization error. No Html content provider set.");
			}
			content = htmlContentProvider.getHtmlContent(url.getFile(), url
					.getRef(), url.getQuery());
			connected = true;
		}
	}

	public Object getContent(Class[] types) throws IOException {
		initializeHeaders();
		return super.getContent(types);
	}

	public String getContentEncoding() {
		initializeHeaders();
		return super.getContentEncoding();
	}

	public int getContentLength() {
		initializeHeaders();
		return super.getContentLength();
	}

	public String getContentType() {
		initializeHeaders();
		return super.getContentType();
	}

	public long getDate() {
		initializeHeaders();
		return super.getDate();
	}

	/**
	 * Yields null instead of throwing when the content cannot be reached, so the inherited getters
	 * fall back to their default values.
	 */
	public String getHeaderField(String name) {
		initializeHeaders();
		try {
			getInputStream();
		} catch (IOException ex) {
			return null;
		}
		return properties.findValue(name);
	}

	public String getHeaderField(int n) {
		initializeHeaders();
		try {
			getInputStream();
		} catch (IOException ex) {
			return null;
		}
		return properties.getValue(n);
	}

	public String getHeaderFieldKey(int n) {
		initializeHeaders();
		try {
			getInputStream();
		} catch (IOException ex) {
			return null;
		}
		return properties.getKey(n);
	}

	/**
	 * The stream is created once and cached, so repeated calls return the same
	 * ByteArrayInputStream, already advanced by earlier reads.
	 */
	public InputStream getInputStream() throws IOException {
		connect();
		if (is == null) {
			is = content.getInputStream();
		}
		return is;
	}

	public long getLastModified() {
		initializeHeaders();
		return super.getLastModified();
	}

	public URL getURL() {
		return super.getURL();
	}

	/**
	 * Reads the headers from the content and stores them in the different
	 * variables - lastModified, length, properties
	 */
	private void initializeHeaders() {
		try {
			connect();
		} catch (IOException ex) {
			// connection failure leaves the headers unset
			return;
		}
		// A failed connect returns before headerInitialized is set, so the next getter retries;
		// only the first successful pass fills the entries, and later passes just restore
		// content-type if it is missing.
		if (!headerInitialized) {
			length = content.getLength();
			lastModified = content.getLastModified();
			properties.add(CONTENT_TYPE, TEXT_HTML);
			properties.add(CONTENT_LENGTH, String.valueOf(length));
			// A zero timestamp adds no last-modified entry, so getLastModified reports 0;
			// otherwise the HTTP date style is used in GMT, e.g. 1000 ms gives "Thu, 01 Jan 1970
			// 00:00:01 GMT".
			if (lastModified != 0) {
				Date date = new Date(lastModified);
				DateFormat fmt = new SimpleDateFormat(
						"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
				properties.add(LAST_MODIFIED, fmt.format(date));
			}
		} else if (properties.findValue(CONTENT_TYPE) == null) {
			properties.add(CONTENT_TYPE, TEXT_HTML);
		}
		headerInitialized = true;
	}
}
