package com.melnotec.jms.client;

import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.MultipleMessageBundle;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.thread.MelnotecThreadManager;

import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This is the Processor thread which processes a MultipleMessageBundle.
 * For the sake of performance, there is a queue on which MessageSeeker will deposit
 * the MultipleMessageBundle to be processed. The fist bundle from the queue
 * will be proccessed and other following bundles will wait in queue untill this gets over.
 * The Processor will be responsible to deliver all the messages in the bundle serially.
 *  */
public class ProcessorThread extends Thread
{
    /**
     * jmsConnection onto whose session this PRocessor is going to behave
     */
	private JMSConnection jmsConnection = null;
    
	private static Tracer tracer;

	/**
	 * The MultipleMessageBundle arrive at this queue
	 */
	private LinkedList bundleQueue = null;
    
    /**
     * name of the client on behalf of which the procecssor is going to perform its processing.
     */
	private String clientId = null;

	protected ProcessorThread(JMSConnection jmsConnection)
	{
	     tracer = Tracer.getLogger(ProcessorThread.class.getName());
		this.jmsConnection = jmsConnection;
		try {
		  this.clientId = jmsConnection.getClientID();
		}catch (javax.jms.IllegalStateException e) {
			tracer.throwing(Level.SEVERE, e);  
		} 
		this.bundleQueue = new LinkedList();
		
	}
	
	protected void addBundle(MultipleMessageBundle bundle)
	{
		synchronized (bundleQueue) 
		{
			bundleQueue.add(bundle);
			// notify wakes the one processor thread waiting in run for a bundle.
			bundleQueue.notify();
		}
	}
	/**
	 * Keeps on running while
	 *  - the connection is started and not closed, or
	 *  - the bundle queue still has some bundles.
	 * */
	public void run()
	{
		try{
		// After the connection stops, the loop keeps going until queued bundles are drained.
		while ((jmsConnection.isStarted() && !(jmsConnection.isConnectionClosed())) 
				|| bundleQueue.size() !=0)
		{
			try
			{

				Object obj = null;
				MultipleMessageBundle bundle = null;
				synchronized (bundleQueue)
				{				

					try {
						// Waits in a loop so a wakeup with an empty queue goes back to waiting; an
						// interrupt received while waiting ends the thread even if bundles are
						// later added.
						while (bundleQueue.size() ==0) { 
							bundleQueue.wait();
						}
					}
					catch(InterruptedException e)
					{
                       tracer.log(Level.SEVERE, "clientId:" + clientId, e);					
					   return;
					}

					bundle = (MultipleMessageBundle) bundleQueue.removeFirst();
				}
	
				// Processing runs outside the queue lock so the seeker can keep adding bundles
				// meanwhile.
				processMessages(bundle); //process message
				
			}catch(NoSuchElementException e){
				
			}catch(RuntimeException e) {
				tracer.severe("Some Problem in processing/delivering messages:" + clientId);
				tracer.throwing(Level.SEVERE, e); 
			}	
			catch(InvalidConnectionException e) {
				tracer.severe("Invalid connection:" + clientId);
				tracer.throwing(Level.SEVERE, e);
				// An invalid connection ends the thread; other errors are logged and the next
				// bundle is taken.
				return;
			}
			catch(Throwable e) {
				tracer.severe("Error in Processor Thread:" + clientId);
				tracer.throwing(Level.SEVERE, e); 
			}

		}
		
		tracer.severe("Breaking Processor Thread for clientId:" + clientId);
		
		}
		finally {
			MelnotecThreadManager.getThreadManager().unregisterThread(this, "JMS:Processor Thread:client:"+clientId);
		}
	}
	

	/**
	 * Delivers the non-durable and the durable messages of the bundle
	 * to the connection.
	 */
	private void processMessages(MultipleMessageBundle bundle) throws InvalidConnectionException
	{
	  if(bundle == null) return;
	  receiveMessages(bundle.getMessages());
	  // A bundle's non-durable messages are delivered before its durable ones.
	  receiveDurableMessages(bundle.getDurableMessages());
	}
	
	private void receiveMessages(Map queueMsgs) {
		if (queueMsgs != null && queueMsgs.size() !=0)
		  jmsConnection.receiveMessage(queueMsgs);
	}

	/**
	 * Only topic connections take durable messages; for any other connection the cast fails and
	 * those messages are logged and dropped.
	 */
	private void receiveDurableMessages(Map topicMsgs) throws InvalidConnectionException {

		if (topicMsgs != null && topicMsgs.size() !=0)
		try {
		   ((JMSTopicConnection)jmsConnection).receiveDurableMessage(topicMsgs);		   
		}catch (ClassCastException e) {
			tracer.severe("BUG - A QueueConnection should not be delivered durable messages. ");  
			tracer.throwing(Level.SEVERE, e);						
		}
	}
    
    /**
     * MessageSeeker compares this with its limit of 500 before fetching more.
     */
    protected int getTotalMsgsBeingProcessed() {
      return jmsConnection.getNumMsgsBeingProcessed();
    }

}
