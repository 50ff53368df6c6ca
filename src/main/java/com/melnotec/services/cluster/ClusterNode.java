/*
 * Exposes the cluster service to JMX by reading nodes, settings and counters from
 * ClusterServiceImpl through its package methods. The service creates it in start, calls register
 * right away and calls unregister in stop. While a node is watched, the watcher thread reports
 * each node that comes back through recovered. Recovery figures live here and are read by getStats
 * under the same lock, while connect failures and down counts are read from the service on each
 * call. Lifecycle, statistics control and per-node MBean lookups answer with fixed values.
 */
package com.melnotec.services.cluster;

import com.melnotec.admin.base.ObjectNameGenerator;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.AverageStatistic;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Statistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;
import com.melnotec.services.cluster.spi.LoadBalancer;
import com.melnotec.services.cluster.spi.NodeData;
import com.melnotec.services.cluster.spi.admin.ClusterNodeMBean;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.util.messages.PLogger;

import java.util.Iterator;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * The management view of this cluster node, registered under the server's root MBean: the
 * configured and the running nodes with their state, the recovery settings of the node watcher
 * and its statistics (ClusterNodeStats).
 */
public class ClusterNode extends J2EEManagedObjectImpl implements ClusterNodeMBean {

    private static PLogger logger = PLogger.getLogger(ClusterNode.class.getName());

    private ClusterServiceImpl service;

    /**
     * Delegate for the three NotificationBroadcaster methods at the end of the class.
     */
    private NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

    /**
     * Set in register once an MBean server agent exists, before the registration is tried. While
     * it is null, unregister does nothing and getLoadBalancerMBean answers null.
     */
    private MBeanServer mbeanServer;

    /**
     * The constructor overrides this initial value with RUNNING, and unregister sets STOPPED.
     * getState and getStatus both read it.
     */
    private int state = STOPPED;

    /**
     * Construction time in ms, used as the start time of every statistic built in getStats.
     */
    private long startTime;

    /** Recoveries of down nodes: how many, and how long the nodes were down (ms). */
    private long recoveries, minRecovery, maxRecovery, totalRecovery;

    /**
     * Built by the service's start for each run, and counts as running at once, before register
     * has tried JMX.
     */
    public ClusterNode(ClusterServiceImpl service) {
        this.service = service;
        startTime = System.currentTimeMillis();
        state = RUNNING;
    }

    /**
     * Registers a StandardMBean wrapper restricted to the ClusterNodeMBean interface, under a name
     * derived from the kernel's root object name. Without an MBean server agent it returns at once
     * and leaves mbeanServer null. Any failure is only logged at debug level, so the cluster
     * service still starts when the MBean could not be registered.
     */
    void register(ServiceContext context) {
        if (context.getMBeanServerAgent() == null)
            return;
        try {
            ObjectName name = ObjectNameGenerator.generateObjectName(ObjectNameGenerator.getRootObjectName(context.getKernel()), this);
            mbeanServer = context.getMBeanServerAgent().getMBeanServer();
            mbeanServer.registerMBean(new StandardMBean(this, ClusterNodeMBean.class), name);
            // After the wrapper is registered, the registration callbacks are called directly on
            // this object with the same name.
            preRegister(mbeanServer, name);
            postRegister(Boolean.TRUE);
        } catch (Exception e) {
            logger.debug("could not register the cluster node MBean", e);
        }
    }

    /**
     * Called from the service's stop. The state goes to STOPPED first, even when nothing was
     * registered, so getStatus reports stopped either way. Unregistration failures are only
     * logged.
     */
    void unregister() {
        state = STOPPED;
        if (mbeanServer == null || getObjectName() == null)
            return;
        try {
            mbeanServer.unregisterMBean(getObjectName());
            postDeregister();
        } catch (Exception e) {
            logger.debug("could not unregister the cluster node MBean", e);
        }
    }

