/*
 * Abstract socket factory with one process-wide slot. setSocketFactory fills the slot at most
 * once. getSocketFactory returns whatever has been installed, or, while nothing is, the
 * MelnotecMasterSocketFactory created when the class loads.
 */
package com.melnotec.util.socket;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public abstract class MelnotecSocketFactory {
	private static MelnotecSocketFactory factory = null;
	private static MelnotecSocketFactory defaultSocketFactory = new MelnotecMasterSocketFactory();

	public abstract Socket createSocket(String host, int port)
			throws IOException;

	public abstract ServerSocket createServerSocket(int port)
			throws IOException;

	public static synchronized void setSocketFactory(MelnotecSocketFactory fac)
			throws IOException {
		// A second installation fails with SocketException; installing null leaves the slot empty,
		// so a later call can still fill it.
		if (factory != null) {
			throw new SocketException("factory already defined");
		}
		SecurityManager security = System.getSecurityManager();
		if (security != null) {
			security.checkSetFactory();
		}
		factory = fac;
	}

	public static synchronized MelnotecSocketFactory getSocketFactory() {
		if (factory == null) {
			return defaultSocketFactory;
		}
		return factory;
	}

	public static synchronized MelnotecSocketFactory getDefaultSocketFactory() {
		// Builds a new master factory only when the static default is null.
		if (defaultSocketFactory == null) {
			defaultSocketFactory = new MelnotecMasterSocketFactory();
		}
		return defaultSocketFactory;
	}
}
