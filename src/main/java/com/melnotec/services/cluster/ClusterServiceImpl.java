/*
 * Runs one node's part of a cluster. configure reads the node list, start publishes this node and
 * launches a daemon watcher thread, and stop undoes those steps. The framework must call
 * setContext before configure, and configure before start, which throws while no configuration is
 * set. Peer records are changed by the watcher and read by the remote object, the ClusterNode
 * MBean and other callers. Alive changes and snapshots are made under the service lock, while
 * listeners are called outside it on copied arrays.
 */
package com.melnotec.services.cluster;

import com.melnotec.naming.client.MelnotecClientContext;
import com.melnotec.naming.cluster.listener.NamingListener;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.cluster.spi.ClusterModifiedListener;
import com.melnotec.services.cluster.spi.ClusterNotificationListener;
import com.melnotec.services.cluster.spi.ClusterRemoteInterface;
import com.melnotec.services.cluster.spi.ClusterService;
import com.melnotec.services.cluster.spi.NodeData;
import com.melnotec.services.cluster.spi.Notification;
import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.RestartableService;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.config.node.ClusterConfigDomHandler;
import com.melnotec.services.framework.config.node.ClusteredNodeData;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.util.cluster.Node;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.naming.BindNamesAndDefaultParamValues;
import com.melnotec.util.rmi.ProtonRemoteObject;

import java.io.PrintWriter;
import java.rmi.server.RemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;
import javax.naming.Context;

/**
 * The cluster service: reads the nodes and the load balancer entries of cluster-config.xml,
 * binds its remote object where the clustered naming clients look for it, puts the naming
 * service into cluster mode, watches the other nodes (a node is alive while its remote object
 * answers getBootTime) and passes notifications, such as the binds of naming clients, to the
 * alive nodes. The web, EJB and JMS containers are not in the tree, so their members keep
 * the plainest body.
 */
public class ClusterServiceImpl implements ClusterService, RestartableService {

    public static final String SERVICE_NAME = "ClusterService";

    /** NodeData states of a node: answering, or not. */
    public static final int ALIVE = StateManageable.RUNNING;

    public static final int DOWN = StateManageable.STOPPED;

    private static PLogger logger = PLogger.getLogger(ClusterServiceImpl.class.getName());

    /**
     * Given by setContext. configure and start both use it, so it must be set first.
     */
    private ServiceContext context;

    /**
     * Kept by configure so that saveLoadBalancingData updates and saves the same document. start
     * treats null as not configured.
     */
    private XMLConfiguration configuration;

    /**
     * Taken from the kernel's node info in configure, not from the cluster configuration file.
     */
    private String clusterName;

    /**
     * Built in start with the current time. Before start it is null, and the node listings then
     * leave it out.
     */
    private NodeData currentNode;

    /** The address of this node as the cluster configuration gives it, else the loopback. */
    private String address;

    /** The other nodes of the cluster-config.xml, in its order. */
    private List peers = new ArrayList();

    /**
     * Built from the load balancer entries at the end of configure, and holds a reference back to
     * this service.
     */
    private LoadBalancerDataImpl loadBalancerData;

    /**
     * Exported in start and force-unexported in stop.
     */
    private ClusterRemoteImpl remote;

    private NamingService namingService;

    /**
     * Created and registered in start, so getServiceRootObjectName answers null until then.
     */
    private ClusterNode clusterNode;

    /**
     * Added to the notification listeners in start and removed in stop.
     */
    private NamingListener namingListener;

    /**
     * Both listener lists are only changed and copied under the service lock, so callers iterate
     * over snapshots.
     */
    private List modifiedListeners = new ArrayList();

    private List notificationListeners = new ArrayList();

    private Thread watcher;

    /**
     * Cleared by stop. The watcher checks it before each round.
     */
    private volatile boolean running;

    /** Milliseconds between two rounds of the watcher. */
    private volatile long sleepTime = 2000;

    /** Failed probes in a row after which an alive node counts as down. */
    private volatile short recoveryAttempts = 1;

    /** Node-down events seen since this node started. */
    private int timesNodesWentDown;

