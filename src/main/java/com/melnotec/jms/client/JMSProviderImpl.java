/*
 * Supplies the JMS administered objects of one server to a resource layer through JNDI. initialize
 * stores the given properties, builds an InitialContext from them and looks up a server MBean. The
 * six list methods ask that MBean for connection factories, topics and queues, while
 * getAdministeredObject looks names up in the context. These lookups share one recovery rule: an
 * UndeclaredThrowableException whose ConnectionException wraps a RemoteException makes them call
 * initialize again with the stored properties and repeat the call once. initialize must run before
 * any other call, since the context and MBean fields are set only there; failures surface as
 * JMSException with the cause linked.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.JMSTopicConnectionFactory;
import com.melnotec.jms.core.JMSXATopicConnectionFactory;
import com.melnotec.jmx.connector.ConnectionException;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.resource.ConfigPropertyMetaData;
import com.melnotec.services.resource.spi.JMSProvider;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 The JMSProviderImpl is a implementation of the JMSProvider interface, backed by JNDI lookups.
 */

public class JMSProviderImpl implements JMSProvider {

  /**
   * Built by initialize and used by getAdministeredObject; it is replaced, not reused, on every
   * reinitialization.
   */
  private Context context = null;

  /**
   * Proxy found under "jms-server-mbean" in the context; every list method calls it, and a retry
   * picks up the fresh proxy that initialize stores here.
   */
  private JMSServerMBean jmsServerMBean = null;

  private Tracer tracer = null;

  /**
   * Type name given to both configuration properties described in propsMetadata.
   */
  private static final String propsType = "java.lang.String";

  /**
   * Standard JNDI key for the initial context factory class, the same string as
   * Context.INITIAL_CONTEXT_FACTORY.
   */
  private static final String INIT_FCTRY = "java.naming.factory.initial";

  private static final String INIT_FCTRY_DESC = "IntialContextFactory class name";

  private static final String INIT_FCTRY_VAL = "com.melnotec.naming.MelnotecLocalContextFactory";

  /**
   * Standard JNDI key for the provider URL, the same string as Context.PROVIDER_URL.
   */
  private static final String URL = "java.naming.provider.url";

  private static final String URL_DESC = "Naming service url";

  private static final String URL_OPT_VAL = "rmi://localhost:9001,rmi://localhost:9002";

  /**
   * Shared by all instances and filled once by the static block: the factory entry first, the URL
   * entry second.
   */
  private static ConfigPropertyMetaData propsMetadata[] = new ConfigPropertyMetaData[2];

  static {
    ConfigPropertyMetaData prop1 = new ConfigPropertyMetaData(INIT_FCTRY, propsType, INIT_FCTRY_DESC,
                                                              INIT_FCTRY_VAL);

    ConfigPropertyMetaData prop2 = new ConfigPropertyMetaData(URL, propsType, URL_DESC, URL_OPT_VAL);

    propsMetadata[0] = prop1;
    propsMetadata[1] = prop2;

  }

  /**
   * Kept by initialize so that each retry path can rebuild the context with identical settings.
   */
  private Properties props = null;

  public JMSProviderImpl() {
    tracer = Tracer.getLogger("com.melnotec.jms.client.JMSProviderImpl");
  }

  public void initialize(Properties properties) throws JMSException {
    props = properties;
    // These three settings are written into the caller's own Properties object before the context
    // is built, so they also travel with props into every later reinitialization.
    props.setProperty("com.melnotec.naming.cacheLookups", "false");
    props.setProperty("com.melnotec.force.standalone.ctx", "false");
    props.setProperty("lookup_from_mdb", "true");

    // Closing the old context lets initialize be called again, as the retry paths do, without
    // leaving the previous one open.
    if (context != null) {
      try {
        context.close();
      } catch (NamingException ignored) {
        // the previous context is replaced regardless
      }
    }

    try {
      // The context uses the same Properties object just stored in props.
      context = new InitialContext(properties);
      // A bound object of another type throws ClassCastException here, which is not converted;
      // only NamingException becomes a JMSException.
      jmsServerMBean = (JMSServerMBean) context.lookup("jms-server-mbean");
    } catch (NamingException e) {
      throwsJMSException("Naming exception", e);
    }
  }

  /**
   * Remote failures reach here as UndeclaredThrowableException wrapping ConnectionException. Only
   * when its nested cause is a RemoteException is the context rebuilt from the stored properties
   * and the call repeated once. Any other cause throws a JMSException.
   */
  public List getTopicConnectionFactories() throws JMSException {
    // The empty list is replaced by the MBean's list on success; every failure path either throws
    // or returns the retried result, so this empty list is never returned.
    List tlist = new LinkedList();
    try {
      tlist = jmsServerMBean.getTopicConnectionFactories();
    } catch (UndeclaredThrowableException e) {
      Throwable t = e.getUndeclaredThrowable();
      if (t instanceof ConnectionException) {
        Throwable t1 = ((ConnectionException) t).getNestedException();
        if (t1 instanceof RemoteException) {
          // reinitialize and try again
          initialize(props);
          // The retry uses the proxy freshly looked up by initialize; a second
          // UndeclaredThrowableException of any cause is linked into a JMSException with no
          // further retry.
          try {
            tlist = jmsServerMBean.getTopicConnectionFactories();
          } catch (UndeclaredThrowableException ex) {
            JMSException ex1 = new JMSException(
                "Unable to getTopicConnectionFactories");
            ex1.setLinkedException(ex);
            throw ex1;
          }
          return tlist;
        }
      }
      // Reached for a ConnectionException with a non-remote cause or for any other undeclared
      // cause.
      throwsJMSException("Unable to getTopicConnectionFactories", e);
    }
    return tlist;
  }

