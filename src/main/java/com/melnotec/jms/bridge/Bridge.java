package com.melnotec.jms.bridge;

import com.melnotec.jms.bridge.jms.JMSServerConnector;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.jms.JMSConnector;
import com.melnotec.services.jms.spi.admin.BridgeMBean;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

/**
 * What the bridges share: a name, the connector of the local JMS server, the connections a
 * started bridge holds, and the consumers that take the messages off a destination, hand each
 * on and acknowledge it once it is handed on. A bridge whose far side cannot be reached is
 * tried again every ping interval of its local connector.
 */
public abstract class Bridge extends J2EEManagedObjectImpl implements BridgeMBean {

    protected static Tracer tracer = Tracer.getLogger("com.melnotec.jms.bridge.Bridge");

    /** How often a bridge that could not start is tried again, when its connector names no interval, in ms */
    private static final int DEFAULT_RETRY = 10000;

    protected String name;

    protected JMSConnector localConnector;

    private boolean started = false;

    private List connections = new ArrayList();

    private List connectors = new ArrayList();

    private Timer retry = null;

    /** The mappings of the bridge, of the type its MBean names */
    protected List mappings = new ArrayList();

    private BridgeManagerImpl manager;

    protected Bridge(BridgeManagerImpl manager, String name, JMSConnector localConnector, List mappings) {
        this.manager = manager;
        this.name = name;
        this.localConnector = localConnector;
        this.mappings.addAll(mappings);
    }

    public String getName() {
        return name;
    }

    public JMSConnector getLocalConnector() {
        return localConnector;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Adds mappings, kept in the bridge configuration; a started bridge starts again with them. */
    protected synchronized void add(Object[] infos) {
        for (int i = 0; i < infos.length; i++)
            mappings.add(infos[i]);
        changed();
    }

    /** Removes the first mapping that is the same as the given one; false when there is none. */
    protected synchronized boolean delete(Object info) {
        for (int i = 0; i < mappings.size(); i++) {
            if (same(mappings.get(i), info)) {
                mappings.remove(i);
                changed();
                return true;
            }
        }
        return false;
    }

    public synchronized void deleteAllMaping() {
        mappings.clear();
        changed();
    }

    private void changed() {
        manager.save();
        if (isStarted()) {
            stop();
            startOrRetry();
        }
    }

    /** Whether two mappings of the bridge are the same. */
    protected abstract boolean same(Object a, Object b);

    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Opens the connections of the mappings and starts handing messages on. */
    protected abstract void open() throws Exception;

    public synchronized void start() throws ConfigException {
        if (started)
            return;
        try {
            open();
            for (Iterator it = connections.iterator(); it.hasNext();)
                ((Connection) it.next()).start();
            started = true;
        } catch (Exception e) {
            close();
            throw new ConfigException("J2EE9999", "Bridge [" + name + "] could not start: " + e, e);
        }
    }

    /** Starts the bridge, or while it cannot start tries again every ping interval. */
    synchronized void startOrRetry() {
        try {
            start();
        } catch (ConfigException e) {
            tracer.throwing(Level.WARNING, e);
            if (retry != null)
                return;
            int interval = localConnector.getPingInterval() > 0 ? localConnector.getPingInterval() : DEFAULT_RETRY;
            retry = new Timer("JMS bridge " + name, true);
            retry.schedule(new TimerTask() {
                public void run() {
                    synchronized (Bridge.this) {
                        try {
                            start();
                            cancel();
                            if (retry != null)
                                retry.cancel();
                            retry = null;
                        } catch (ConfigException e) {
                            tracer.log(Level.DEBUG, "Bridge [" + name + "] still cannot start: " + e.getMessage());
                        }
                    }
                }
            }, interval, interval);
        }
    }

    public synchronized void stop() {
        if (retry != null)
            retry.cancel();
        retry = null;
        close();
    }

    private void close() {
        for (Iterator it = connections.iterator(); it.hasNext();) {
            try {
                ((Connection) it.next()).close();
            } catch (JMSException e) {
                tracer.throwing(Level.WARNING, e);
            }
        }
        connections.clear();
        for (Iterator it = connectors.iterator(); it.hasNext();)
            ((JMSServerConnector) it.next()).close();
        connectors.clear();
        started = false;
    }

    /** The connector of the JMS server a JMSConnector describes, of its implementation class. */
    protected JMSServerConnector connector(JMSConnector connector) throws Exception {
        JMSServerConnector server = (JMSServerConnector) Class.forName(connector.getConnectorImplClass())
                .getConstructor(new Class[] { JMSConnector.class }).newInstance(new Object[] { connector });
        connectors.add(server);
        return server;
    }

    /** A session of a new connection of the bridge from the named factory of the server. */
    protected Session session(JMSServerConnector server, String factory, String destinationType, int ackMode)
            throws Exception {
        Connection connection = server.createConnection(factory, destinationType);
        connections.add(connection);
        return connection.createSession(false, ackMode);
    }

    /**
     * Takes the messages of the destination of the server and gives each to the handler; a
     * message is acknowledged when the handler has taken it, else it comes again.
     */
    protected void consume(JMSServerConnector server, String factory, String destination, String destinationType,
            final Handler handler) throws Exception {
        final Session session = session(server, factory, destinationType, Session.CLIENT_ACKNOWLEDGE);
        MessageConsumer consumer = session.createConsumer(server.getDestination(destination));
        consumer.setMessageListener(new MessageListener() {
            public void onMessage(Message msg) {
                try {
                    handler.handle(msg);
                    msg.acknowledge();
                } catch (Exception e) {
                    tracer.throwing(Level.WARNING, e);
                    try {
                        session.recover();
                    } catch (JMSException recovering) {
                        tracer.throwing(Level.WARNING, recovering);
                    }
                }
            }
        });
    }

    /** Hands a message on. */
    protected interface Handler {
        void handle(Message msg) throws Exception;
    }
}
