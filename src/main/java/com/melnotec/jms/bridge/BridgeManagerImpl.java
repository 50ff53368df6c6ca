/*
 * Keeps the named bridges in an insertion-ordered map guarded by this object's lock, and mirrors
 * that map in one XML file. Creating a bridge goes through add: the name is checked, the bridge is
 * put in the map, the whole file is rewritten (for new bridges), then the bridge is registered and
 * started, or left retrying by Bridge.startOrRetry. Loading at start builds bridges from the file
 * through the same add without rewriting it. Any save failure undoes the map change before
 * rethrowing. Bridges leave this class only as RMI proxies built by RemoteMBeanWrapper.
 */
package com.melnotec.jms.bridge;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.jms.JMSConnector;
import com.melnotec.services.jms.JMSMapingInfo;
import com.melnotec.services.jms.MailConnector;
import com.melnotec.services.jms.MailMapingInfo;
import com.melnotec.services.jms.spi.admin.BridgeMBean;
import com.melnotec.services.jms.spi.admin.BridgeManager;
import com.melnotec.services.jms.spi.admin.JMSBridgeMBean;
import com.melnotec.services.jms.spi.admin.MailBridgeMBean;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The bridges of a JMS node, kept in its bridge-config.xml: JMS to JMS bridges and JMS to mail
 * bridges. The kept bridges are started with the JMS service; creating one starts it, deleting
 * one stops it. Each bridge is registered through the registrar, and remote clients get the
 * bridges as RMI proxies.
 */
public class BridgeManagerImpl extends J2EEManagedObjectImpl implements BridgeManager {

    private static Tracer tracer = Tracer.getLogger("com.melnotec.jms.bridge.BridgeManagerImpl");

    /** Registers a bridge's management object; gives back its ObjectName. */
    public interface Registrar {
        /**
         * The returned ObjectName is later read back from the bridge itself by getObjectName when
         * deleting and listing.
         */
        ObjectName registerBridge(Object bridge, Class iface, String name);

        void unregisterBridge(Object bridge);
    }

    /**
     * Read whole by start and overwritten whole by each save, so it always holds exactly the
     * bridges in the map at the last save.
     */
    private File configFile;

    private Registrar registrar;

    /** Bridge name vs Bridge */
    private Map bridges = new LinkedHashMap();

    /**
     * Reads nothing yet; bridges appear only once start or a create method runs.
     */
    public BridgeManagerImpl(File configFile, Registrar registrar) {
        this.configFile = configFile;
        this.registrar = registrar;
    }

    // ---- BridgeManager ----

    public synchronized BridgeMBean[] getBridges() {
        // Copies the values first, so the array is built from a snapshot taken under the lock, and
        // every element is a remote proxy, not the bridge itself.
        return (BridgeMBean[]) remote(new ArrayList(bridges.values()), BridgeMBean.class);
    }

    public ObjectName[] getBridgeObjectNames() {
        // A null type means all bridges. Bridges whose getObjectName is null are left out, so the
        // array can be shorter than the number of bridges.
        return objectNames(null);
    }

    public ObjectName[] getJMSBridgeObjectNames() {
        return objectNames(JMSBridge.class);
    }

    public ObjectName[] getMailBridgeObjectNames() {
        return objectNames(MailBridge.class);
    }

    public synchronized BridgeMBean getBridge(String bridgeName) {
        Object bridge = bridges.get(bridgeName);
        // An unknown name gives null rather than an exception.
        return bridge == null ? null : (BridgeMBean) remote(bridge);
    }

    public synchronized JMSBridgeMBean[] getJMSBridges() {
        return (JMSBridgeMBean[]) remote(of(JMSBridge.class), JMSBridgeMBean.class);
    }

    public synchronized MailBridgeMBean[] getMailBridges() {
        return (MailBridgeMBean[]) remote(of(MailBridge.class), MailBridgeMBean.class);
    }

    public JMSBridgeMBean createJMSBridge(String bridgeName, JMSConnector sourceMBean, JMSConnector targetMBean,
            JMSMapingInfo oldMapingInfo) throws MalformedObjectNameException {
        // Wraps the single mapping in a one-element list so both overloads share the same
        // creation, saving and starting path.
        List list = new ArrayList();
        list.add(oldMapingInfo);
        return createJMSBridge(bridgeName, sourceMBean, targetMBean, list);
    }

