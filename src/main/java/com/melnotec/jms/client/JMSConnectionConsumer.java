package com.melnotec.jms.client;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.message.JMSMessageNotDelieveredException;
import com.melnotec.jms.util.UniqueIDGenerator;
import com.melnotec.util.jms.selector.Parser;
import com.melnotec.util.jms.selector.Selector;
import com.melnotec.util.jms.selector.SelectorException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.timing.TimerCalculator;
import com.melnotec.util.timing.TimingContext;

import java.util.Iterator;
import java.util.List;

import javax.jms.ConnectionConsumer;
import javax.jms.Destination;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.Topic;

/**
 * This class provides support for controlling a
 * session's message delivery. This feature is used to implement JMS message
 * processing. It is returned by a connection's createConnectionConsumer
 * method.
 */

public class JMSConnectionConsumer implements ConnectionConsumer {

  /**
   * Fully qualified class name, reused as the prefix of the timer names below.
   */
  static final String CLASSNAME = "com.melnotec.jms.client.JMSConnectionConsumer";

  private static Tracer tracer;

  private JMSConnection connection;
  private Destination dest;
  private String messageSelector;
  private ServerSessionPool sessionPool;
  private int maxMessages = 0;
  private String subscriberName;
  private Selector selector;
  /**
   * Set by the constructor to "QueueType" or "TopicType"; accept compares against the literal
   * "TopicType".
   */
  private String type = null;
  private boolean isDurable = false;
  private boolean closed = false;
  private String connConsumerID = null;
  private ConnectionConsumerData connConsumerData = null;
  private boolean isHierarchicalSubscriber = false;

  /**
   * Queue or topic name, read once in the constructor; it stays null if the name lookup throws.
   */
  String destinationName = null;

  static final String RECEIVE_MSGS =
    CLASSNAME + ".receiveMessages";
  static final String LOAD_MSG = CLASSNAME + ".loadMessage";
  /**
   * @param connection JMSConnection which is providing service by creating
   * ConnectionConsumer.
   * @param dest javax.jms.Destination for which this ConnectionConsumer is
   * created.
   * @param messageSelector message selector supplied to the
   * session(parameter of createConnectionConsummer() method) to filter the
   * messages for a consumer.
   * @param sessionPool sessionPool which holds the ServerSession objects.
   * @param maxMessages maximum number of messages that can be assigned to a
   * server session at one time.
   * @param isHierarchicalSubscriber true if topic messages are not filtered
   * by the exact topic name.
   * @throws InvalidSelectorException if the selector given is invalid.
   */
  protected JMSConnectionConsumer(
    JMSConnection connection,
    Destination dest,
    String messageSelector,
    ServerSessionPool sessionPool,
    int maxMessages, boolean isHierarchicalSubscriber)
    throws InvalidSelectorException {
    this.connection = connection;
    this.dest = dest;
    this.messageSelector = messageSelector;
    this.sessionPool = sessionPool;
    this.maxMessages = maxMessages;  
    this.isHierarchicalSubscriber = isHierarchicalSubscriber;
    tracer = Tracer.getLogger(CLASSNAME);
    try {
      if(dest instanceof Queue) {
        type = "QueueType";
        destinationName= ((Queue)dest).getQueueName();		
      } else {
        type = "TopicType";
        destinationName = ((Topic)dest).getTopicName();			
      }
    } catch(JMSException e) {
      tracer.log(Level.INFO,"JMSConnectionConsumer","constructor","",e);
    }
    // The parser is shared through the connection, so parsing is serialized on it; an invalid
    // selector throws InvalidSelectorException out of the constructor.
    Parser parser = connection.getParser();
    synchronized(parser) {
      selector = parser.parse(this.messageSelector);
    }
    // The ID combines the client ID with a per-connection consumer number.
    connConsumerID =
      UniqueIDGenerator.getConnectionConsumerID(
        connection.getClientInfo().getClientID(),connection.getConnectionConsumerNo());
    //connection consumer data
    connConsumerData = new ConnectionConsumerData(
      connConsumerID,
      connection.getClientInfo().getClientID(),
      messageSelector,
      maxMessages,
      destinationName,
      isHierarchicalSubscriber);

    // Registration happens here for every consumer. The durable constructor runs this first and
    // then registers a second data object.
    connection.addConnectionConsumerData(connConsumerData);

  }
  /**
   * @param connection JMSConnection which is providing service by creating
   * ConnectionConsumer.
   * @param destination javax.jms.Destination for which this ConnectionConsumer is
   * created.
   * @param messageSelector message selector supplied to the
   * session(parameter of createConnectionConsummer() method) to filter the
   * messages for a consumer.
   * @param sessionPool sessionPool which holds the ServerSession objects.
   * @param maxMessages maximum number of messages that can be assigned to a
   * server session at one time.
   * @param subscriberName subscriber name for which this ConnectionConsumer is
   * created.
   * @param clusterName name of the cluster for this ConnectionConsumer.
   * @param isHierarchicalSubscriber true if topic messages are not filtered
   * by the exact topic name.
   * @throws InvalidSelectorException if the selector given is invalid.
   */
  protected JMSConnectionConsumer(
    JMSConnection connection,
    Destination destination,
    String messageSelector,
    ServerSessionPool sessionPool,
    int maxMessages,
    String subscriberName,
    String clusterName, boolean isHierarchicalSubscriber)
    throws InvalidSelectorException {
    this(connection, destination, messageSelector, sessionPool, maxMessages, isHierarchicalSubscriber);
    this.subscriberName= subscriberName;
    isDurable = true;
    try {
      // A durable consumer is keyed by client ID and subscriber name instead of the generated ID.
      // If the lookup fails, the generated ID is kept.
      connConsumerID = DurableSubscriberInfo.getDSKey(
        connection.getClientID(),subscriberName);
    } catch(javax.jms.IllegalStateException e) {
      tracer.log(Level.INFO, "JMSConnectionConsumer","constructor","",e);
    }
    //connection consumer data
    connConsumerData = new ConnectionConsumerData(
      connConsumerID,
      connection.getClientInfo().getClientID(),
      messageSelector,
      maxMessages,destinationName,isHierarchicalSubscriber);
    connConsumerData.setClusterName(clusterName);
    connConsumerData.setDurable(true);
    connConsumerData.setSubscriberName(subscriberName);
    connection.addConnectionConsumerData(connConsumerData);
  }

