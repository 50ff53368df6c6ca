/*
 * Maps integer type codes to shared RMI socket factory instances. The server lookup accepts codes
 * 0, 2 and 6, and the client lookup accepts 1, 3, 5 and 7. Every other code gives null, including
 * a client code passed to the server lookup or a server code passed to the client lookup.
 */
package com.melnotec.util.socket;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

public class MelnotecRMISocketFactory {
	public static final int DEFAULT_SERVER_SOCKET_FACTORY = 0;
	public static final int DEFAULT_CLIENT_SOCKET_FACTORY = 1;
	public static final int TIMEOUT_SERVER_SOCKET_FACTORY = 2;
	public static final int TIMEOUT_CLIENT_SOCKET_FACTORY = 3;
	public static final int SSL_CLIENT_TIMEOUT_SOCKET_FACTORY = 5;
	public static final int SSL_SERVER_SOCKET_FACTORY = 6;
	public static final int SSL_CLIENT_SOCKET_FACTORY = 7;
	private static int hashCode;

	static {

		hashCode = MelnotecRMISocketFactory.class.getClass()
				.getName().hashCode();
	}

	public static RMIServerSocketFactory getRMIServerSocketFactory(
			int serverSFType) {
		if (serverSFType == DEFAULT_SERVER_SOCKET_FACTORY) {
			// Codes 0 and 1 return the same default-factory singleton, which serves both roles;
			// likewise, codes 2 and 3 return the one PlainRMISocketFactory.
			return MelnotecDefaultSocketFactory.getMelnotecDefaultSocketFactory();
		}
		if (serverSFType == TIMEOUT_SERVER_SOCKET_FACTORY) {
			return PlainRMISocketFactory.getPlainRMISocketFactory();
		}
		if (serverSFType == SSL_SERVER_SOCKET_FACTORY) {
			return RMISSLServerSocketFactory.getRMISSLServerSocketFactory();
		}
		return null;
	}

	public static RMIClientSocketFactory getRMIClientSocketFactory(
			int clientSFType) {
		if (clientSFType == DEFAULT_CLIENT_SOCKET_FACTORY) {
			return MelnotecDefaultSocketFactory.getMelnotecDefaultSocketFactory();
		}
		if (clientSFType == TIMEOUT_CLIENT_SOCKET_FACTORY) {
			return PlainRMISocketFactory.getPlainRMISocketFactory();
		}
		// Codes 5 and 7 both return the single RMISSLClientSocketFactory, so a timeout set on it
		// applies to either code.
		if (clientSFType == SSL_CLIENT_TIMEOUT_SOCKET_FACTORY) {
			return RMISSLClientSocketFactory.getRMISSLClientSocketFactory();
		}
		if (clientSFType == SSL_CLIENT_SOCKET_FACTORY) {
			return RMISSLClientSocketFactory.getRMISSLClientSocketFactory();
		}
		return null;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(hashCode());
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		hashCode = in.readInt();
		in.defaultReadObject();
	}

	public int hashCode() {
		return hashCode;
	}

	public boolean equals(Object obj) {
		// Any object whose hashCode equals the class-wide value compares equal, whatever its
		// class.
		if (obj.hashCode() == hashCode()) {
			return true;
		}
		return false;
	}
}