    /** Creates, keeps and starts a JMS to JMS bridge. */
    public JMSBridgeMBean createJMSBridge(String bridgeName, JMSConnector sourceMBean, JMSConnector targetMBean,
            List jmsMsgMapingInfos) throws MalformedObjectNameException {
        // keep is true, so the file is saved before the bridge is registered or started. If the
        // save fails, the IllegalStateException reaches the caller and nothing is registered. A
        // bridge that cannot connect still returns normally, because startOrRetry only logs and
        // schedules retries.
        return (JMSBridgeMBean) remote(add(new JMSBridge(this, bridgeName, sourceMBean, targetMBean,
                jmsMsgMapingInfos), true));
    }

    public MailBridgeMBean createMailBridge(String bridgeName, JMSConnector sourceMBean, MailConnector targetMBean,
            MailMapingInfo mailMapingInfo) throws MalformedObjectNameException {
        List list = new ArrayList();
        list.add(mailMapingInfo);
        return createMailBridge(bridgeName, sourceMBean, targetMBean, list);
    }

    /** Creates, keeps and starts a JMS to mail bridge. */
    public MailBridgeMBean createMailBridge(String bridgeName, JMSConnector sourceMBean, MailConnector targetMBean,
            List mailMsgMapingInfos) throws MalformedObjectNameException {
        return (MailBridgeMBean) remote(add(new MailBridge(this, bridgeName, sourceMBean, targetMBean,
                mailMsgMapingInfos), true));
    }

    /** Stops the bridge and forgets it; false when there is no such bridge. */
    public boolean deleteBridge(ObjectName bridgeObjectName) {
        Bridge bridge;
        // The map change and the save happen under the lock, while stop and unregistering run
        // after it is released.
        synchronized (this) {
            bridge = null;
            for (Iterator it = bridges.values().iterator(); it.hasNext();) {
                Bridge b = (Bridge) it.next();
                // b.getObjectName may be null for a bridge never given a name, in which case
                // equals is false and that bridge is not matched.
                if (bridgeObjectName.equals(b.getObjectName())) {
                    bridge = b;
                    it.remove();
                }
            }
            if (bridge == null)
                return false;
            try {
                save();
            } catch (RuntimeException e) {
                // Rolls back a failed save. put appends the bridge again, so with bridges [a, b,
                // c], a failed delete of b leaves the order [a, c, b], which the next save writes.
                bridges.put(bridge.getName(), bridge);
                throw e;
            }
        }
        bridge.stop();
        registrar.unregisterBridge(bridge);
        return true;
    }

    // ---- the service ----

    /** Reads the kept bridges and starts them. */
    public void start() {
        // A missing file just means no kept bridges, and nothing is logged.
        if (!configFile.isFile())
            return;
        try {
            // If the file cannot be parsed, the outer catch logs it and no bridge is loaded.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile)
                    .getDocumentElement();
            // getElementsByTagName matches at any depth, whereas children only looks at direct
            // children of a bridge element.
            NodeList list = root.getElementsByTagName("jms-bridge");
            for (int i = 0; i < list.getLength(); i++) {
                // Each bridge has its own try, so one bad element is logged and the rest still
                // load.
                try {
                    Element e = (Element) list.item(i);
                    List connectors = children(e, "connector");
                    List mappings = new ArrayList();
                    for (Iterator it = children(e, "mapping").iterator(); it.hasNext();) {
                        Element m = (Element) it.next();
                        mappings.add(new JMSMapingInfo(m.getAttribute("sender-connector"), m.getAttribute("sender-factory"),
                                m.getAttribute("sender-destination"), m.getAttribute("sender-type"),
                                m.getAttribute("receiver-connector"), m.getAttribute("receiver-factory"),
                                m.getAttribute("receiver-destination"), m.getAttribute("receiver-type")));
                    }
                    // The first connector child is the source and the second the target, matching
                    // the order save writes. Fewer than two connector children throw
                    // IndexOutOfBoundsException, and only this bridge is skipped. keep is false,
                    // so loading does not rewrite the file it is reading.
                    add(new JMSBridge(this, e.getAttribute("name"), connector((Element) connectors.get(0)),
                            connector((Element) connectors.get(1)), mappings), false);
                } catch (Exception ex) {
                    tracer.throwing(Level.SEVERE, ex);
                }
            }
            list = root.getElementsByTagName("mail-bridge");
            for (int i = 0; i < list.getLength(); i++) {
                try {
                    Element e = (Element) list.item(i);
                    Element mc = (Element) children(e, "mail-connector").get(0);
                    List mappings = new ArrayList();
                    for (Iterator it = children(e, "mapping").iterator(); it.hasNext();) {
                        Element m = (Element) it.next();
                        // Missing numbers become 0 through number, and missing user or password
                        // become null through text, while other missing strings come back from
                        // getAttribute as empty strings.
                        mappings.add(new MailMapingInfo(m.getAttribute("destination"), m.getAttribute("type"),
                                m.getAttribute("factory"), number(m, "delivery-mode"), number(m, "priority"),
                                number(m, "time-to-live"), m.getAttribute("account-folder"), text(m, "user"),
                                text(m, "password")));
                    }
                    // The single connector child is the local JMS side; the mail side is rebuilt
                    // from the mail-connector attributes.
                    add(new MailBridge(this, e.getAttribute("name"), connector((Element) children(e, "connector").get(0)),
                            new MailConnector(mc.getAttribute("host"), number(mc, "port"), mc.getAttribute("protocol"),
                                    number(mc, "poll-interval"), mc.getAttribute("converter")), mappings), false);
                } catch (Exception ex) {
                    tracer.throwing(Level.SEVERE, ex);
                }
            }
        } catch (Exception e) {
            tracer.throwing(Level.SEVERE, e);
        }
    }