    /**
     * Folds one down period into the recovery figures. The first call sets the minimum whatever
     * its value, since minRecovery starts at 0. For example, down times 5000 then 3000 give
     * recoveries 2, min 3000, max 5000 and total 8000. It is synchronized like getStats, so a
     * snapshot never sees half an update.
     */
    synchronized void recovered(long downTime) {
        if (recoveries == 0 || downTime < minRecovery)
            minRecovery = downTime;
        if (downTime > maxRecovery)
            maxRecovery = downTime;
        recoveries++;
        totalRecovery += downTime;
    }

    // ------------------------------------------------------------ the nodes

    public NodeData[] getAllConfiguredNodes() {
        // This node comes first, then every peer in cluster-config.xml order, alive or not.
        return service.getAllConfiguredNodes();
    }

    public NodeData[] getAllRunningNodes() {
        // Lists this node and only the peers the watcher currently counts as alive.
        return service.getAliveNodes();
    }

    /**
     * The MBean of the cluster's load balancer (the weighted round robin balancer registers its
     * own), made on the first call; null when the balancer has none.
     */
    public ObjectName getLoadBalancerMBean() {
        // The returned balancer is not kept. The call is made before the query, and the MBean is
        // then found by name pattern.
        LoadBalancer.getLoadBalancer();
        if (mbeanServer == null)
            return null;
        try {
            // The pattern is this MBean's domain followed by :type=LoadBalancer,*. The first name
            // the returned set yields is used, so with several matches the choice follows that
            // set's iteration order. Any exception gives null after a debug log.
            Iterator names = mbeanServer.queryNames(new ObjectName(getObjectName().getDomain() + ":type=LoadBalancer,*"), null).iterator();
            return names.hasNext() ? (ObjectName) names.next() : null;
        } catch (Exception e) {
            logger.debug("no load balancer MBean", e);
            return null;
        }
    }

    /** The MBeans of the other nodes are in their own servers: only this node's is here. */
    public ObjectName[] getAllRunningNodeMBeansObjectNames() {
        return new ObjectName[] { getObjectName() };
    }

    public ClusterNodeMBean[] getAllRunningNodeMBeans() {
        // The array holds this object itself, not a proxy.
        return new ClusterNodeMBean[] { this };
    }

    public PortMBean getServerSocketPort() {
        return null;
    }

    public String getClusterName() {
        return service.getClusterName();
    }

    public long getUpTime() {
        // Milliseconds from the value the service gives as its boot time up to now.
        return System.currentTimeMillis() - service.getBootTime();
    }

    public String getStatus() {
        // State is only ever RUNNING or STOPPED here, and anything but RUNNING reports stopped.
        return state == RUNNING ? "running" : "stopped";
    }

    public NodeData getInfo() {
        return service.getCurrentNode();
    }

    /** This node is the SLS while it is the longest running alive node. */
    public boolean isSLS() {
        // getNextSLS picks the alive node, this one included, with the smallest getUpTime, and
        // isSameNode decides whether that is this node. A null pick gives false.
        NodeData sls = service.getNextSLS();
        return sls != null && sls.isSameNode(service.getCurrentNode());
    }

    public ObjectName getSLSNodeMBeanObjectName() {
        // Both SLS getters rest on isSLS, so they answer for this node or null and never point to
        // another node.
        return isSLS() ? getObjectName() : null;
    }

    public ClusterNodeMBean getSLSNodeMBean() {
        return isSLS() ? this : null;
    }

    public short getNumOfRecoveryAttempts() {
        // Reads and writes pass straight to the service's volatile field, so a change applies from
        // the watcher's next failed probe.
        return service.getRecoveryAttempts();
    }

    public void setNumOfRecoveryAttempts(short attempts) {
        service.setRecoveryAttempts(attempts);
    }

    public long getRecoveryThreadSleepTime() {
        // A new sleep time is used from the watcher's next round. A sleep already in progress
        // keeps its old length.
        return service.getSleepTime();
    }

