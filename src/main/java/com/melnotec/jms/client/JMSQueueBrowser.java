package com.melnotec.jms.client;

import com.melnotec.jms.core.WrappedJMSException;
import com.melnotec.util.jms.selector.Parser;
import com.melnotec.util.jms.selector.Selector;
import com.melnotec.util.jms.selector.SelectorException;
import com.melnotec.util.logging.Tracer;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;

 /**
  * JMS Client Browser for a pipe (message queue).
  */

public class JMSQueueBrowser implements QueueBrowser {

  protected Queue queue;

  protected String messageSelector;

  protected Enumeration messageList;

  protected JMSQueueSession queueSession;

  protected boolean closed = false;

  Selector selector = null;

  private static Tracer tracer;

  public JMSQueueBrowser() {}

  protected JMSQueueBrowser(JMSQueueSession session, Queue queue) throws InvalidSelectorException {
    this(session, queue, null);
  }

  protected JMSQueueBrowser(JMSQueueSession qsession, Queue queue, String messageSelector)
      throws InvalidSelectorException {
    tracer = Tracer.getLogger("com.melnotec.jms.client.JMSQueueBrowser");
    this.queueSession = qsession;
    this.queue = queue;
    // A null selector is stored as "", so later length checks need no null test. selector is
    // parsed only when non-empty and otherwise stays null.
    if (messageSelector == null) messageSelector = "";
    this.messageSelector = messageSelector;
    if (messageSelector.length() != 0) {
      Parser parser = qsession.getParser();
      // The parser comes from the session and may be shared, so parsing holds its lock.
      synchronized (parser) {
        selector = parser.parse(messageSelector);
      }
    }
  }

  /**
   * Gets the queue associated with this <CODE>QueueBrowser</CODE>.
   * 
   * @return The queue
   * 
   * @exception JMSException If QueueBrowser closed.
   */
  public Queue getQueue() throws JMSException {
    if (closed) throw new JMSException("Browser closed");
    return queue;
  }

  /**
   * Gets the message selector expression for this <CODE>QueueBrowser</CODE>.
   * 
   * @return String The selector
   * 
   * @exception JMSException If QueueBrowser closed.
   */
  public String getMessageSelector() throws JMSException {
    if (closed) throw new JMSException("Browser closed");
    return messageSelector;
  }

  /**
   * Gets an enumeration for browing the current queue messages in the order
   * they woud be received.
   * 
   * @return An enumeration for browsing the messages.
   * 
   * @exception JMSException If QueueBrowser closed.
   */

  public Enumeration getEnumeration() throws JMSException {
    if (closed) throw new JMSException("Browser closed");
    try {
      List messagelist = queueSession.browseMessageQueueForDestination(queue);
      // Filtering works on this copy, not on the list the session returned.
      Vector vector = new Vector(messagelist);
      // With no selector, return before selector, which is null here, is used.
      if (messageSelector.length() == 0) return vector.elements();
      // Walking backwards keeps removeElementAt from shifting elements not yet visited.
      for (int i = vector.size() - 1; i >= 0; i--) {
        Message m = (Message) vector.elementAt(i);
        if (!selector.accept(m)) vector.removeElementAt(i);
      }
      return vector.elements();
    } catch (SelectorException e) {
      throw WrappedJMSException.buildJMSException(e.getMessage(), e);
    }
  }

  /**
   * Closes a Queue Browser.
   */
  public synchronized void close() throws JMSException {
    // Only sets the flag, so repeated close calls are harmless.
    closed = true;
  }
}