    /** Stops the bridges. */
    public synchronized void stop() {
        // Bridges are stopped and unregistered but the file is left as is, so the next start loads
        // them again.
        for (Iterator it = bridges.values().iterator(); it.hasNext();) {
            Bridge bridge = (Bridge) it.next();
            bridge.stop();
            registrar.unregisterBridge(bridge);
        }
        bridges.clear();
    }

    private synchronized Bridge add(Bridge bridge, boolean keep) {
        // Checked before the map changes, so a null, empty or already used name throws
        // IllegalArgumentException and leaves everything untouched.
        if (bridge.getName() == null || bridge.getName().length() == 0 || bridges.containsKey(bridge.getName()))
            throw new IllegalArgumentException("A bridge needs a name of its own: [" + bridge.getName() + "]");
        bridges.put(bridge.getName(), bridge);
        if (keep)
            try {
                save();
            } catch (RuntimeException e) {
                bridges.remove(bridge.getName());
                throw e;
            }
        registrar.registerBridge(bridge, bridge instanceof JMSBridge ? (Class) JMSBridgeMBean.class
                : MailBridgeMBean.class, bridge.getName());
        // Runs while holding this lock, and startOrRetry takes the bridge's own lock inside it.
        bridge.startOrRetry();
        return bridge;
    }

    /** Writes the bridges to the bridge configuration. */
    synchronized void save() {
        try {
            // The document is rebuilt from scratch each time, so the file never keeps bridges or
            // attributes that are no longer in the map.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("bridge-config");
            doc.appendChild(root);
            for (Iterator it = bridges.values().iterator(); it.hasNext();) {
                Bridge bridge = (Bridge) it.next();
                Element e = doc.createElement(bridge instanceof JMSBridge ? "jms-bridge" : "mail-bridge");
                e.setAttribute("name", bridge.getName());
                root.appendChild(e);
                // The local connector is always written first, so start can read it as the first
                // connector child. For JMS bridges the target follows it as the second.
                e.appendChild(connector(doc, bridge.getLocalConnector()));
                if (bridge instanceof JMSBridge) {
                    JMSBridge jms = (JMSBridge) bridge;
                    e.appendChild(connector(doc, jms.getJMSConnector()));
                    JMSMapingInfo[] infos = jms.getMappingInfo();
                    for (int i = 0; i < infos.length; i++) {
                        Element m = doc.createElement("mapping");
                        set(m, "sender-connector", infos[i].getSenderConnectorName());
                        set(m, "sender-factory", infos[i].getSenderConnectionFactory());
                        set(m, "sender-destination", infos[i].getSenderDestinationName());
                        set(m, "sender-type", infos[i].getSenderDestinationType());
                        set(m, "receiver-connector", infos[i].getReceiverConnectorName());
                        set(m, "receiver-factory", infos[i].getReceiverConnectionFactory());
                        set(m, "receiver-destination", infos[i].getReceiverDestinationName());
                        set(m, "receiver-type", infos[i].getReceiverDestinationType());
                        e.appendChild(m);
                    }
                } else {
                    MailBridge mail = (MailBridge) bridge;
                    MailConnector mc = mail.getMailConnector();
                    Element c = doc.createElement("mail-connector");
                    set(c, "host", mc.getHost());
                    set(c, "port", String.valueOf(mc.getPort()));
                    set(c, "protocol", mc.getProtocol());
                    set(c, "poll-interval", String.valueOf(mc.getPollIntervalMillis()));
                    set(c, "converter", mc.getJmsMessageConverter());
                    e.appendChild(c);
                    // Through set, null values write no attribute. A null user is therefore
                    // omitted and read back as null by text, while a null host reads back as an
                    // empty string.
                    MailMapingInfo[] infos = mail.getMappingInfo();
                    for (int i = 0; i < infos.length; i++) {
                        Element m = doc.createElement("mapping");
                        set(m, "destination", infos[i].getDestinationName());
                        set(m, "type", infos[i].getDestinationType());
                        set(m, "factory", infos[i].getConnectionFactory());
                        set(m, "delivery-mode", String.valueOf(infos[i].getMessageDeliveryMode()));
                        set(m, "priority", String.valueOf(infos[i].getMessagePriority()));
                        set(m, "time-to-live", String.valueOf(infos[i].getMessageTimeToLive()));
                        set(m, "account-folder", infos[i].getAccountFolder());
                        set(m, "user", infos[i].getUserName());
                        set(m, "password", infos[i].getPassword());
                        e.appendChild(m);
                    }
                }
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // Writes straight over configFile. Any failure, including in building the document,
            // becomes an IllegalStateException that add and deleteBridge catch to roll back.
            t.transform(new DOMSource(doc), new StreamResult(configFile));
        } catch (Exception e) {
            throw new IllegalStateException("Could not save the bridges in " + configFile.getName() + ": " + e);
        }
    }

    // ---- internals ----

    private static Element connector(Document doc, JMSConnector connector) {
        Element c = doc.createElement("connector");
        set(c, "name", connector.getConnectorName());
        set(c, "class", connector.getConnectorImplClass());
        set(c, "ping-interval", String.valueOf(connector.getPingInterval()));
        // Each property becomes one property child. Properties is hashed, so their order in the
        // file can change from one save to the next.
        Properties props = connector.getConnectorProperties();
        for (Iterator it = props.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            Element p = doc.createElement("property");
            p.setAttribute("name", key);
            p.setAttribute("value", props.getProperty(key));
            c.appendChild(p);
        }
        return c;
    }

    private static JMSConnector connector(Element c) {
        Properties props = new Properties();
        for (Iterator it = children(c, "property").iterator(); it.hasNext();) {
            Element p = (Element) it.next();
            props.setProperty(p.getAttribute("name"), p.getAttribute("value"));
        }
        // A missing ping-interval reads as 0, which Bridge.startOrRetry replaces with its
        // DEFAULT_RETRY of 10000 ms.
        return new JMSConnector(c.getAttribute("name"), c.getAttribute("class"), props, number(c, "ping-interval"));
    }

    /**
     * Only direct element children with exactly this tag are kept, in document order; text and
     * comment nodes are skipped.
     */
    private static List children(Element parent, String tag) {
        List list = new ArrayList();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(tag))
                list.add(nodes.item(i));
        return list;
    }