  /**
   * This method is invoked by JMSSessions to send the messages to
   * ConnectionConsumer. ConnectionConsumer sends these messages to Server
   * sessions to finally reach the application message listeners.
   */
  protected void receiveMessages(List msgs) throws JMSMessageNotDelieveredException {
    // Called by sessions with a batch. Queue messages that get delivered are removed from the
    // caller's list. Topic messages, rejected messages and failed deliveries stay in it.
    if(tracer.isLoggable(Level.INFO)) {
      tracer.log(Level.INFO,getClass().getName(), "receiveMessages()", "No of msgs: " + msgs.size());
    }
    TimingContext timingContext =
      TimerCalculator.startCalc(RECEIVE_MSGS);

    Message msg = null;
    for (Iterator i = msgs.iterator();i.hasNext();) {
      msg = (Message) i.next();
      if(tracer.isLoggable(Level.INFO)) {
        tracer.log(Level.INFO,getClass().getName(), "receiveMessages()", "Delivering msg: " + msg);
      }
      JMSSession session = null;
      // Durable consumers skip the topic-name and selector checks, so they take every message
      // offered.
      if(isDurable || accept(msg)) {
        ServerSession ss = null;
        boolean messageReceived = false;
        if(tracer.isLoggable(Level.INFO)) {
          tracer.info("getting server sesion & server session pool ");
        } 
        // Retries until a server session starts. While the pool cannot supply a session, this
        // loops with a 10 ms pause between attempts until the thread is interrupted.
        while(!messageReceived) {
          try {
            ss = sessionPool.getServerSession();
            session = (JMSSession) ss.getSession();
          } catch (Exception e) {
            tracer.severe("Failed to get ServerSession. Higher value for ServerSession should be used.");
            tracer.throwing(Level.SEVERE, e);
            try {
              Thread.sleep(10);
            } catch (InterruptedException e1) {
              Thread.currentThread().interrupt();
              break;
            }
            continue;
          }
          if(tracer.isLoggable(Level.INFO)) {
            tracer.info("Got ServerSession now from the pool."); 
            tracer.info("Loading the session with msg. ");
          }
          TimingContext ctx = TimerCalculator.startCalc(LOAD_MSG);
          // The message must be loaded into the session before ss.start() runs it.
          session.loadMessage(msg,this);
          TimerCalculator.stopCalc(ctx);

          // Counted once a session has been loaded, before start is known to succeed.
          connConsumerData.incrementMsgCount();
          updateMsgWaitTime(msg);

          if(tracer.isLoggable(Level.INFO)) {
            tracer.info("starting server session. ");
          } 
          try {
            ss.start();
            messageReceived = true;                   
            if(tracer.isLoggable(Level.INFO)) {
              tracer.info("successfully delivered message through server session.");      
            }            
            // The iterator's remove is used because removing through the list during iteration
            // would throw ConcurrentModificationException.
            if (dest instanceof Queue) {
              i.remove(); // remove from the list if it goes to ConnectionConsumer.
            }
          } catch (JMSException e1) {
            tracer.warning("Failed to start Server Session.");
            tracer.throwing(Level.WARNING, e1);
            // On a start failure the loaded message is unloaded, and this message is abandoned
            // without a retry; the loop moves on to the next one.
            session.unloadMessages();
            break;
          }          
        }
      } else {
        if(tracer.isLoggable(Level.INFO)) {
          tracer.log(Level.INFO, 
              getClass().getName(), "receiveMessages()", 
              "Conn consumer is not durable, and it did NOT accept the msg. Going back... " + 
              msg);
        }
      }
    }
    if(tracer.isLoggable(Level.INFO)) {
      tracer.log(Level.INFO, 
        getClass().getName(), "receiveMessages()", 
        "Done for all messages received in method call. Going back... ");
    }
    TimerCalculator.stopCalc(timingContext);
  }
  /**
   * This method returns true, if the subscriber is durable.
   */
  public boolean isDurable() {
    return isDurable;
  }

