package com.melnotec.services.web.spi.admin.lb;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

/**
 * Interface for Backend node
 */
public interface BackEndNodeMBean extends J2EEManagedObject, StatisticsProvider {

    /**
     * Returns the Node Name
     *
     * @return Name of the Node, name is a unique String identifying the node,
     *         for example Clustered Melnotec server Instances might have names
     *         as pram00, pram01 or beas00 beas01 etc.
     */
    public String getName();

    /**
     * Returns the Node Host, can be IP or String.
     *
     * @return Host of the backend node
     */
    public String getHost();

    /**
     * Websever port of the backend node
     *
     * @return Port of the backend node for accepting http request.
     */
    public short getWebPort();

    /**
     * type of the node, values like 'Melnotec', 'Weblogic', 'Jboss' etc.
     *
     * @return type of the Backend node.
     */
    public String getNodeType();

    /**
     * If this node is active to recieve requests
     *
     * @return true if this node is alive, false otherwise
     */
    public boolean isStateAlive();

    /**
     * If the state of the backend node changes then this method returns the
     * time when the node changes its state to alive
     *
     * @return the time when the node has its last alive.
     */
    public long getLastAliveTime();

    /**
     * If the state of the backend node changes then this method returns the
     * time when the node changes its state to dead
     *
     * @return the time when the node has its last dead.
     */
    public long getLastDeadTime();

    /**
     * Returns the Socket pool size. PRS client uses this connections pool to
     * pass incoming HTTP requests to the backend node.
     *
     * @return Number of entries in the Socket pool
     */
    public int getPoolSize();

    /**
     * Returns the Socket time out.
     *
     * @return Socket time outs
     */
    public int getSocketIdleTimeOut();

    /**
     * Returns Socket Pool timeout,
     *
     * @return Socket Pool Timeout in seconds
     */
    public int getSocketPoolIdleTimeOut();

    /**
     * Min Socket pool size
     *
     * @return the minimum Connection Pool Size
     */
    public short getMinSocketPoolSize();

    /**
     * Max Socket Pool Size
     *
     * @return the maximum Connection Pool Size
     */
    public short getMaxSocketPoolSize();

    //operations
    /**
     * min socket pool size
     *
     * @param size
     */
    public void setMinSocketPoolSize(short size);

    /**
     * max socket pool size
     *
     * @param size
     */
    public void setMaxSocketPoolSize(short size);

    /**
     * socket pool timeout
     *
     * @param timeOut in seconds
     */
    public void setSocketPoolTimeOut(int timeOut);

    /**
     * Incoming http connection timeout in the PRS server
     *
     * @param timeOut in seconds
     */
    public void setSocketIdleTimeOut(int timeOut);
}
