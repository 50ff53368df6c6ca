package com.melnotec.transport.util.net;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A {@link ConnectionPool} of sockets.
 */
public class SocketPool implements ConnectionPool {

	private List sockets = new ArrayList();

	/**
	 * @param props
	 *            settings of the pool; none are read yet.
	 */
	public SocketPool(Properties props) {
	}

	public synchronized void destroyPool() {
		for (int i = 0; i < sockets.size(); i++) {
			try {
				((Socket) sockets.get(i)).close();
			} catch (IOException e) {
			}
		}
		sockets.clear();
	}
}
