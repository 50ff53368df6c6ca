/*
 * Opens client sockets with a time limit on the connect. createSocket hands the connect to an
 * AsyncConnector running on a daemon thread, waits on the connector's monitor, and then takes
 * either the socket or the exception the connector recorded. A connect that has not finished when
 * the wait ends is reported as NoRouteToHostException, and the connector is told to close any
 * socket that arrives later.
 */
package com.melnotec.util.socket;

import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessControlContext;
import java.security.AccessController;

public class MelnotecMasterSocketFactory extends MelnotecSocketFactory {
	MelnotecSocketFactory initialFactory = null;
	/**
	 * In seconds, read from the com.melnotec.sockettimeout system property; a value that is not an
	 * integer keeps the default of 15.
	 */
	private int connectTimeout = 15;
	private PLogger logger = PLogger.getLogger(MelnotecMasterSocketFactory.class.getName());

	public MelnotecMasterSocketFactory() {
		this.initialFactory = new MelnotecDirectSocketFactory();
		try {
			this.connectTimeout = Integer.parseInt(System.getProperty(
					"com.melnotec.sockettimeout", "15"));
		} catch (NumberFormatException e) {
		}
	}

	class MelnotecDirectSocketFactory extends MelnotecSocketFactory {
		public Socket createSocket(String host, int port) throws IOException {
			return new Socket(host, port);
		}

		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port);
		}
	}

	// Connects on a daemon thread and waits at most connectTimeout seconds for it
	public Socket createSocket(String host, int port) throws IOException {
		Socket s = null;
		AsyncConnector connector = new AsyncConnector(this.initialFactory,
				host, port, AccessController.getContext());
		try {
			// The caller holds the connector's monitor from before the thread starts until wait
			// releases it. So the thread's notify cannot run before the wait begins, and it cannot
			// be lost.
			synchronized (connector) {
				Thread t = new Thread(connector);
				t.setDaemon(true);
				t.start();
				try {
					// Converts seconds to milliseconds, so 15 gives 15000; a timeout of 0 waits
					// until the connector notifies. An interrupt ends the wait early, and the
					// result is then checked as it stands.
					connector.wait(this.connectTimeout * 1000);
				} catch (InterruptedException e) {
				}

				s = checkConnector(connector);
			}
			if (s == null) {
				// The thread may have stored a socket between the check and this call; notUsed
				// closes it, or sets cleanUp so the thread closes a socket that comes later.
				connector.notUsed();
				throw new NoRouteToHostException(new StringBuffer().append(
						"connect timed out: ").append(host).toString());
			}
		} catch (NoRouteToHostException e) {
			this.logger.logThrowable(e);
			throw e;
		} catch (UnknownHostException e) {
			// A host that cannot be resolved is reported the same way as a timeout.
			this.logger.logThrowable(e);
			throw new NoRouteToHostException(new StringBuffer().append(
					"connect timed out: ").append(host).toString());
		} catch (ConnectException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return s;
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		return null;
	}

	/**
	 * Rethrows what the connector thread caught. Since run only stores an Exception, any checked
	 * exception other than IOException becomes an Error. Returns null when neither a socket nor an
	 * exception has been recorded yet.
	 */
	Socket checkConnector(AsyncConnector connector) throws IOException {
		Throwable t = connector.getException();
		if (t != null) {
			t.fillInStackTrace();
			if (t instanceof IOException) {
				throw ((IOException) t);
			}
			if (t instanceof RuntimeException) {
				throw ((RuntimeException) t);
			}
			throw new Error(new StringBuffer().append(
					"internal error: unexpected checked exception: ").append(
					t.toString()).toString());
		}

		return connector.getSocket();
	}

	private class AsyncConnector implements Runnable {
		private MelnotecSocketFactory factory;
		private String host;
		private int port;
		private AccessControlContext acc;
		private Exception exception = null;
		private Socket socket = null;
		private boolean cleanUp = false;

		AsyncConnector(MelnotecSocketFactory factory, String host, int port,
				AccessControlContext acc) {
			this.factory = factory;
			this.host = host;
			this.port = port;
			this.acc = acc;
			SecurityManager s = System.getSecurityManager();
			if (s != null) {
				// The permission check runs on the calling thread before the connect thread
				// exists, so a denial is thrown straight out of createSocket.
				s.checkConnect(host, port);
			}
		}

		public void run() {
			try {
				try {
					Socket s = this.factory.createSocket(this.host, this.port);

					synchronized (this) {
						this.socket = s;
						notify();
					}

					// Close the socket if the caller has already given up on it
					synchronized (this) {
						if (this.cleanUp) {
							try {
								this.socket.close();
							} catch (IOException e) {
							}
						}
					}
				} catch (Exception e) {
					synchronized (this) {
						this.exception = e;
						notify();
					}
				}
			} finally {
			}
		}

		private synchronized Exception getException() {
			return this.exception;
		}

		private synchronized Socket getSocket() {
			return this.socket;
		}

		synchronized void notUsed() {
			if (this.socket != null) {
				try {
					this.socket.close();
				} catch (IOException e) {
				}
			}
			this.cleanUp = true;
		}
	}
}