  /**
   * This method returns the type of this JMSConnectionConsumer object.
   *
   * @return String type of this JMSConnectionConsumer object..
   */
  public String getType() {
    return type;
  }
  /**
   * This method returns the name of the durable subscriber, if durable, else
   * returns null.
   * @return String subscriberName of this JMSConnectionConsumer.
   */

  public String getName() {
    return subscriberName;
  }

  /**
   * get the message selector string supplied when creating the
   * JMSMessageConsumer.
   */
  public String getMessageSelector() {
    return messageSelector;
  }

  /**
   * returns the Destination this ConnectionConsumer is dealing with.
   */

  public Destination getDestination() {
    return dest;
  }
  /**
   * close the ConnectionConsumer by removing its data through the connection.
   */

  public synchronized void close() throws InvalidConnectionException {
    closed = true;
    connection.closeConnectionConsumer(this,connConsumerData);
  }
  /**
   * get the server session pool provided when the ConnectionConsumer
   * is created.
   */
  public ServerSessionPool getServerSessionPool() {
    return sessionPool;
  }

  /** Returns true if both match in destination & message selectors
   */

  public boolean accept(Message msg) {
    try {
      // Without the hierarchical flag, topic messages must match the exact topic name. If reading
      // the message's destination throws, the name check is skipped and only the selector decides.
      if (type.equals("TopicType")) {
        if (!isHierarchicalSubscriber &&
          destinationName != null &&
          !destinationName.equals(((Topic)msg.getJMSDestination()).getTopicName())) {
          return false;
        }
      }
    } catch(JMSException je) {
      tracer.throwing(Level.SEVERE, je);
    }
    // A null or empty selector accepts everything. A selector evaluation error rejects the
    // message.
    if(messageSelector != null && messageSelector.length() != 0) {
      try {
        return selector.accept(msg);
      } catch(SelectorException e) {
        if(tracer.isLoggable(Level.INFO)) {
          tracer.info(
            "Error while accepting message : " + msg + "\n" + e);
        }
        return false;
      }
    } else return true;

  }
  /**  returns ConnectionConsumerData object
   */
  public ConnectionConsumerData getConnectionConsumerData() {
    return connConsumerData;
  }
  /**  returns ConnectionConsumerID
   */
  public String getConnectionConsumerID() {
    return connConsumerID;
  }

  protected void updateMsgWaitTime(Message msg) {
    long msgSentTime = 0;
    try {
      msgSentTime = msg.getJMSTimestamp();
    } catch (JMSException e) {
      tracer.info("Could not get JMSTimeStamp");
      return;
    }
    // A timestamp of 0 means none was set, and no wait time is recorded.
    if(msgSentTime > 0) {
      // The client clock is shifted by the client-server difference. Example: now 10,000,
      // difference 200, sent 9,500 gives 300 ms.
      long waitTime =
        System.currentTimeMillis() -
        connection.getTimeDiffClientServer() - msgSentTime;
      connConsumerData.setMsgWaitTime(waitTime);
    }
  }

}
