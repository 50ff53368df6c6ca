package com.melnotec.util.socket;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * RMI socket factory that uses plain sockets. Server sockets come from the RMI default factory.
 */
public class MelnotecDefaultSocketFactory extends RMISocketFactory
		implements
			Serializable {
	private static MelnotecDefaultSocketFactory defaultSocketFactory = null;
	private static int hashCode;
	/**
	 * The version the serialization runtime computed for this class before its static
	 * class-lookup helper went, so instances written by earlier builds still read back.
	 */
	private static final long serialVersionUID = -3661325202284560034L;

	static {

		hashCode = MelnotecDefaultSocketFactory.class.getClass()
				.getName().hashCode();
	}

	/**
	 * Lazily created without locking, so concurrent first calls may each build an instance.
	 */
	public static MelnotecDefaultSocketFactory getMelnotecDefaultSocketFactory() {
		if (defaultSocketFactory == null) {
			defaultSocketFactory = new MelnotecDefaultSocketFactory();
		}

		return defaultSocketFactory;
	}

	public MelnotecDefaultSocketFactory() {
	}

	public Socket createSocket(String host, int port) throws IOException {
		return new Socket(host, port);
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		return RMISocketFactory.getDefaultSocketFactory().createServerSocket(
				port);
	}

	/**
	 * The hash is written ahead of the default fields. readObject reads them back in that order.
	 */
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

	/**
	 * Equal to another factory of this class with the same hash code; null gives false.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof MelnotecDefaultSocketFactory && obj.hashCode() == hashCode()) {
			return true;
		}
		return false;
	}
}
