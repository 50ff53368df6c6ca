package com.melnotec.services.web.spi.admin.lb;

/**
 * Melnotec Instance Node with the following additional information
 */
public interface MelnotecBackEndNodeMBean extends BackEndNodeMBean {

    /**
     * Naming port of a Melnotec instance, on top of the BackEndNodeMBean attributes.
     */
    public int getNamingPort();

}
