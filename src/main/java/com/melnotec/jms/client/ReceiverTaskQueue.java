package com.melnotec.jms.client;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.jms.Message;

/**
 * This in TaskQueue which holds the Receivers.
 * After checking for a non expired message,
 * it checks the  message for acknowledgement and it sets acknowledgement also 
 * and it gives the message for delivery 
 * @see TaskQueue#run()
 */
public class ReceiverTaskQueue extends TaskQueue {
	/**
	 * Tracer
	 */
	private Tracer tracer = 
			Tracer.getLogger("com.melnotec.jms.client.ReceiverTaskQueue");
	
	/**
	 * Constructor
	 * @param jmsSession
	 */
	public ReceiverTaskQueue(JMSSession jmsSession) {
		super(jmsSession);
	}
	
	 /**
         * Delivers the queued messages to the receivers' listeners.
         * Expired messages are only acknowledged, not delivered.
         */
	public void run() {
			while (true) {
				try {
					while (true) {
						// Each pass delivers one message from the head receiver's list, then
						// removes that receiver entry.
						if (size() != 0 && !markedForClose) {
							JMSQueueReceiver queueReceiver = (JMSQueueReceiver)getFirst();
							LinkedList messageQueue = queueReceiver.getMessageList();
							try {
								Message message = null;
								synchronized (messageQueue) {
									message = (Message)messageQueue.removeFirst();
								}
                                
								boolean isExpired = false;
								// An expiration of zero means the message never expires.
								if (message.getJMSExpiration() != 0) {
				
									// Expiry is judged on server time. Example: expiration 10000,
									// local time 10500, client-server difference 600 gives 9900,
									// so not expired.
									isExpired = message.getJMSExpiration() 
                                        		<= System.currentTimeMillis() 
                                        		- getJMSSession().getTimeDiffClientServer();
								}
								if (isExpired) {
									getJMSSession().acknowledge(message, isExpired);
								} else {
									queueReceiver.addMessageToAcknowledgeQueue(message);
									try {
										queueReceiver.getMessageListener().onMessage(message);
									} finally {
										getJMSSession().decrementMsgsBeingProcessed();
									}
									if (toAck) {
										getJMSSession().acknowledge(message, isExpired);
									}
									queueReceiver.incrementMsgCount(); 
		              				queueReceiver.updateMsgWaitTime(message);
								}
							} catch (NoSuchElementException nse) {
								tracer.severe("No messages found in MessageQueue " 
                                        + "to deliver to the Receiver.");
							} finally {
								synchronized (this) {
									removeFirst();
								}
							}
							continue;
						}
						synchronized (this) {
							try {
								if (size() == 0) {
									notifyAll();
									// Waiters are woken first, so a thread waiting for the queue
									// to drain sees it empty before this one exits or waits.
									if (markedForClose) {
										break;
									}
									wait();
								}
								if (markedForClose) {
									break;
								}
							} catch (InterruptedException ie) {
								break ;
							}
						}
					}
				} catch (Exception e) { 
					// Errors are logged and delivery resumes; the thread ends only through the
					// close or interrupt breaks.
					tracer.throwing(Level.SEVERE, e);
					continue;
				}
				// Reached only after a break: the session is released and waiters are woken before
				// the thread ends.
				forgetSession();
				synchronized (this) {
					notifyAll();
				}
				return;
			}//end of while 
		}
}//end of class
