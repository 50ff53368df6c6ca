package com.melnotec.resource.njdbc.xa;

import com.melnotec.util.exception.ThrowableHandler;
import com.melnotec.util.messages.PLogger;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 * Bound to one MelnotecPooledConnection. A driver error marks that connection with the error
 * message and drops the reference.
 */
public class MelnotecConnectionEventListener implements
		ConnectionEventListener {

	private MelnotecPooledConnection pooledConnection;

	private static PLogger logger = PLogger
			.getLogger(MelnotecConnectionEventListener.class.getName());

	public MelnotecConnectionEventListener(
			MelnotecPooledConnection pooledConnection) {
		this.pooledConnection = pooledConnection;

	}

	/**
	 * Close events need no action from this listener.
	 */
	public void connectionClosed(ConnectionEvent event) {
		// Do Nothing
	}

	/**
	 * Notification of a connection error occurrence has been sent to
	 * registered listeners.
	 */
	public void connectionErrorOccurred(ConnectionEvent event) {
		/*
		 * Whenever a connectionErrorOccurred event is reported by the JDBC
		 * Driver, we mark the pooledConnection with the error message and
		 * drop our reference to it.
		 */
		logger.debug("Error Occurred : [{0}]", event);
		// Only the message text is stored on the pooled connection, not the SQLException itself.
		String errorStatus = ThrowableHandler.getMessage(event
				.getSQLException());
		pooledConnection.setErrorStatus(errorStatus);
		pooledConnection = null;
		logger.debug("Connection Error Status : [{0}]", errorStatus);
	}

}
