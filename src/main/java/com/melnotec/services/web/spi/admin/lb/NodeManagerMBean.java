/*
 * Declares operations to add, delete and look up nodes and node groups and to move nodes into or
 * out of groups. Creations and lookups return JMX ObjectNames, and deletions and membership
 * changes report their outcome as a boolean.
 */
package com.melnotec.services.web.spi.admin.lb;

import javax.management.ObjectName;

/**
 * Node Manager Interface.
 *
 */
public interface NodeManagerMBean {

    public ObjectName addNode(String nodeName, String xHostIP,
        short xHostPort);

    public boolean deleteNode(String ipAddr, boolean force);

    public ObjectName[] getNodeMBeans();

    public ObjectName[] getNodeGroupMBeans();

    public ObjectName getNodeMBean(String nodeName);

    public ObjectName getNodeGroupMBean(String nodeGroupName);

    public ObjectName addNodeGroup(String nodeGroupName);

    public boolean deleteNodeGroup(String nodeGroupName);

    public boolean addNodeToGroup(String groupName, String nodeName);

    public boolean deleteNodeFromGroup(String groupName, String nodeName);
}
