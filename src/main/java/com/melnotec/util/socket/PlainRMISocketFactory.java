/*
 * RMI socket factory that makes client sockets with repeated plain connect attempts, then wraps
 * each one in TimeoutSocket with a read timeout and optional buffer sizes. Server sockets use the
 * configured backlog, or else the RMI default factory. The settings live on the one shared
 * instance from getPlainRMISocketFactory, so the setters must run before sockets are made for the
 * settings to apply. A static block looks up InetSocketAddress and Socket.connect by reflection,
 * for an extra connect step after wrapping.
 */
package com.melnotec.util.socket;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class PlainRMISocketFactory extends RMISocketFactory
		implements
			Serializable {
	private static final boolean disableExplicitConnect;
	private static boolean isJDK14;
	private static Method connectMethod;
	private static Constructor socketAddressConstructor;
	/**
	 * The version the serialization runtime computed for this class before its static
	 * class-lookup helper went, so instances written by earlier builds still read back.
	 */
	private static final long serialVersionUID = -8755415911009164827L;

	// Explicit connect via reflection is only available when java.net.InetSocketAddress exists
	static {
		// True only when the com.melnotec.net.disableexplicitconnect system property is "true". If
		// a lookup below fails, isJDK14 stays false and createSocket skips the explicit connect.
		disableExplicitConnect = Boolean
				.getBoolean("com.melnotec.net.disableexplicitconnect");
		try {
			Class inetSocketAddressClass = Class
					.forName("java.net.InetSocketAddress");
			isJDK14 = true;
			connectMethod = Socket.class
					.getMethod("connect",
							new Class[]{Class.forName("java.net.SocketAddress")});
			socketAddressConstructor = inetSocketAddressClass
					.getConstructor(new Class[]{
							String.class,
							Integer.TYPE});
		} catch (Throwable t) {
		}
	}
	private int sockTimeOutInMilliSecond = 60 * 1000;
	private int sendBuffSize = 0;
	private int recvBuffSize = 0;
	private int noOfRetries = 0;
	private int serverSocketBacklog = 0;
	public static final int TIMEOUT_WITHOUT_SSL = 0;
	public static final int TIMEOUT_WITH_SSL = 1;
	private int serverPort;
	private int socketTimeout;
	private static PlainRMISocketFactory instance = null;
	private static int hashCode;

	static {
		hashCode = PlainRMISocketFactory.class.getClass()
				.getName().hashCode();
	}

	/**
	 * Checks the field again under the class lock, so threads that race here get the same
	 * instance.
	 */
	public static PlainRMISocketFactory getPlainRMISocketFactory() {
		if (instance == null) {
			synchronized (PlainRMISocketFactory.class) {
				if (instance == null) {
					instance = new PlainRMISocketFactory();
				}
			}
		}

		return instance;
	}

	public PlainRMISocketFactory() {
	}

	public void setPort(int port) {
		this.serverPort = port;
	}

	/**
	 * Converts seconds to milliseconds; a negative value falls back to 60, so -5 gives 60000 ms.
	 */
	public void setSocketTimeout(int timeout) {
		if (timeout < 0) {
			timeout = 60;
		}
		this.sockTimeOutInMilliSecond = (timeout * 1000);
	}

	public void setSendBuffSize(int sendBuffSize) {
		this.sendBuffSize = sendBuffSize;
	}

	public void setRecvBuffSize(int recvBuffSize) {
		this.recvBuffSize = recvBuffSize;
	}

	public void setNoOfRetries(int retries) {
		// A negative count becomes 0, which means a single connect attempt.
		if (retries < 0) {
			retries = 0;
		}
		this.noOfRetries = retries;
	}

	public void setServerSocketBabklog(int size) {
		if (size < 0) {
			size = 0;
		}
		this.serverSocketBacklog = size;
	}

	public Socket createSocket(String host, int port) throws IOException {
		Socket tempSock = null;
		IOException savedException = null;
		// noOfRetries counts extra attempts: with 2 there are up to three connects, and the loop
		// stops at the first success. If all of them fail, the last IOException is thrown.
		for (int i = 0; (i <= this.noOfRetries) && (tempSock == null); i++) {
			try {
				tempSock = new Socket(host, port);
			} catch (IOException e) {
				savedException = e;
			}
		}

		if (tempSock == null) {
			throw savedException;
		}

		Socket sock = new TimeoutSocket(new TimeoutSocketImpl(tempSock));
		sock.setSoTimeout(this.sockTimeOutInMilliSecond);
		// A size of zero or less leaves the socket's buffer size as it was created.
		if (this.sendBuffSize > 0) {
			sock.setSendBufferSize(this.sendBuffSize);
		}
		if (this.recvBuffSize > 0) {
			sock.setReceiveBufferSize(this.recvBuffSize);
		}

		try {
			if ((isJDK14) && (!disableExplicitConnect)) {
				Object socketAddress = socketAddressConstructor
						.newInstance(new Object[]{host, new Integer(port)});
				connectMethod.invoke(sock, new Object[]{socketAddress});
			}
		} catch (Throwable t) {
		}

		return sock;
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		// With the default backlog of 0, the server socket comes from the RMI default factory.
		if (this.serverSocketBacklog > 0) {
			return new ServerSocket(port, this.serverSocketBacklog);
		}

		return RMISocketFactory.getDefaultSocketFactory().createServerSocket(
				port);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(hashCode());
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Replaces the class-wide hash, so reading one instance changes hashCode and equals for
		// every instance.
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
		if (obj instanceof PlainRMISocketFactory && obj.hashCode() == hashCode()) {
			return true;
		}
		return false;
	}
}
