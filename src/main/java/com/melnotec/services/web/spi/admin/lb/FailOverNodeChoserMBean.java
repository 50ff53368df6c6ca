package com.melnotec.services.web.spi.admin.lb;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

/**
 * Failover Node Chooser
 */
public interface FailOverNodeChoserMBean extends J2EEManagedObject,
    StatisticsProvider {

    /**
     * Get the failsafe node for the failed node.
     *
     * @param failedNodeName
     *            failedNode name
     */
    public String[] getStandbyNodes(String failedNodeName);

    /**
     * Set the failsafe node for the fname node.
     *
     * @param failedNodeName
     *            failed node name
     * @param failsafeNodeName
     *            failsafe node name.
     */
    public boolean setstandbyNodes(String failedNodeName,
        String[] failsafeNodeName);

    /**
     * Differs from setstandbyNodes above only in letter case and takes one name instead of a pair,
     * so a rename must keep the two apart.
     */
    public boolean setStandbyNodes(String nodeName);

    /**
     * Takes a single failsafe name, where setstandbyNodes takes an array for the same failed node.
     */
    public boolean addStandbyNode(String failedNodeName,
        String failsafeNodeName);

    public boolean deleteStandbyNode(String failedNodeName,
        String failsafeNodeName);

    /**
     * Deletes the fsafe node if exists for the name mentioned.
     *
     * @param failedNodeName
     *            failedNode name
     */
    public boolean deleteFailsafeNode(String failedNodeName);

    /**
     * returns the failsafe node choser name
     *
     * @return the failsafe node choser name
     */
    public String getName();

    /**
     * If this Failsafe Node Chooser is Activate for making failsafe node
     * decisions
     *
     * @return true is activated false otherwise
     */
    public boolean isActivated();
}
