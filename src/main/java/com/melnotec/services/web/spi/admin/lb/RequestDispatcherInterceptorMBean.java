package com.melnotec.services.web.spi.admin.lb;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

import java.io.PrintWriter;

import javax.management.ObjectName;

/**
 * Exposes the node manager and the node choosers only as ObjectNames, so callers must look them up
 * through the MBean server to use them.
 */
public interface RequestDispatcherInterceptorMBean extends J2EEManagedObject,
    StatisticsProvider {

    /**
     * Gets the Node Manager object
     *
     * @return the NodeManager
     */
    public ObjectName getNodeManagerMBean();

    /**
     * Gets all the Node Choser Objects
     *
     * @return the array of NodeChoser objects
     */
    public ObjectName[] getNodeChoserMBeans();

    /**
     * Gets all the Failover Node Chosers
     *
     * @return the array of Failover Node Chosers
     */
    public ObjectName[] getFailoverNodeChoserMBeans();

    /**
     * This method displays the status of the request interceptor.
     *
     * @param pw
     *            the print writer to which the status has to be output.
     */
    public void printStatus(PrintWriter pw);

}
