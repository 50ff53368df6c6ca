package com.melnotec.jms.client;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.jms.Message;

/*
 * Task queue performing asynchronous delivery to topic subscribers.
 */

public class SubscriberTaskQueue extends TaskQueue {

    private Tracer tracer = Tracer
            .getLogger("com.melnotec.jms.client.SubscriberTaskQueue");

    public SubscriberTaskQueue(JMSSession session) {
        super(session);
    }

    /**
     * Worker loop. Each entry is a subscriber. Each pass takes one message from the head
     * subscriber's list, handles it, and removes that entry.
     */
    public void run() {

        try {

            Message msg = null;
            JMSTopicSubscriber subscriber = null;

            while (true) {
                if (size() != 0 && !markedForClose) {
                    subscriber = (JMSTopicSubscriber) getFirst();

                    LinkedList msgList = subscriber.getMessageList();

                    try {
                        boolean isExpired = false;

                        // take the next message and check whether it has expired.
                        synchronized (msgList) {
                            // The message list belongs to the subscriber, so the removal is done
                            // under the list's lock.
                            msg = (Message) msgList.removeFirst();
                        }

                        // An expiration of 0 means the message never expires. Otherwise it expires
                        // at or before local time minus the client/server difference. Example: now
                        // 10000, difference 2000, expiration 7500 gives 7500 <= 8000, so it is
                        // expired. Expired messages skip the listener but are still acknowledged.
                        if (msg.getJMSExpiration() != 0
                                && msg.getJMSExpiration() <= System
                                        .currentTimeMillis()
                                        - getJMSSession()
                                                .getTimeDiffClientServer())
                            isExpired = true;
                        else {
                            isExpired = false;

                        }

                        // deliver the message to onMessage.
                        if (!isExpired) {
                            subscriber.addMessageToAcknowledgeQueue(msg);

                            try {
                                subscriber.getMessageListener().onMessage(msg);
                            } finally {
                                getJMSSession().decrementMsgsBeingProcessed();
                            }

                            // acknowledge after onMessage
                            if (this.toAck) {
                                if (subscriber.isDurable()) {
                                    ((JMSTopicSession) getJMSSession())
                                            .acknowledgeDurable(
                                                    subscriber.getName(), msg,
                                                    isExpired);
                                } else
                                    getJMSSession().acknowledge(msg, isExpired);
                            }

                            subscriber.incrementMsgCount();
                            subscriber.updateMsgWaitTime(msg);
                        } else {
                            // ack messages even if they are expired.
                            if (subscriber.isDurable()) {
                                ((JMSTopicSession) getJMSSession())
                                        .acknowledgeDurable(subscriber.getName(), msg,
                                                isExpired);
                            } else
                                getJMSSession().acknowledge(msg, isExpired);
                        }
                    } catch (NoSuchElementException ex) {
                        // The subscriber's list was empty. The entry is still removed below.
                        tracer
                                .warning("No messages found in MessageQueue to deliver to the Receiver.");
                    } catch (javax.jms.IllegalStateException ex) {
                        tracer.severe("Topic Subscriber might have been closed.");
                        tracer.throwing(Level.SEVERE, ex);
                    } catch (RuntimeException ex) {
                        tracer.throwing(Level.SEVERE, ex);
                    }
                    synchronized (this) {
                        // The head entry is removed even after a caught failure, so one bad entry
                        // cannot stall the queue.
                        removeFirst();
                    }
                    continue;
                }

                // When the queue is empty, notifyAll wakes threads waiting for it to drain. The
                // worker then exits if closing, or waits. markForClose() ends that wait.
                synchronized (this) {
                    try {
                        if (size() == 0) {
                            notifyAll();
                            if (markedForClose) {
                                break;
                            }

                            wait();
                        }
                        if (markedForClose) {
                            break;
                        }
                    }
                    catch (InterruptedException ex) {
                        // An interrupt ends the worker.
                        break;
                    }
                }
            }
            // The session is dropped only after the loop ends. The final notifyAll releases anyone
            // waiting for the close.
            forgetSession();

            synchronized (this) {
                notifyAll();
            }

        } catch (Exception e) {
            tracer.throwing(Level.SEVERE, e);
        } 
    }
}