    private static void set(Element e, String attr, String value) {
        if (value != null)
            e.setAttribute(attr, value);
    }

    private static int number(Element e, String attr) {
        String value = e.getAttribute(attr);
        // Empty or missing gives 0; for example, "30000" gives 30000. Text that is not a number
        // throws NumberFormatException, which in start skips only that bridge.
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    private static String text(Element e, String attr) {
        // Tells an absent attribute (null) from one written as empty (""), which getAttribute
        // alone cannot do.
        return e.hasAttribute(attr) ? e.getAttribute(attr) : null;
    }

    /**
     * Keeps the map's insertion order, so filtered arrays list bridges in the order they were
     * added.
     */
    private synchronized List of(Class type) {
        List list = new ArrayList();
        for (Iterator it = bridges.values().iterator(); it.hasNext();) {
            Object bridge = it.next();
            if (type.isInstance(bridge))
                list.add(bridge);
        }
        return list;
    }

    private synchronized ObjectName[] objectNames(Class type) {
        List names = new ArrayList();
        for (Iterator it = (type == null ? new ArrayList(bridges.values()) : of(type)).iterator(); it.hasNext();) {
            ObjectName on = ((Bridge) it.next()).getObjectName();
            if (on != null)
                names.add(on);
        }
        return (ObjectName[]) names.toArray(new ObjectName[0]);
    }

    private static Object[] remote(List mbeans, Class type) {
        // Array.newInstance makes the array's real type the given one, so the callers' casts
        // succeed. For example, two JMS bridges with JMSBridgeMBean.class give a
        // JMSBridgeMBean[2].
        Object[] result = (Object[]) java.lang.reflect.Array.newInstance(type, mbeans.size());
        for (int i = 0; i < result.length; i++)
            result[i] = remote(mbeans.get(i));
        return result;
    }

    private static Object remote(Object mbean) {
        try {
            // A RemoteException is turned into an unchecked IllegalStateException that carries
            // only its message, so these getters and create methods declare no RMI exceptions.
            return RemoteMBeanWrapper.getRemoteProxy(mbean);
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not export the bridge MBean: " + e.getMessage());
        }
    }
}
