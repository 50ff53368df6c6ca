package com.melnotec.services.web.spi.admin.lb;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

/**
 * MBean Interface for Load Balancing Node Chooser.
 *
 */
public interface LoadBalancingNodeChoserMBean extends J2EEManagedObject,
    StatisticsProvider {

    /**
     * Starts load balancing activity; deActivate undoes it and isActivated reports which state
     * holds.
     */
    public void activate();

    /**
     * Deactivates Load Balancing Activity
     */
    public void deActivate();

    /**
     * Load Balancing Activity
     *
     * @return True if active false otherwise
     */
    public boolean isActivated();

    // properties
    /**
     * returns the node choser name
     *
     * @return the node choser name
     */
    public String getName();

}