  /**
   * Same one-retry pattern as getTopicConnectionFactories, applied to the queue connection
   * factories.
   */
  public List getQueueConnectionFactories() throws JMSException {
    List qlist = new LinkedList();
    try {
      qlist = jmsServerMBean.getQueueConnectionFactories();
    } catch (UndeclaredThrowableException e) {
      Throwable t = e.getUndeclaredThrowable();
      if (t instanceof ConnectionException) {
        Throwable t1 = ((ConnectionException) t).getNestedException();
        if (t1 instanceof RemoteException) {
          // reinitialize and try again
          initialize(props);
          try {
            qlist = jmsServerMBean.getQueueConnectionFactories();
          } catch (UndeclaredThrowableException ex) {
            JMSException ex1 = new JMSException(
                "Unable to getQueueConnectionFactories");
            ex1.setLinkedException(ex);
            throw ex1;
          }
          return qlist;
        }
      }
      throwsJMSException("Unable to getQueueConnectionFactories", e);
    }
    return qlist;
  }

  /**
   * Same one-retry pattern, applied to the XA queue connection factories.
   */
  public List getXAQueueConnectionFactories() throws JMSException {
    List xaquelist = new LinkedList();
    try {
      xaquelist = jmsServerMBean.getXAQueueConnectionFactories();
    } catch (UndeclaredThrowableException e) {
      Throwable t = e.getUndeclaredThrowable();
      if (t instanceof ConnectionException) {
        Throwable t1 = ((ConnectionException) t).getNestedException();
        if (t1 instanceof RemoteException) {
          // reinitialize and try again
          initialize(props);
          try {
            xaquelist = jmsServerMBean.getXAQueueConnectionFactories();
          } catch (UndeclaredThrowableException ex) {
            JMSException ex1 = new JMSException(
                "Unable to getXAQueueConnectionFactories");
            ex1.setLinkedException(ex);
            throw ex1;
          }
          return xaquelist;
        }
      }
      throwsJMSException("Unable to getXAQueueConnectionFactories", e);
    }
    return xaquelist;
  }

  /**
   * Same one-retry pattern, applied to the XA topic connection factories.
   */
  public List getXATopicConnectionFactories() throws JMSException {
    List xatoplist = new LinkedList();
    try {
      xatoplist = jmsServerMBean.getXATopicConnectionFactories();
    } catch (UndeclaredThrowableException e) {
      Throwable t = e.getUndeclaredThrowable();
      if (t instanceof ConnectionException) {
        Throwable t1 = ((ConnectionException) t).getNestedException();
        if (t1 instanceof RemoteException) {
          // reinitialize and try again
          initialize(props);
          try {
            xatoplist = jmsServerMBean.getXATopicConnectionFactories();
          } catch (UndeclaredThrowableException ex) {
            JMSException ex1 = new JMSException(
                "Unable to getXATopicConnectionFactories");
            ex1.setLinkedException(ex);
            throw ex1;
          }
          return xatoplist;
        }
      }
      throwsJMSException("Unable to getXATopicConnectionFactories", e);
    }
    return xatoplist;
  }

  /**
   * Same one-retry pattern, applied to the topic list.
   */
  public List getTopics() throws JMSException {
    List topiclist = new LinkedList();
    try {
      topiclist = jmsServerMBean.getTopics();
    } catch (UndeclaredThrowableException e) {
      Throwable t = e.getUndeclaredThrowable();
      if (t instanceof ConnectionException) {
        Throwable t1 = ((ConnectionException) t).getNestedException();
        if (t1 instanceof RemoteException) {
          // reinitialize and try again
          initialize(props);
          try {
            topiclist = jmsServerMBean.getTopics();
          } catch (UndeclaredThrowableException ex) {
            JMSException ex1 = new JMSException("Unable to getTopics");
            ex1.setLinkedException(ex);
            throw ex1;
          }

          return topiclist;
        }
      }
      throwsJMSException("Unable to getTopics", e);
    }
    return topiclist;
  }

  /**
   * Same one-retry pattern, applied to the queue list.
   */
  public List getQueues() throws JMSException {
    List quelist = new LinkedList();
    try {
      quelist = jmsServerMBean.getQueues();
    } catch (UndeclaredThrowableException e) {
      Throwable t = e.getUndeclaredThrowable();
      if (t instanceof ConnectionException) {
        Throwable t1 = ((ConnectionException) t).getNestedException();
        if (t1 instanceof RemoteException) {
          // reinitialize and try again
          initialize(props);
          try {
            quelist = jmsServerMBean.getQueues();
          } catch (UndeclaredThrowableException ex) {
            JMSException ex1 = new JMSException("Unable to getQueues");
            ex1.setLinkedException(ex);
            throw ex1;
          }
          return quelist;
        }
      }
      throwsJMSException("Unable to getQueues", e);
    }
    return quelist;
  }

