package com.melnotec.jms.client;

import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.jms.core.MultipleMessageBundle;
import com.melnotec.jms.core.data.ConnectionStatInfo;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.thread.MelnotecThreadManager;

import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * MessageSeeker is a thread which fetches message bundle
 * from server via jmsConnection and any durable message. It
 * sends it onto Processor which will {@link ProcessorThread#addBundle(MultipleMessageBundle)} for processing.
 */
public class MessageSeeker extends Thread
{

	/**
	 * their own jmsConnnection
	 */
	private JMSConnection jmsConnection = null;

	/**
	 * their own clientInfo
	 */
	private JMSClientInfo clientInfo = null;

	/**
	 * bundle will be added to Processor
	 */
	private ProcessorThread processor = null;

	/**
	 * sleep time when client is fully loaded with messages
	 */
	private static int  CLIENT_FULLY_LOADED_SLEEP_TIME = 1000; 

	/**
	 * maximum messages for a client which are given for processing
	 */
	private static int  MAX_MESSAGES_BEING_PROCESSED = 500;

	private static Tracer tracer;
	
	/**
	 * Normal Constructor.
	 * @param jmsConnection will get messages from the jmsConnection
	 * @param processor will send messages to the Processor
	 */
	protected MessageSeeker(JMSConnection jmsConnection,
			ProcessorThread processor)
	{
		
		tracer = Tracer.getLogger(MessageSeeker.class.getName());
		this.jmsConnection = jmsConnection;
		this.clientInfo = jmsConnection.getClientInfo();
		this.processor = processor;
	
	}
	
	/**
	 * A second Thread.start would throw IllegalThreadStateException, so a running seeker only
	 * wakes threads waiting on this object.
	 */
	public void start() {
		if(isAlive()) {
			restart();
		}
		else
			super.start();
	}

	/**
	 * runs while
	 * - the connection is valid
	 * - the connection is not closed
	 * - the jmsConnection is started
	 */
	public void run()
	{
 
		try {
		// The loop ends once the connection is stopped, closed or invalid; the processor thread is
		// then interrupted.
		while(jmsConnection.isStarted() && !jmsConnection.isConnectionClosed() &&
					jmsConnection.isValid())
		{
						
			try{		
				
				// Fetching pauses while 500 or more messages are in processing, so the client is
				// not loaded faster than its listeners consume.
				if (processor.getTotalMsgsBeingProcessed() < MAX_MESSAGES_BEING_PROCESSED) {
					//fetch bundle from server
					MultipleMessageBundle bundle = null;
					try {
					   // The 10 ms pause between fetches keeps the loop from polling the server
					   // without a break when bundles come back empty.
					   Thread.currentThread().sleep(10);
					   bundle = jmsConnection.checkForNewMessages();
					   if (bundle  != null) bundle.decompressMessages();
				    }
					catch(RuntimeException e) {
						tracer.severe("Some Problem in fetching message bundle:" + clientInfo.getClientID());
						tracer.throwing(Level.SEVERE, e); 
					}
					catch(InvalidConnectionException e) {
						
						// Logged only if the connection still looked open; after a stop or close
						// the failure is passed on without a log.
						if(jmsConnection.isStarted() && !jmsConnection.isConnectionClosed()) {
							tracer.severe("Invalid ConnectionException");
							tracer.throwing(Level.SEVERE, e);
							
						}
						jmsConnection.getExceptionHandler().onException(e);
						// The thread returns here without interrupting the processor; finally
						// still unregisters it.
						jmsConnection = null;
						return;	
					}
					catch(ClassNotFoundException e) {
						tracer.severe("Some Problem in fetching message bundle for clientId:"+ clientInfo.getClientID() + e.getMessage()); 
						tracer.throwing(Level.SEVERE, e); 
					}
					catch(DataFormatException e) {
						tracer.severe("Some Problem in fetching message bundle:"+ clientInfo.getClientID() + e.getMessage()); 				
						tracer.throwing(Level.SEVERE, e);
					}
					catch(IOException e) {
						tracer.severe("Some Problem in fetching message bundle:"+ clientInfo.getClientID() + e.getMessage());					  	
						tracer.throwing(Level.SEVERE, e);
					}
					
                    // The bundle may be null after a fetch error; logging failures are swallowed
                    // so they cannot stop delivery.
                    if (tracer.isLoggable(Level.INFO)) {
                      try {
                      tracer.info("received bundle for client: " +jmsConnection.getClientInfo().getClientID());
                      tracer.info("bundle is: " + bundle);
                      } catch(RuntimeException  e) {}
                    }
					
					try {
						processMessages(bundle);  
						// Connection stats are updated only after the bundle has been queued to
						// the processor.
						if (bundle != null) updateStatFlags(bundle.getConnectionStatInfo()); //update stat info
					}
					catch(RuntimeException e) {
						tracer.severe("Some Problem in processing/delivering messages " + jmsConnection.getClientInfo().getClientID());
						tracer.throwing(Level.SEVERE, e); 
					}
				} 
				else {//processor is fully loaded, back off before fetching more bundles
					try {
						Thread.currentThread().sleep(CLIENT_FULLY_LOADED_SLEEP_TIME);
					} catch (InterruptedException e) { }
				}
			
			}catch (Throwable e)  {
				// Any other error is logged and the loop goes on, so one bad cycle does not end
				// the thread.
				tracer.throwing(Level.SEVERE, e); 
			}

		}
		processor.interrupt();
		tracer.severe("Breaking MessageSeeker for clientId:" + clientInfo.getClientID());
		
		}
		finally{
			// Runs on every exit path, including the early return on an invalid connection.
			MelnotecThreadManager.getThreadManager().unregisterThread(this, "JMS:Message Seeker Thread:client:"+(clientInfo.getClientID()));
		}
	}

	/**
	 * Gives this bundle to Processor. Processor will process it serialy.
	 * @param bundle
	 */
	private void processMessages(MultipleMessageBundle bundle)
	{
	    if (bundle == null) return;
		processor.addBundle(bundle);

	}

	private void updateStatFlags(ConnectionStatInfo stats) {

		if (stats != null)
		{		   
		    jmsConnection.updateConnectionData(stats);
		}
	}
	
	public void restart() {
		synchronized (this) {
			notifyAll();
		}
	}

}
