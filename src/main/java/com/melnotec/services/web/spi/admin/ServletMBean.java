package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

import javax.management.NotificationBroadcaster;

/**
 * Provides methods to access/modify management details of Servlet.
 */
public interface ServletMBean extends J2EEManagedObject, StatisticsProvider, NotificationBroadcaster {
    /**
     *
     * @return servlet class name.
     */
    public String getServletClassName();

    /**
     *
     * @return name of the servlet.
     */
    public String getServletName();

    /**
     * checks whether servlet implements single thread model.
     * @return true if implementing, false otherwise.
     */
    public boolean isImplementsSingleThreadModel();

    /**
     *
     * @return size of the servlet pool.
     */
    public short getServletPoolSize();

    /**
     *
     * @return Target size of the servlet pool.
     */
    public short getTargetServletPoolSize();

    /**
     * Sets new target size of servlet pool.
     *
     * @param iTargetSize
     */
    public void setTargetServletPoolSize(short iTargetSize);

}
