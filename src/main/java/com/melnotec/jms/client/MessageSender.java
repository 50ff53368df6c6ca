package com.melnotec.jms.client;

import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.thread.MelnotecThreadManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.jms.InvalidDestinationException;
import javax.jms.Message;

/**
 * MessageSender is a thread which takes a bundle of message and sends it on to the server
 * for processing all at once.(i.e in bulk . so as to reduce the no of calls to the sever).
 */
public class MessageSender extends Thread
{
    /**
     * Message are stored in the following queue untill they are delivered
     */
	private List messageList = Collections.synchronizedList(new LinkedList());
    
    /**
     * jmsConnection on which this message sender will send the messages to the server.
     */
	private JMSConnection jmsConnection = null;
    
    /**
     * name of the client on behalf of which this bulkMessageSender is sending the messages to the server.
     */
	private String clientId = null;
	private static Tracer tracer;
	private int send_rate;

	/**
	 * send_rate caps how many messages add() lets the list hold before callers must wait.
	 */
	protected MessageSender(JMSConnection jmsConnection, int send_rate)
	{
		
		tracer = Tracer.getLogger(MessageSender.class.getName());
		this.jmsConnection = jmsConnection;
		try {
		   this.clientId = jmsConnection.getClientID();
		}catch (javax.jms.IllegalStateException e) {
		  tracer.throwing(Level.SEVERE, e); 
		}
		this.send_rate = send_rate;
	}

	public void run()
	{

		try{
		while(!jmsConnection.isConnectionClosed() &&
			jmsConnection.isValid())
		{
			try {	
				// The size is checked again under the lock so a message added between the two
				// checks is not missed; the notifyAll wakes callers blocked in add.
				if(messageList.size()==0) {
					synchronized(messageList) {
						if(messageList.size()==0) {
							messageList.notifyAll();
							messageList.wait();
						}
					}
				}				
				try {
					synchronized(messageList) {
						// Send and clear happen under the list's lock, so add cannot insert a
						// message between them that would be cleared unsent. If send throws, the
						// batch is discarded so that one failing message cannot hold up the rest.
						try {
							jmsConnection.send(messageList);
						} finally {
							messageList.clear();
							messageList.notifyAll();
						}
					}
					synchronized (this) {

						// Reached only after a send that did not throw.
						notifyAll();
					}	
				}
				catch(RuntimeException e) {
					tracer.severe("RuntimeException in sending messages :" + clientId);
					tracer.throwing(Level.SEVERE, e);
				}
				catch(JMSServerException e) {
					tracer.severe("JMSServerException in MessageSender for client:"+ clientId + e.getMessage()); 	
					tracer.throwing(Level.SEVERE, e);
				}
				catch(InvalidDestinationException e) {
					tracer.severe("InvalidDestinationException in MessageSender for client:" + clientId + e.getMessage()); 	
				    tracer.throwing(Level.SEVERE, e);  
				}
				catch(javax.jms.IllegalStateException e) {
					tracer.severe("IllegalStateException in MessageSender for client:" + clientId + e.getMessage()); 	
					tracer.throwing(Level.SEVERE, e);  
				}
				catch(InvalidConnectionException e) {
					tracer.severe("InvalidConnectionException in MessageSender for client:" + clientId + e.getMessage()); 	
					tracer.throwing(Level.SEVERE, e);					  					  	
				}
			}
			catch(InterruptedException e)
			{
                tracer.throwing(Level.SEVERE, e);				
				return;
			}
			catch(Throwable e) {

				tracer.log(Level.SEVERE, "Exception in MessageSender for client:" + clientId, e); 
				continue;
			}

		}
		tracer.severe("Breaking MessageSender:" +clientId);
		} 
		finally{
		  MelnotecThreadManager.getThreadManager().unregisterThread(this, "JMS:Message Sender Thread for bulk send:client:"+(clientId));
		}
	}

	public void add(Message msg) {
	  // With send_rate or more messages queued, the caller waits for the sender to clear the list;
	  // after an interrupt the message is still added.
	  if (messageList.size() >= send_rate) {
		try {
		   synchronized(messageList) {
			 while (messageList.size() >= send_rate && messageList.size() > 0) {
				messageList.wait();
			 }
		   }
		} catch(InterruptedException e) {
            tracer.throwing(Level.SEVERE, e);
		}
	  }
		synchronized(messageList) {
			messageList.add(msg);
			messageList.notifyAll();
		}
	}



	/**
	 * Returns the live synchronized list, not a copy; iterate it only while holding its lock.
	 */
	public List getMessageList()
	{
		return messageList;
	}
}
