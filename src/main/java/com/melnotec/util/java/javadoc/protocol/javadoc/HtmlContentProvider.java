package com.melnotec.util.java.javadoc.protocol.javadoc;

/**
 * Provides HTML content for the javadoc protocol URLs.
 * <p>
 * A content provider needs to be registered by calling
 * com.melnotec.util.java.javadoc.protocol.javadoc.Handler.setHtmlContentProvider(HtmlContentProvider).
 */
public interface HtmlContentProvider {
	/**
	 * Gets the HTML content for the given javadoc URL. Implementors are free
	 * to get this HTML content from any source, including a local file, a
	 * string or other remote URLs.
	 * 
	 * @param baseJavaDocUrl
	 *            - the file part of the javadoc URL.
	 * @param javaPackageOrType -
	 *            the reference part of the javadoc URL.
	 * @param index
	 *            - the query part of the javadoc URL.
	 * @return the HTML content for the URL.
	 */
	HtmlContent getHtmlContent(String baseJavaDocUrl, String javaPackageOrType,
			String index);
}
