package com.melnotec.util.j2ee;

public interface WebServerNames {

	/**
	 * Same value as ServerNames.DOCUMENT_ROOT.
	 */
	static final String PUBLIC_HTML = "public_html";
	static final String SECURE_HTML = "secure_html";
	static final String WEB_SERVER_PATH = "web_server_path";// the path in which web stuff is kept
	static final String DEFAULT_PATH = "default_path"; // path which defaults to superRoot path
	// storage of jsp generated Class Files
	public static final String JSP_CLASSES_PATH = "jsp_classes"; // path

}