    /**
     * What this node knows of another one.
     */
    static class Peer {
        /**
         * Name, ip and naming port come from the configuration. stub caches the remote reference
         * and is dropped after any failed probe, so the next probe looks it up again.
         */
        String name, ip, port;
        /**
         * Type bit code from typeOf(String).
         */
        int type;
        ClusterRemoteInterface stub;
        /**
         * Starts false, so the first probe that gets an answer reports the node up.
         */
        boolean alive;
        /**
         * The boot time last answered. A different answer later means the node was restarted.
         */
        long bootTime;
        /**
         * Time of the last down event in ms. It stays 0 while the node has never gone down, and
         * nodeUp then reports no recovery.
         */
        long downSince;
        int timesDown;
        /**
         * Failed probes in a row while alive. It is reset on an answer and when the node is marked
         * down.
         */
        int failures;
        /**
         * Failed probes while alive, never reset, and shown per node in the statistics.
         */
        int connectFailures;

        /**
         * Returns a fresh NodeData on each call, with state ALIVE or DOWN taken from the alive
         * flag.
         */
        NodeData data() {
            return new NodeData(name, ip, port, bootTime, alive ? ALIVE : DOWN, type);
        }
    }

    public String getName() {
        return SERVICE_NAME;
    }

    public void initialize(ServiceData serviceData) throws ServiceInitializationException {
    }

    public void setContext(ServiceContext serviceContext) {
        this.context = serviceContext;
    }

    public boolean refreshProperties(Properties props) {
        // Refreshing properties is not supported, so nothing changes.
        return false;
    }

