package com.melnotec.jms.client;

import com.melnotec.jms.core.PingFailedException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import javax.jms.JMSException;

/**
 * pings rSvrImpl periodically until closed
 *
 */
public class Ping extends Thread
{

	private RemoteServerImplWrapper rSvrImpl;

	/**
	 * flag to exit the thread
	 */
	private boolean closed = false;
	
	/**
	 * jms connection to be used to get the client id or connection status
	 */
	private JMSConnection jmsConnection;
	
	private static Tracer tracer;
	
	/**
	 * starts pinging the server for the given connection.
	 *
	 * @param jmsConnection connection whose client id is pinged
	 * @param rSvrImpl server to ping
	 */
	
	public void start(JMSConnection jmsConnection, RemoteServerImplWrapper rSvrImpl) {
	  // Use this method rather than plain start(), or run pings with these fields still null.
	  tracer = Tracer.getLogger(Ping.class.getName());
	  this.rSvrImpl = rSvrImpl;
	  this.jmsConnection = jmsConnection;
	  start(); 	 
	}

	
	/**
	 * ping the system till my flag is set to close
	 */
	public void run() {
		try {
			while (true) {
				// The first ping goes out only after the first five-minute sleep; close()
				// interrupts this sleep and ends the thread.
				sleep(300000);// 5 minutes
				
				if (closed)
					return;

				rSvrImpl.ping(jmsConnection.getClientInfo().getClientID());
			}
		}
		catch (PingFailedException e) {
			// A failed ping ends the thread after the connection's exception listener is told.
			try {
				jmsConnection.getExceptionListener().onException(e);
			}
			catch (JMSException e1) {
				tracer.throwing(Level.SEVERE, e1);
			}
		}
		catch (JMSException e) {
			tracer.throwing(Level.SEVERE, e);
		}
		catch (InterruptedException e) {
			tracer.throwing(Level.SEVERE, e);
		}
	}

	/**
	 * closes this thread if waiting. Marks a flag as closed
	 */
	public void close() {
		closed = true;
		interrupt();
	}
}
