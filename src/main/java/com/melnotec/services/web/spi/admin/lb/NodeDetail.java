package com.melnotec.services.web.spi.admin.lb;

/**
 * This interface will be implemented by objects which need to display the
 * backend node information like the IP Address of the node, name of the node.
 * If this node is aliveetc ..
 */
public interface NodeDetail {

    /**
     * Returns the Node Name
     *
     * @return Name of the Node, name is a unique String identifying the node.
     */
    public String getName();

    /**
     * Returns the Node Host, can be IP or String.
     *
     * @return Host of the backend node, IP address of the backend node
     */
    public String getHost();

    /**
     * Declared as short, so only ports up to 32767 fit without going negative.
     */
    public short getWebPort();

    /**
     * If this node is active to recieve requests
     *
     * @return true if this node is alive, false otherwise
     */
    public boolean isAlive();

    /**
     * Creation time as a long, alongside the alive state above.
     */
    public long getCreationTime();
}