  /**
   * A failed lookup throws a JMSException with the naming message. A RemoteException under
   * ConnectionException reinitializes and retries once. Other undeclared causes throw a
   * JMSException.
   */
  public Object getAdministeredObject(String name) throws JMSException {
    // Placeholder only; every path either stores a lookup result here or throws.
    Object obj = new Object();

    try {
      obj = context.lookup(name);
    } catch (NamingException e) {
      // The naming message becomes the reason of the JMSException, so a missing name reports what
      // JNDI said.
      throwsJMSException(e.getMessage(), e);
    } catch (UndeclaredThrowableException e) {
      Throwable t = e.getUndeclaredThrowable();
      if (t instanceof ConnectionException) {
        Throwable t1 = ((ConnectionException) t).getNestedException();
        if (t1 instanceof RemoteException) {
          // reinitialize and try again
          initialize(props);
          try {
            // A NamingException on the retry is reported like the first one; an undeclared failure
            // ends the retries.
            obj = context.lookup(name);
          } catch (NamingException ex) {
            throwsJMSException(ex.getMessage(), ex);
          } catch (UndeclaredThrowableException ex) {
            JMSException ex2 = new JMSException("Unable to getAdministeredObject");
            ex2.setLinkedException(ex);
            throw ex2;
          }
          return obj;
        }
      }
      throwsJMSException("Unable to getAdministeredObject", e);
    }
    return obj;
  }

  public Object getAdministeredObject(String name, String interfaceName) throws JMSException {
    // Resolution goes through the one-argument lookup, which already applies the remote-failure
    // retry.
    Object obj = getAdministeredObject(name);
    try {
      // Class.forName loads the named type, and isAssignableFrom accepts the object's class or any
      // subtype; for example, asking for javax.jms.Queue passes for a queue implementation but
      // rejects a topic.
      if (!Class.forName(interfaceName).isAssignableFrom(obj.getClass())) {
        // This exception, like a ClassNotFoundException for an unknown interfaceName, is caught by
        // the general handler below and rethrown as a JMSException carrying its message.
        throw new IllegalArgumentException(name + " is not of type " + interfaceName);
      }
    } catch (UndeclaredThrowableException e) {
      Throwable t = e.getUndeclaredThrowable();
      if (t instanceof ConnectionException) {
        Throwable t1 = ((ConnectionException) t).getNestedException();
        if (t1 instanceof RemoteException) {
          // reinitialize and try again
          initialize(props);
          try {
            // The retry calls this method recursively, so both the lookup and the type check run
            // again.
            obj = getAdministeredObject(name, interfaceName);
          } catch (UndeclaredThrowableException ex) {
            JMSException ex2 = new JMSException("Unable to getAdministeredObject");
            ex2.setLinkedException(ex);
            throw ex2;
          }
        }
      }
    } catch (Exception e) {
      //TODO raise appropriate JMSException
      throw new JMSException(e.getLocalizedMessage());
    }

    return obj;
  }

  public void refresh() {

  }

  /**
   * Returns the shared static array itself, one entry per configurable property.
   */
  public ConfigPropertyMetaData[] getPropertiesInfo() {
    return propsMetadata;
  }

  /* (non-Javadoc)
   * @see com.melnotec.services.resource.spi.JMSProvider#getXATopicConnectionForCluster(javax.jms.XATopicConnectionFactory, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  public XATopicConnection getXATopicConnectionForCluster(XATopicConnectionFactory connectionFactory,
                                                          String emfsSubscriberId, String clusterUrl,
                                                          String userName, String password)
      throws JMSException {
    // The factory must be this provider's own class; any other implementation fails the cast with
    // ClassCastException.
    return ((JMSXATopicConnectionFactory) connectionFactory).createXATopicConnection(userName, password,
                                                              emfsSubscriberId, clusterUrl);
  }

  /* (non-Javadoc)
   * @see com.melnotec.services.resource.spi.JMSProvider#getTopicConnectionForCluster(javax.jms.TopicConnectionFactory, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  public TopicConnection getTopicConnectionForCluster(TopicConnectionFactory connFactory,
                                                      String emfsSubscriberId, String clusterUrl,
                                                      String userName, String password)
      throws JMSException {
    // Same cast rule as the XA variant, for plain topic connections.
    return ((JMSTopicConnectionFactory) connFactory).createTopicConnection(userName, password,
                                                                     emfsSubscriberId, clusterUrl);
  }

  private void throwsJMSException(String error, Exception e) throws JMSException {
    // The two-argument JMSException takes a reason and an error code, so the cause's message is
    // stored as the error code and the cause itself is linked. The method always throws, so
    // callers still need their own return after calling it.
    JMSException jme = new JMSException(error, e.getMessage());
    jme.setLinkedException(e);
    throw jme;
  }
}
