package com.melnotec.services.framework.kernel.log;

/**
 * This is the interface for TraceAdmin MBean.
 */
public interface TraceAdminMBean extends com.melnotec.services.admin.spi.admin.TraceAdminMBean {
    //intentionally blank
}