    public void setRecoveryThreadSleepTime(long sleepTime) {
        service.setSleepTime(sleepTime);
    }

    // ------------------------------------------------------------ StateManageable

    public int getState() {
        return state;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Nothing to start, since the node runs from construction.
     */
    public void start() throws CouldNotStartException {
    }

    public void stop() throws CouldNotStopException {
        // Always refuses, because the service's stop is what calls unregister.
        throw new CouldNotStopException("The cluster node stops with its ClusterService", null);
    }

    public void startRecursive() throws CouldNotStartException {
    }

    // ------------------------------------------------------------ StatisticsProvider

    public synchronized Stats getStats() {
        // One time stamp serves as the last sample time of every statistic in this snapshot.
        long now = System.currentTimeMillis();
        // A copy of the peer list whose Peer objects are shared, so connectFailures is read as the
        // watcher last left it.
        List peers = service.getPeers();
        CountStatistic[] connectFailures = new CountStatistic[peers.size()];
        for (int i = 0; i < connectFailures.length; i++) {
            ClusterServiceImpl.Peer peer = (ClusterServiceImpl.Peer) peers.get(i);
            // One count per peer in configuration order. Peers A and B yield
            // TemporaryConnectFailures-A and TemporaryConnectFailures-B. connectFailures grows
            // only on failed probes of a node counted alive.
            connectFailures[i] = new CountStatistic("TemporaryConnectFailures-" + peer.name, "count",
                    "Failed probes of node " + peer.name, startTime, now, peer.connectFailures);
        }
        // The same down count feeds both NodesDown statistics below.
        long downs = service.getTimesNodesWentDown();
        // The boot-state time is reported with all figures 0. Recovery time and recovery attempts
        // are built from the same four figures: count, max, min and total of the down periods in
        // ms.
        return new ClusterNodeStats(
                new TimeStatistic("AverageTimeInBootState", "ms", "Time nodes spent booting", startTime, now, 0, 0, 0, 0),
                connectFailures,
                new TimeStatistic("SuccessfulRecoveryTimeInfo", "ms", "Time down nodes took to come back", startTime, now,
                        recoveries, maxRecovery, minRecovery, totalRecovery),
                new AverageStatistic("SuccessfulRecoveryAttemptsInfo", "count", "Down nodes that came back", startTime, now,
                        recoveries, maxRecovery, minRecovery, totalRecovery),
                new CountStatistic("NodesDownSinceBirth", "count", "Times a node went down since this node started", startTime, now, downs),
                new CountStatistic("NodesDownSinceClusterStarted", "count", "Times a node went down since the cluster service started",
                        startTime, now, downs));
    }

    /**
     * Statistic control calls are accepted and change nothing, because getStats computes every
     * value on demand.
     */
    public void startStats(String[] statid, long sampleRate) throws IllegalArgumentException {
    }

    public void startAllStats(long sampleRate) {
    }

    public void stopStats(String[] statids) throws IllegalArgumentException {
    }

    public void stopAllStats() {
    }

    /** The statistics are always kept. */
    public boolean isStatOn(String statid) {
        return true;
    }

    public StatisticMetadata[] getStatisticMetadata() {
        // No metadata is published, so callers get an empty array rather than null.
        return new StatisticMetadata[0];
    }

    public Statistic getStatistic(String name) {
        // Builds a full snapshot on every call and picks the named statistic from it.
        return getStats().getStatistic(name);
    }

    // ------------------------------------------------------------ NotificationBroadcaster

    public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
        // Listener registration is passed unchanged to the broadcaster.
        broadcaster.addNotificationListener(listener, filter, handback);
    }

    public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
        broadcaster.removeNotificationListener(listener);
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
        // With the broadcaster's no-argument construction this is an empty array.
        return broadcaster.getNotificationInfo();
    }
}
