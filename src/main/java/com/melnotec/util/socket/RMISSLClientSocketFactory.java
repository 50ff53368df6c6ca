/*
 * RMI client socket factory that passes the connect to a delegate factory, whose class is named at
 * run time. Each socket the delegate returns is wrapped in TimeoutSocket with a read timeout of 10
 * seconds by default. There is one instance; setOptions builds its delegate and createSocket uses
 * it, so setOptions must be called before any socket is made.
 */
package com.melnotec.util.socket;

import com.melnotec.util.logging.Tracer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.util.Map;

public class RMISSLClientSocketFactory
		implements
			RMIClientSocketFactory,
			Serializable {
	/**
	 * The version the serialization runtime computed for this class before its static
	 * class-lookup helper went, so instances written by earlier builds still read back.
	 */
	private static final long serialVersionUID = 1981163575585971165L;
	private static Tracer log = Tracer.getLogger(
			RMISSLClientSocketFactory.class.getName());
	private RMIClientSocketFactory delegate;
	private static RMISSLClientSocketFactory rmiClientSocketFactory = null;
	private int sockTimeOutInMilliSecond = 10 * 1000;
	private static int hashCode;

	static {

		hashCode = RMISSLClientSocketFactory.class.getClass().getName()
				.hashCode();
	}

	private RMISSLClientSocketFactory() {
	}

	public static RMIClientSocketFactory getRMISSLClientSocketFactory() {
		if (rmiClientSocketFactory == null) {
			// Checks the field again under the class lock, so callers that race here share one
			// instance.
			synchronized (RMISSLClientSocketFactory.class) {
				if (rmiClientSocketFactory == null) {
					rmiClientSocketFactory = new RMISSLClientSocketFactory();
				}
			}
		}

		return rmiClientSocketFactory;
	}

	// Instantiates the named delegate factory through its constructor taking a Map
	public static void setOptions(String handler, Map p)
			throws Exception {
		// Makes sure the singleton exists, because the delegate is assigned on it directly. The
		// handler class needs a public constructor that takes a Map. Failures in the class lookup,
		// the constructor or the cast propagate to the caller, and a successful call replaces the
		// delegate for every user.
		getRMISSLClientSocketFactory();
		Object[] args = {p};

		Class[] argsDef = {Map.class};
		Constructor cons = Class.forName(handler)
				.getConstructor(argsDef);
		rmiClientSocketFactory.delegate = (RMIClientSocketFactory) cons
				.newInstance(args);
	}

	public void setSocketTimeout(int timeout) {
		// Converts seconds to milliseconds, so 30 gives 30000; the value is not range-checked
		// here.
		this.sockTimeOutInMilliSecond = (timeout * 1000);
	}

	public Socket createSocket(String host, int port) throws IOException {
		Socket tempSock = this.delegate.createSocket(host, port);
		Socket sock = new TimeoutSocket(new TimeoutSocketImpl(tempSock));
		sock.setSoTimeout(this.sockTimeOutInMilliSecond);

		return sock;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(hashCode());
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Overwrites the hash shared by all instances of the class.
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
		if (obj instanceof RMISSLClientSocketFactory && obj.hashCode() == hashCode()) {
			return true;
		}
		return false;
	}
}
