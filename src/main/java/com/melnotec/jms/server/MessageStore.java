package com.melnotec.jms.server;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.services.jms.spi.admin.PersistenceStoreMBean;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Where the message server keeps the PERSISTENT messages of its queues and durable
 * subscriptions, and the durable subscriptions themselves, while persistence is enabled. Each
 * entry has a key (the empty key for queue messages, else the key of the durable subscription),
 * an ID (the message ID, or the empty ID for the subscription itself) and its serialized form;
 * the entries are read back in the order they were written. The subclasses write the entries to
 * files or to a database table.
 */
public abstract class MessageStore extends InMemoryAdmin implements PersistenceStoreMBean {

    /** The key of the queue messages */
    static final String QUEUE_KEY = "";

    /** The ID of a durable subscription's own entry */
    static final String SUBSCRIPTION_ID = "";

    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.server.MessageStore");

    private RemoteServerImpl server;

    /** key + '\n' + ID vs the destination name, of the stored messages */
    private Map stored = new LinkedHashMap();

    private long sequence;

    private boolean opened = false;

    private int cleanupInterval = 0;

    private Timer cleanup = null;

    protected MessageStore(RemoteServerImpl server) {
        this.server = server;
    }

    /** Opens the store; returns the highest sequence number it holds. */
    protected abstract long openStore() throws Exception;

    protected abstract void closeStore();

    protected abstract void write(String key, String id, long sequence, byte[] data) throws Exception;

    /** Deletes the entry, or with a null id all the entries of the key. */
    protected abstract void delete(String key, String id) throws Exception;

    /** The entries in sequence order, each {key, id, data}. */
    protected abstract List readAll() throws Exception;

    /** Deletes every entry. */
    protected abstract void deleteAll() throws Exception;

    // ---- used by the server ----

    /**
     * Opens the store and reads it back: queue messages under the queue key, durable
     * subscription messages under their subscription's key, the subscriptions in the list.
     */
    synchronized Map open(List subscriptions) throws JMSServerException {
        Map messages = new LinkedHashMap();
        try {
            sequence = openStore();
            opened = true;
            List entries = readAll();
            for (int i = 0; i < entries.size(); i++) {
                Object[] entry = (Object[]) entries.get(i);
                Object obj = read((byte[]) entry[2]);
                if (obj instanceof DurableSubscriberInfo) {
                    subscriptions.add(obj);
                    continue;
                }
                JMSMessage msg = (JMSMessage) obj;
                List list = (List) messages.get(entry[0]);
                if (list == null) {
                    list = new ArrayList();
                    messages.put(entry[0], list);
                }
                list.add(msg);
                stored.put(entry[0] + "\n" + entry[1], ((JMSDestination) msg.getJMSDestination()).getName());
            }
        } catch (Exception e) {
            throw new JMSServerException("Could not read the persistent store: " + e, e);
        }
        setCleanupInterval(cleanupInterval);
        return messages;
    }

    synchronized void close() {
        if (cleanup != null)
            cleanup.cancel();
        cleanup = null;
        if (opened)
            closeStore();
        opened = false;
        stored.clear();
    }

    synchronized void put(String key, JMSMessage msg) throws JMSServerException {
        try {
            String id = msg.getJMSMessageID();
            write(key, id, ++sequence, bytes(msg));
            stored.put(key + "\n" + id, ((JMSDestination) msg.getJMSDestination()).getName());
        } catch (Exception e) {
            throw new JMSServerException("Could not store the message: " + e, e);
        }
    }

    synchronized void putSubscription(DurableSubscriberInfo info) throws JMSServerException {
        stored.keySet().removeIf(k -> ((String) k).startsWith(info.getDSKey() + "\n"));
        try {
            delete(info.getDSKey(), null);
            write(info.getDSKey(), SUBSCRIPTION_ID, ++sequence, bytes(info));
        } catch (Exception e) {
            throw new JMSServerException("Could not store the durable subscription: " + e, e);
        }
    }

    /** Forgets a stored message; nothing happens for one that is not stored. */
    synchronized void remove(String key, String id) {
        if (stored.remove(key + "\n" + id) == null)
            return;
        try {
            delete(key, id);
        } catch (Exception e) {
            tracer.throwing(Level.WARNING, e);
        }
    }

    /** Forgets a durable subscription and its messages. */
    synchronized void removeSubscription(String key) {
        stored.keySet().removeIf(k -> ((String) k).startsWith(key + "\n"));
        try {
            delete(key, null);
        } catch (Exception e) {
            tracer.throwing(Level.WARNING, e);
        }
    }

    synchronized void clear() {
        stored.clear();
        try {
            deleteAll();
        } catch (Exception e) {
            tracer.throwing(Level.WARNING, e);
        }
    }

    static byte[] bytes(Object obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        return bytes.toByteArray();
    }

    private static Object read(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    // ---- PersistenceStoreMBean ----

    /** Seconds between two deletions of the expired messages; 0 for none. */
    public int getCleanupInterval() {
        return cleanupInterval;
    }

    public synchronized void setCleanupInterval(int interval) {
        cleanupInterval = interval;
        if (cleanup != null)
            cleanup.cancel();
        cleanup = null;
        if (interval > 0 && opened) {
            cleanup = new Timer("JMS persistent store cleanup", true);
            cleanup.schedule(new TimerTask() {
                public void run() {
                    deleteExpiredMessages();
                }
            }, interval * 1000L, interval * 1000L);
        }
    }

    public synchronized long getPersistentMsgCount() {
        return stored.size();
    }

    /** Message ID vs the name of its destination, of every stored message. */
    public synchronized Map getPersMsgIDsAndDest() {
        Map map = new HashMap();
        for (Object k : stored.keySet()) {
            String key = (String) k;
            map.put(key.substring(key.indexOf('\n') + 1), stored.get(key));
        }
        return map;
    }

    /** Drops the persistent messages from the server and the store. */
    public void deletePersistentMessages() {
        server.deletePersistentMessages();
    }

    public void deleteExpiredMessages() {
        server.deleteExpiredMessages();
    }
}
