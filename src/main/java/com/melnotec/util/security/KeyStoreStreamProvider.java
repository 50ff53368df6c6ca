package com.melnotec.util.security;

import com.melnotec.util.j2ee.RuntimeRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hands out the streams of the server's key stores. Both stores are files in the server's
 * configuration directory: "servercerts" holds the server's key pairs, "trustedcacerts" the
 * trusted CA certificates (the same files the security persistence handler saves to the database).
 */
public class KeyStoreStreamProvider {

	/** The store of the server's own key pairs and certificates. */
	public static final int SERVER_CERTS = 1;

	/** The store of the trusted CA certificates. */
	public static final int TRUSTED_CA_CERTS = 2;

	private static final String SERVER_CERTS_FILE = "servercerts";
	private static final String TRUSTED_CA_CERTS_FILE = "trustedcacerts";

	private static KeyStoreStreamProvider provider = new KeyStoreStreamProvider();

	public static KeyStoreStreamProvider getStreamProvider() {
		return provider;
	}

	/**
	 * Opens the key store of the given type (SERVER_CERTS or TRUSTED_CA_CERTS). The caller closes
	 * the stream.
	 *
	 * @throws IOException if the type is unknown, the configuration directory is not known, or the
	 *         store file cannot be opened.
	 */
	public InputStream getInputStream(int type) throws IOException {
		String fileName;
		switch (type) {
			case SERVER_CERTS:
				fileName = SERVER_CERTS_FILE;
				break;
			case TRUSTED_CA_CERTS:
				fileName = TRUSTED_CA_CERTS_FILE;
				break;
			default:
				throw new IOException("Unknown key store type " + type);
		}
		String configDir = (String) RuntimeRepository.get(RuntimeRepository.CONFIG_DIR);
		if (configDir == null) {
			throw new IOException("Configuration directory not known; cannot read key store " + fileName);
		}
		return new FileInputStream(new File(configDir, fileName));
	}
}
