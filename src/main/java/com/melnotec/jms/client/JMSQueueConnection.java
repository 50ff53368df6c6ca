/*
 * Gives a client a queue connection: it logs in, creates queue sessions and connection consumers,
 * forwards receive, listener, acknowledge, browse and redelivery calls to the server, and routes
 * incoming message batches to local receivers. Creating a session or connection consumer first
 * checks `closed`, then `isValid`. Each server call that fails with `InvalidConnectionException`
 * clears `isValid` and records a reason in `invalidationString` before rethrowing, so later
 * creation attempts fail with that reason. Incoming batches go to connection consumers once any
 * has been created, and to sessions until then. Messages no receiver takes are taken off
 * `numMsgsBeingProcessed` under `lockObject` and handed back through `handleUndeliveredMessages`.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.JMSTemporaryQueue;
import com.melnotec.jms.core.MsgData;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.message.JMSMessageNotDelieveredException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.ConnectionConsumer;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.TemporaryQueue;

public class JMSQueueConnection extends JMSConnection implements QueueConnection {

    /**
     * Shared by all instances and null until the first constructor runs; each constructor
     * reassigns it to the same named logger.
     */
    private static Tracer tracer = null;

    public JMSQueueConnection(Object clientId, Object user, Object password, Properties env, boolean isXA)
            throws JMSSecurityException, JMSClientException {

        tracer = Tracer.getLogger("com.melnotec.jms.client.JMSQueueConnection");
        connectionType = "Queue";
        // The XA flag and connection type are set before `super.init` and `login` run.
        markXA(isXA);
        // `clientId` must be a String or null, because it is cast here and again before login.
        super.init(env, (String) clientId, null, null);

        try {
            // Login happens only when both the client ID and the user are given; otherwise the
            // connection is initialised but not logged in. The password may be null.
            if (clientId != null && user != null)
                super.login((String) clientId, (String) user, (String) password);
        } catch (JMSSecurityException sx) {
            throw sx;
        }

    }
    
    /**
     * A closed connection is reported before an invalidated one. Creating the session also ends
     * the window in which a client ID may be set.
     */
    public QueueSession createQueueSession(boolean transacted, int acknowledgeMode)
        throws JMSException {

        if(tracer.isLoggable(Level.INFO))
                tracer.info("Trying to create a new queue session. Connection is closed: " + closed + ", isValid: " + isValid() + " transacted : " + transacted + " acknowledgeMode: " + acknowledgeMode);

        if(closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        
        if(!isValid)
            throw new javax.jms.IllegalStateException("Connection is invalidated : " + invalidationString);

        canSetClientID = false;
        // Each session is given the connection's `maximumUnacknowledgedMessages` limit.
        return new JMSQueueSession(this, transacted, acknowledgeMode,
                                   maximumUnacknowledgedMessages);
    }

    /**
     * Fails if the connection is closed or invalidated, if `queue` is null, if a temporary queue
     * belongs to another client, or if the receive-access check throws. On success, the consumer
     * is registered and indexed by queue, and all later incoming batches are switched to
     * connection-consumer delivery.
     */
    public ConnectionConsumer createConnectionConsumer(Queue queue,
                                                       String messageSelector,
                                                       ServerSessionPool serverSessionPool,
                                                       int maxMessages)
        throws InvalidDestinationException, javax.jms.IllegalStateException,
               InvalidSelectorException, JMSSecurityException, JMSServerException, InvalidConnectionException {

        if(closed)
            throw new javax.jms.IllegalStateException("Connection is closed." +
                                                      "Can not create connection consumer ");
        if(!isValid)
            throw new javax.jms.IllegalStateException("Connection is invalidated." +
                                                      "Can not create connection consumer : " + invalidationString);

        canSetClientID = false;

        // check if the destination is valid or not
        if (queue == null) {
            throw new InvalidDestinationException("Null destination.");
        }

        // A temporary queue is usable only by the client that created it, so its client ID must
        // equal this connection's client ID. Any other queue goes through the server's
        // receiver-access check instead.
        if (queue instanceof TemporaryQueue) {
            JMSTemporaryQueue tq = (JMSTemporaryQueue) queue;
            if (!tq.getClientID().equals(
                    this.getClientInfo().getClientID())) {
                throw new InvalidDestinationException("Trying to access the Temporary Queue out of Connection");
            }
        } else {
            checkReceiverAccess((JMSDestination) queue);
        }

        // A null selector is stored as an empty string, so the consumer always holds a non-null
        // selector.
        if (messageSelector == null) {
            messageSelector = "";
        }

        JMSConnectionConsumer connConsumer =
            new JMSConnectionConsumer(this, queue, messageSelector, serverSessionPool, maxMessages, false);

        // Once any connection consumer is registered, `_receiveMessages` routes every later batch
        // to connection consumers instead of sessions.
        registerConnectionConsumer(connConsumer.getConnectionConsumerData(), connConsumer);

        //set the flag that a Conn Consumer has been created
        setForAppServer(true);

        updateDataStructures(queue, connConsumer);

        return connConsumer;
    }

    /**
     * Synchronous fetch from the server for one consumer, using this connection's client ID and
     * the caller's timeout.
     */
    public Message receive(String consumerId, Queue queue, long timeout)
        throws JMSServerException, InvalidDestinationException, InvalidConnectionException {

        try {
            return rSvrImpl.receive(getClientInfo().getClientID(), consumerId, queue, timeout);
        } catch (InvalidConnectionException e) {
            tracer.severe("Could not receive for consumerID " + consumerId + " as " + clientID + " is Invalid");
            tracer.throwing(Level.SEVERE, e);
            // This reason is appended to the `IllegalStateException` that later
            // `createQueueSession` and `createConnectionConsumer` calls throw.
            invalidationString="receive(String rcrID" + e.getMessage();
            isValid = false;
            throw e;
        }
    }

    public void setMessageListener(ConsumerData consumerData, Destination destination)
        throws JMSServerException, InvalidDestinationException, InvalidSelectorException, InvalidConnectionException {
        try {
            rSvrImpl.setMessageListener(consumerData, destination);
        } catch (InvalidConnectionException e) {
            tracer.severe("Could not setMessageListener as " + clientID + " is Invalid");
            tracer.throwing(Level.SEVERE, e);
            invalidationString = "setMessageListener(" + e.getMessage();
            isValid = false;
            throw e;
        }
    }

    /**
     * Hands the incoming messages, per destination, to the sessions or
     * connection consumers; returns them all to the server when the
     * connection is not started or is closed.
     */
    protected void receiveMessage(Map destinationVsMsgs) {

        // When the connection is stopped or closed, every list for every destination is returned
        // to the server, and nothing is added to the in-process count.
        if(!started || closed) {
            if(tracer.isLoggable(Level.INFO))
            tracer.log(Level.INFO,
                  this.getClass().getName(),
                  "receiveMessage(map)",
                  "Connection is closed. Returning all messages to server.");

            //return back all messages
            Iterator iter = destinationVsMsgs.values().iterator();

            while(iter.hasNext()) {
                List msgs = (List) iter.next();
                handleUndeliveredMessages(msgs);
            }

            return;
        }

        Iterator iter = destinationVsMsgs.keySet().iterator();

        // Each destination's list is counted and then delivered on its own, so a list handled for
        // one destination does not affect another.
        while(iter.hasNext()) {
            Destination destination = (Destination) iter.next();
            List msgsForDestination = (List) destinationVsMsgs.get(destination);

            // Delivery empties the list, so the batch is counted before it is handed out; the
            // messages handed back to the server are taken off the count again. The in-process
            // count is changed only while holding lockObject.
            synchronized(lockObject) {
                numMsgsBeingProcessed += msgsForDestination.size();
            }

            _receiveMessages(destination, msgsForDestination);
        }
    }

    /**
     * The branch is taken again on every batch, so creating a connection consumer changes routing
     * for all destinations from then on.
     */
    private void _receiveMessages(Destination dest, List msgs) {

        if(getForAppServer()) {
            _receiveMessagesForConnConsumers(dest, msgs);
        } else {
            _receiveMessagesForSessions(dest, msgs);
        }
    }

    private void _receiveMessagesForSessions(Destination dest, List msgs) {
        if(tracer.isLoggable(Level.INFO))
        tracer.log(Level.INFO,
                    this.getClass().getName(),
                    "_receiveMessagesForSessions()",
                    "Receing messages for: " + dest + ". No of msgs: " + msgs.size());
        // Sessions are tried in list order while the list's lock is held, so none is added or
        // removed during delivery. Each session removes from `msgs` what it accepts.
        List sessionsForDest = (List) destinationVsSessions.get(dest);

        synchronized (sessionsForDest) {
            Iterator iter = sessionsForDest.iterator();

            while(iter.hasNext()) {
                JMSQueueSession session= (JMSQueueSession) iter.next();
                try {
                    // A refusing session throws, and the remaining messages go to the next
                    // session. The loop stops as soon as `msgs` is empty.
                    session.receiveMessages(dest, msgs, false);
                } catch(JMSMessageNotDelieveredException e) {
                    // try the next session
                }

                if(msgs.size()==0)
                    break;
            }
        }

        // Whatever is left is taken off the count and returned. For example, with 5 counted and 3
        // accepted, the count drops by 2 and those 2 messages go back to the server.
        if(msgs.size()!=0) {
            if(tracer.isLoggable(Level.INFO))
                tracer.log(Level.INFO,
                              this.getClass().getName(),
                              "_receiveMessagesForSessions()",
                              "Some messages were not accepted by any session. Returning these to server: " + msgs.size());
            synchronized(lockObject) {
                numMsgsBeingProcessed -= msgs.size();
            }
            handleUndeliveredMessages(msgs);
        }
    }

    /**
     * Same pattern as session delivery, but against `destinationVsConnConsumers`. Each consumer
     * removes from `msgs` what it accepts, and leftovers are uncounted and returned.
     */
    private void _receiveMessagesForConnConsumers(Destination dest, List msgs) {
        if(tracer.isLoggable(Level.INFO))
                tracer.log(Level.INFO,
                    this.getClass().getName(),
                    "_receiveMessagesForConnConsumers()",
                    "Receing messages for: " + dest + ". No of msgs: " + msgs.size());

        List connConsumersForDest = (List) destinationVsConnConsumers.get(dest);

        synchronized (connConsumersForDest) {
            Iterator iter = connConsumersForDest.iterator();

            while(iter.hasNext()) {
                JMSConnectionConsumer connConsumer = (JMSConnectionConsumer) iter.next();
                try {
                    connConsumer.receiveMessages(msgs);
                } catch (JMSMessageNotDelieveredException e) {
                    // try the next connection consumer
                }

                if(msgs.size()==0)
                    break;
            }
        }

        if(msgs.size()!=0) {
            if(tracer.isLoggable(Level.INFO))
                tracer.log(Level.INFO,
                         this.getClass().getName(),
                         "_receiveMessagesForConnConsumers()",
                         "Some messages were not accepted by any conn consumer. Returning these to server: " + msgs.size());
            synchronized(lockObject) {
                numMsgsBeingProcessed -= msgs.size();
            }
            handleUndeliveredMessages(msgs);
        }
    }

    protected List browseMessageQueueForDestination(Queue queue)
        throws JMSServerException {
        return rSvrImpl.browseMessageQueueForDestination(queue);
    }

    /**
     * Acknowledges the whole set in one server call under this client's ID. An invalid connection
     * is marked as such, and the exception is rethrown.
     */
    protected void acknowledge(HashSet hashSet)throws JMSServerException,InvalidConnectionException{
        try {
            rSvrImpl.acknowledge(getClientInfo().getClientID(), hashSet);
        } catch (InvalidConnectionException e) {
            tracer.severe("Could not acknowledge as " + clientID + " is Invalid");
            tracer.throwing(Level.SEVERE, e);
            isValid = false;
            invalidationString = "acknowledge(HashSet hashSet)"+ e.getMessage();
            throw e;
        }
    }

    /**
     * Builds the acknowledgement from the message's ID, destination and delivery mode. If reading
     * these fails, the error is only logged and the acknowledgement still goes out with whatever
     * was read: null ID or queue, non-persistent.
     */
    protected void acknowledge(Message msg, boolean forMultiMsgAck)
        throws JMSServerException, InvalidConnectionException {

        String msgID = null;
        Queue queue = null;
        boolean isPersistent = false;

        try {
            msgID = msg.getJMSMessageID();
            queue = (Queue) msg.getJMSDestination();
            if (msg.getJMSDeliveryMode() == DeliveryMode.PERSISTENT)
                isPersistent = true;
        }
        catch (JMSException e) {
            tracer.severe("Unexpected JMSException thrown in message.getJMSMessageID()");
            tracer.throwing(Level.SEVERE, e);
        }

        // Passes the connection's `clientID` field, not `getClientInfo().getClientID()`, to the
        // overload that takes a client ID and `MsgData`.
        acknowledge(clientID, new MsgData(msgID, forMultiMsgAck, queue, isPersistent));
    }

    protected void checkQueueBrowserAccess(JMSDestination jmsDestination)
        throws JMSSecurityException, InvalidConnectionException {
        try {
            rSvrImpl.checkQueueBrowserAccess(getClientInfo().getClientID(), jmsDestination);
        } catch (InvalidConnectionException e) {
            tracer.severe("Could not check QueueBrowser access as " + clientID + " is Invalid");
            tracer.throwing(Level.SEVERE, e);
            isValid = false;
            invalidationString = "checkQueueBrowserAccess" + e.getMessage();
            throw e;
        }
        
    }

    /**
     * Unlike the other server calls here, this one does not mark the connection invalid on
     * failure.
     */
    protected void redeliverMessages(List msgDataToRedeliver) {
        rSvrImpl.redeliverMessages(this.getClientInfo().getClientID(),
                                   msgDataToRedeliver);
    }

    /**
     * Lists are created on first use and keyed by the queue itself, the same key `receiveMessage`
     * looks up. If the map is null, the consumer is not indexed.
     */
    private void updateDataStructures(Queue queue, JMSConnectionConsumer connConsumer) {

        if (destinationVsConnConsumers != null) {
            List connConsumers = (List) destinationVsConnConsumers.get(queue);
            if (connConsumers == null) {
                connConsumers = new LinkedList();
                destinationVsConnConsumers.put(queue, connConsumers);
            }
            connConsumers.add(connConsumer);
        }
    }

    // JMS 1.1 Connection members, served by the queue ones.

    public javax.jms.Session createSession(boolean transacted, int acknowledgeMode) throws JMSException {
        // A generic session is a queue session, with the same closed and validity checks.
        return createQueueSession(transacted, acknowledgeMode);
    }

    public ConnectionConsumer createConnectionConsumer(Destination destination, String messageSelector,
            ServerSessionPool serverSessionPool, int maxMessages) throws JMSException {
        // A null destination is passed on, and the queue overload rejects it as a null
        // destination. A non-queue destination is rejected here.
        if (destination != null && !(destination instanceof Queue))
            throw new InvalidDestinationException("Not a queue: " + destination);
        return createConnectionConsumer((Queue) destination, messageSelector, serverSessionPool, maxMessages);
    }

    public ConnectionConsumer createDurableConnectionConsumer(javax.jms.Topic topic, String subscriptionName,
            String messageSelector, ServerSessionPool serverSessionPool, int maxMessages) throws JMSException {
        // Always throws, because durable subscriptions belong to topics.
        throw new javax.jms.IllegalStateException("A QueueConnection has no durable subscriptions. ");
    }

}