    /**
     * Takes cluster-config.xml: its nodes and its load balancer entries.
     */
    public void configure(Configuration config) throws ConfigException {
        if (!(config instanceof XMLConfiguration))
            throw new ConfigException("The ClusterService needs an XML configuration, not [" + config + "]");
        configuration = (XMLConfiguration) config;
        ClusterConfigDomHandler handler = new ClusterConfigDomHandler();
        handler.setXmlDocument(configuration.getXmlDocument());
        // Only the node-property entries are requested, and the result is cast to an array with
        // one entry per configured node.
        ClusteredNodeData[] nodes = (ClusteredNodeData[]) handler.getProperties(Arrays.asList(new Object[] { "node-property" })).get("node-property");
        NodeInfo nodeInfo = context.getKernel().getNodeInfo();
        clusterName = nodeInfo.getClusterName();
        // Nodes are matched to this one by name. The first match supplies this node's address, and
        // every match is left out of the peers, so this node never probes itself.
        String me = context.getNodeName();
        // Clearing lets configure run again without doubling the peers.
        peers.clear();
        address = null;
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getName().equals(me)) {
                if (address == null)
                    address = nodes[i].getIpAddress();
                continue;
            }
            Peer peer = new Peer();
            peer.name = nodes[i].getName();
            peer.ip = nodes[i].getIpAddress();
            peer.port = nodes[i].getNamingPort();
            peer.type = typeOf(nodes[i].getClusterNodeType());
            peers.add(peer);
        }
        // Without an entry for this node, the loopback address goes into the NodeData that start
        // publishes.
        if (address == null)
            address = "127.0.0.1";
        // Uses the same handler as above, which still holds the configured document.
        loadBalancerData = new LoadBalancerDataImpl(this, handler.getLoadBalancingData());
    }

    /**
     * The bit code of a node type name: ejb 1, web 2, both 3, jms-cluster 8.
     */
    static int typeOf(String typeName) {
        // A null name is passed as empty to the Node constructor, which computes the code.
        return new Node(null, null, null, typeName == null ? "" : typeName).getType();
    }

    /**
     * The bit code of this node from its enabled services; a node with neither container counts
     * as both.
     */
    private static int typeOf(NodeInfo nodeInfo) {
        // The JMS cluster check comes first, so a JMS cluster node is 8 even with containers
        // enabled. EJB on and web off gives 1, while both on or both off give 3.
        if (nodeInfo.isJMSCluster())
            return 8;
        if (nodeInfo.isEjb() && !nodeInfo.isWeb())
            return 1;
        if (nodeInfo.isWeb() && !nodeInfo.isEjb())
            return 2;
        return 3;
    }

    public void start() throws ServiceStartException {
        if (configuration == null)
            throw new ServiceStartException("The ClusterService has not been configured", (Throwable) null);
        // Requires the NamingService, because its port goes into this node's data and the stub is
        // bound through it.
        NodeInfo nodeInfo = context.getKernel().getNodeInfo();
        try {
            namingService = (NamingService) context.getService("NamingService");
            // The fourth argument is the time of this start, so each start builds the node's data
            // with a new time.
            currentNode = new NodeData(context.getNodeName(), address, String.valueOf(namingService.getServicePort()),
                    System.currentTimeMillis(), ALIVE, typeOf(nodeInfo));
            remote = new ClusterRemoteImpl(this);
            // Exported on the kernel's export port before binding, because RemoteObject.toStub
            // needs an exported object.
            ProtonRemoteObject.exportObject(remote, nodeInfo.getExportPort());
            namingService.rebind(BindNamesAndDefaultParamValues.CLUSTER_SERVICE, RemoteObject.toStub(remote));
        } catch (Exception e) {
            // Any failure up to here is wrapped, and nothing after it runs, so no listener, MBean
            // or thread exists yet.
            throw new ServiceStartException("Could not start the ClusterService", e);
        }
        // Added only after the bind succeeded. Notifications from other nodes reach it through
        // handleNotification.
        namingListener = new NamingListener(namingService);
        addNotificationListener(namingListener);
        // JMS cluster nodes get their own server mode. stop puts the naming service back into
        // standalone mode.
        namingService.setServerMode(nodeInfo.isJMSCluster() ? BindNamesAndDefaultParamValues.JMS_IN_CLUSTER_MODE
                : BindNamesAndDefaultParamValues.SERVER_IN_CLUSTER_MODE);
        clusterNode = new ClusterNode(this);
        clusterNode.register(context);
        // Set before the thread starts, otherwise watch would return at once.
        running = true;
        watcher = new Thread("ClusterService-" + clusterName) {
            public void run() {
                watch();
            }
        };
        // A daemon thread, so the watcher does not keep the JVM running.
        watcher.setDaemon(true);
        watcher.start();
        logger.logMessage("J2EE9999V", "Node [" + currentNode.getNodeName() + "] is in cluster [" + clusterName + "] with "
                + peers.size() + " other node(s)");
    }

    public void stop() throws ServiceStopException {
        // Clearing the flag stops the loop after the current round, and the interrupt makes a
        // sleep in progress end the watcher.
        running = false;
        if (watcher != null)
            watcher.interrupt();
        if (namingService != null) {
            // Standalone mode is restored before the unbind. A failed unbind is only logged, so
            // the rest of stop still runs.
            namingService.setServerMode(BindNamesAndDefaultParamValues.SERVER_IN_STANDALONE_MODE);
            try {
                namingService.unbind(BindNamesAndDefaultParamValues.CLUSTER_SERVICE);
            } catch (Exception e) {
                logger.debug("cluster service was not bound", e);
            }
        }
        if (clusterNode != null)
            clusterNode.unregister();
        // If start failed before creating namingListener, this removes null, which the list does
        // not contain.
        removeNotificationListener(namingListener);
        try {
            // Unexports with force, even while calls are in progress. Only this step can make stop
            // throw.
            if (remote != null)
                ProtonRemoteObject.unexportObject(remote, true);
        } catch (Exception e) {
            throw new ServiceStopException("J2EE9999", "Could not stop the ClusterService", e);
        }
    }

    public boolean destroy() {
        return true;
    }

    public ObjectName getServiceRootObjectName() {
        return clusterNode == null ? null : clusterNode.getObjectName();
    }

    // ------------------------------------------------------------ watching the nodes

    private void watch() {
        // Each round probes every peer in configuration order and then sleeps sleepTime ms, so a
        // round with slow peers lasts longer than sleepTime.
        while (running) {
            for (int i = 0; i < peers.size(); i++)
                probe((Peer) peers.get(i));
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the watcher thread.
                return;
            }
        }
    }

    /**
     * Asks a node for its boot time. A node that answers with another boot time than before
     * was restarted: it went down and came up again.
     */
    void probe(Peer peer) {
        long bootTime;
        try {
            // The stub is looked up only when none is cached.
            if (peer.stub == null)
                peer.stub = lookup(peer);
            bootTime = peer.stub.getBootTime().longValue();
        } catch (Exception e) {
            // Any failure drops the cached stub. Failures count only while the node is alive: with
            // recoveryAttempts 3, the third failure in a row marks it down. A node already down
            // stays down without counting.
            peer.stub = null;
            if (peer.alive) {
                peer.connectFailures++;
                if (++peer.failures >= recoveryAttempts)
                    nodeDown(peer);
            }
            return;
        }
        // An answer clears the failure streak.
        peer.failures = 0;
        // Say a node seen alive with boot time T now answers T2. nodeDown runs, and since alive is
        // then false, nodeUp runs at once with T2, so listeners see down then up in one probe.
        if (peer.alive && peer.bootTime != bootTime)
            nodeDown(peer);
        // This also covers the first answer of a node, which starts not alive.
        if (!peer.alive)
            nodeUp(peer, bootTime);
    }

    private ClusterRemoteInterface lookup(Peer peer) throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.PROVIDER_URL, "rmi://" + peer.ip + ":" + peer.port);
        env.put("com.melnotec.naming.cacheLookups", "false");
        env.put("com.melnotec.force.standalone.ctx", "true");
        return (ClusterRemoteInterface) new MelnotecClientContext(null, env).lookup(BindNamesAndDefaultParamValues.CLUSTER_SERVICE);
    }

    private void nodeUp(Peer peer, long bootTime) {
        NodeData data;
        // The alive flag, boot time and NodeData change together under the lock, so snapshots see
        // them consistent. Listeners run only after the lock is released.
        synchronized (this) {
            peer.alive = true;
            peer.bootTime = bootTime;
            // A recovery is reported only for a node that was down before, since a node's first up
            // has downSince 0. Its length is now minus the time the node went down.
            if (peer.downSince != 0 && clusterNode != null)
                clusterNode.recovered(System.currentTimeMillis() - peer.downSince);
            data = peer.data();
        }
        logger.logMessage("J2EE9999V", "Node [" + peer.name + "] of cluster [" + clusterName + "] is alive");
        ClusterModifiedListener[] listeners = modifiedListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].nodeUp(data);
    }

    private void nodeDown(Peer peer) {
        NodeData data;
        synchronized (this) {
            // The NodeData is taken before alive is cleared, so nodeDown listeners receive the
            // node's last alive state and boot time.
            data = peer.data();
            peer.alive = false;
            peer.failures = 0;
            peer.timesDown++;
            // Kept after the node comes up again, until the next down overwrites it.
            peer.downSince = System.currentTimeMillis();
            // Counted once per down event over all peers, and read through getTimesNodesWentDown.
            timesNodesWentDown++;
        }
        logger.logMessage("J2EE9999V", "Node [" + peer.name + "] of cluster [" + clusterName + "] is down");
        ClusterModifiedListener[] listeners = modifiedListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].nodeDown(data);
    }

    private synchronized ClusterModifiedListener[] modifiedListeners() {
        // Returns a copy, so a listener being called may add or remove listeners.
        return (ClusterModifiedListener[]) modifiedListeners.toArray(new ClusterModifiedListener[0]);
    }

    // ------------------------------------------------------------ what the remote object answers

    long getBootTime() {
        // This is what the remote getBootTime answers to peers. It reads currentNode, so it needs
        // start to have built it.
        return currentNode.getUpTime();
    }

    synchronized int getTimesNodesWentDown() {
        return timesNodesWentDown;
    }

    synchronized List getPeers() {
        // A new list over the same Peer objects. Callers may iterate it while the watcher runs,
        // but the peer fields they read can still change.
        return new ArrayList(peers);
    }

    long getSleepTime() {
        return sleepTime;
    }

    void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    short getRecoveryAttempts() {
        return recoveryAttempts;
    }

    void setRecoveryAttempts(short attempts) {
        // A value of 0 or less marks a node down on its first failed probe, the same as 1.
        this.recoveryAttempts = attempts;
    }

    /**
     * The alive nodes, this one included, whose type shares a bit with the given one (1 asks for
     * EJB nodes, so a node of both types answers).
     */
    List getAliveNodesOfType(int nodeType) {
        List nodes = new ArrayList();
        NodeData[] alive = getAliveNodes();
        // nodeType 1 keeps types 1 and 3 (1 & 3 = 1) and drops 8, while nodeType 8 keeps only JMS
        // cluster nodes.
        for (int i = 0; i < alive.length; i++)
            if ((alive[i].getType() & nodeType) != 0)
                nodes.add(alive[i]);
        return nodes;
    }

    /**
     * Applies a notification of another node here. The naming binds it brings are not passed
     * on again.
     */
    void handleNotification(Notification notification) throws ServiceException {
        ClusterNotificationListener[] listeners;
        synchronized (this) {
            // Listeners are copied under the lock and called without it.
            listeners = (ClusterNotificationListener[]) notificationListeners.toArray(new ClusterNotificationListener[0]);
        }
        // The previous flag value is saved and restored in finally, so code after this call on the
        // same thread sees its own value again.
        Boolean before = PropogateFlag.getValue();
        PropogateFlag.setValue(Boolean.TRUE);
        try {
            for (int i = 0; i < listeners.length; i++)
                listeners[i].handleNotification(notification);
        } catch (Exception e) {
            logger.debug("notification [{0}] failed", notification.getType(), e);
            throw new ServiceException("Notification [" + notification.getType() + "] failed on node ["
                    + currentNode.getNodeName() + "] : " + e.getMessage());
        } finally {
            PropogateFlag.setValue(before);
        }
    }

    // ------------------------------------------------------------ ClusterService

    public NodeData getNextSLS() {
        return sls(getAliveNodes());
    }

    /** The node of the smallest up time of the nodes; null for none. */
    private static NodeData sls(NodeData[] nodes) {
        // With equal values the earlier node is kept. Alive lists start with this node, so it wins
        // a tie.
        NodeData sls = null;
        for (int i = 0; i < nodes.length; i++)
            if (sls == null || nodes[i].getUpTime() < sls.getUpTime())
                sls = nodes[i];
        return sls;
    }

    public synchronized void addClusterModifiedListener(ClusterModifiedListener cml) {
        modifiedListeners.add(cml);
    }

    public synchronized void removeClusterModifiedListener(ClusterModifiedListener cml) {
        modifiedListeners.remove(cml);
    }

    /**
     * Hands the notification to every alive node; a node that fails is logged and the others
     * still get it.
     */
    public void propogateNotification(Notification notification) throws ServiceException {
        List failed = new ArrayList();
        // Iterates a copy of the peer list, so no lock is held during the remote calls.
        for (Iterator i = getPeers().iterator(); i.hasNext();) {
            Peer peer = (Peer) i.next();
            ClusterRemoteInterface stub = peer.stub;
            // Peers not alive or without a cached stub are skipped and are not counted as failed.
            if (!peer.alive || stub == null)
                continue;
            try {
                stub.handleNotification(notification);
            } catch (Exception e) {
                logger.debug("node [{0}] did not take notification [{1}]", peer.name, notification.getType(), e);
                failed.add(peer.name);
            }
        }
        // Thrown only after every alive peer was tried, and the message lists the names of the
        // peers that failed.
        if (!failed.isEmpty())
            throw new ServiceException("Nodes " + failed + " did not take the notification [" + notification.getType() + "]");
    }

    public synchronized void addNotificationListener(ClusterNotificationListener nl) {
        notificationListeners.add(nl);
    }

    public synchronized void removeNotificationListener(ClusterNotificationListener nl) {
        notificationListeners.remove(nl);
    }

    public String getClusterName() {
        return clusterName;
    }

    public NodeData getCurrentNode() {
        return currentNode;
    }

    public NodeData getJMSActiveNode() {
        // The JMS active node is the alive type 8 node with the smallest getUpTime.
        return getJMSSLSNode();
    }

    public synchronized NodeData[] getAliveNodes() {
        List nodes = new ArrayList();
        // Before start, currentNode is null and only peers are listed. After start, this node
        // leads, followed by the alive peers in configuration order.
        if (currentNode != null)
            nodes.add(currentNode);
        for (Iterator i = peers.iterator(); i.hasNext();) {
            Peer peer = (Peer) i.next();
            if (peer.alive)
                nodes.add(peer.data());
        }
        return (NodeData[]) nodes.toArray(new NodeData[0]);
    }

    public synchronized NodeData[] getAllConfiguredNodes() {
        List nodes = new ArrayList();
        if (currentNode != null)
            nodes.add(currentNode);
        for (Iterator i = peers.iterator(); i.hasNext();)
            nodes.add(((Peer) i.next()).data());
        return (NodeData[]) nodes.toArray(new NodeData[0]);
    }

    /**
     * Name vs NodeData of every configured node.
     */
    public Map getNodesDetails() {
        Map details = new HashMap();
        NodeData[] nodes = getAllConfiguredNodes();
        // Names are the keys. If two configured nodes share a name, the later one replaces the
        // earlier.
        for (int i = 0; i < nodes.length; i++)
            details.put(nodes[i].getNodeName(), nodes[i]);
        return details;
    }

    public LoadBalancerData getLoadBalancerData() {
        return loadBalancerData;
    }

    /**
     * The load balancer entries are the same for the JMS nodes.
     */
    public LoadBalancerData getJMSLoadBalancerData() {
        return loadBalancerData;
    }

    /**
     * Writes the load balancer entries back to cluster-config.xml.
     */
    void saveLoadBalancingData(Properties props) throws ConfigException {
        ClusterConfigDomHandler handler = new ClusterConfigDomHandler();
        // Needs configure to have run. The entries go into the same document configure read, which
        // the kernel's config manager then saves under the service name.
        handler.setXmlDocument(configuration.getXmlDocument());
        Map update = new HashMap();
        update.put("lb-property", props);
        handler.updateDomWithProps(update);
        context.getKernel().getConfigManager().saveConfiguration(SERVICE_NAME, configuration);
    }

    public NodeData getJMSSLSNode() {
        return sls(getActiveJMSNodes());
    }

    public NodeData[] getActiveJMSNodes() {
        // 8 is the JMS cluster bit from typeOf, and a node counts when its type shares that bit.
        return (NodeData[]) getAliveNodesOfType(8).toArray(new NodeData[0]);
    }

    public void printStatus(PrintWriter pw) {
        // Prints each configured node with its naming URL and alive or down. This node shows as
        // alive, because its NodeData is built ALIVE.
        pw.println("Cluster [" + clusterName + "], node [" + (currentNode == null ? null : currentNode.getNodeName()) + "]");
        NodeData[] nodes = getAllConfiguredNodes();
        for (int i = 0; i < nodes.length; i++)
            pw.println("  " + nodes[i].getNodeName() + " rmi://" + nodes[i].getIP() + ":" + nodes[i].getNamingPort() + " "
                    + (nodes[i].getState() == ALIVE ? "alive" : "down"));
        pw.flush();
    }

    // ------------------------------------------------------------ web, EJB and JMS containers (not in the tree)

    public boolean handleHttpSessionStateChange(String contextId, String id, int action, Object value, boolean isNew,
            long timeInSeconds, boolean trackHttpVersion) {
        // Every HTTP session change is answered with false, in both overloads.
        return false;
    }

    public boolean handleHttpSessionStateChange(String contextId, String id, int action, Object value, boolean isNew,
            int version, long timeInSeconds, boolean trackHttpVersion) {
        return false;
    }

    public void propogateBeanStateChange(String keyForMap, byte[] serializedKeyObject, long lastAccessedTime,
            int lastRequestHandledTime) {
    }

    /**
     * JMS state changes are not passed on, and both overloads return null.
     */
    public Object propagateJMSStateChange(String eventType, Object[] arguments) throws ServiceException {
        return null;
    }

    public Object propagateJMSStateChange(String eventType, Object[] arguments, String nodeDesc) throws ServiceException {
        return null;
    }

    public void propagateTimerStateChange(String serializedTimerInfo, Object[] arguments) throws ServiceException {
    }

    /**
     * The replication and clustering switches below all report off.
     */
    public boolean isReplicationOnAllNodesEnbaled() {
        return false;
    }

    public boolean isSocketReplicationEnabled() {
        return false;
    }

    /**
     * No session persistence data is given for either the EJB or the web cluster.
     */
    public SessionPersistenceDataObject getSessionPersistenceDataForEJBCluster() {
        return null;
    }

    public String getEjbPersistenceType() {
        return null;
    }

    public boolean isWebClusteringEnabled() {
        return false;
    }

    public SessionPersistenceDataObject getSessionPersistenceDataForWebCluster() {
        return null;
    }

    public String getWebPersistcanceType() {
        return null;
    }

    public void syncupApplications() throws Exception {
    }

    public boolean isWebReplicationRequired() {
        return false;
    }

    public boolean isCompressionEnabled() {
        return false;
    }

    /**
     * A minimum size of 0, reported together with compression off above.
     */
    public long compressMinSize() {
        return 0;
    }
}
