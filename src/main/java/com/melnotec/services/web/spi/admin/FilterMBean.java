package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

import javax.management.NotificationBroadcaster;

/**
 * Provides methods to access/modify management details of Filter.
 */
public interface FilterMBean extends J2EEManagedObject, StatisticsProvider, NotificationBroadcaster {
    /**
     *
     * @return className of filter.
     */
    String getFilterClassName();

    /**
     *
     * @return name of filter.
     */
    String getFilterName();

}
