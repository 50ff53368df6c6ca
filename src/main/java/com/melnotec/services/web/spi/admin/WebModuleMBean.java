package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEModule;
import com.melnotec.services.admin.base.StatisticsProvider;

import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Provides methods to access/modify info about web module.
 */
public interface WebModuleMBean extends J2EEModule, StatisticsProvider {
    /**
     *
     * @return sessionTimeOutPeriod in seconds.
     */
    int getSessionTimeOutPeriod();

    /**
     *
     * @return context root.
     */
    String getContextRoot();

    /**
     *
     * @return name of the virtual host.
     */
    String getVirtualHostName();

    /**
     *
     * @return URIMap
     */
    Map getURIMap();

    /**
     *
     * @return initParams.
     */
    Map getInitParams();

    /**
     *
     * @return applicationListenerClasses
     */
    Map getApplicationListenerClasses();

    /**
     *
     * @return list of welcome pages.
     */
    List getWelcomePages();

    /**
     *
     * @return error page map.
     */
    Map getErrorPageMap();

    /**
     *
     * @return ObjectName of filters.
     */
    ObjectName[] getFiltersObjectNames();

    /**
     *
     * @return ObjectName of servlets.
     */
    ObjectName[] getServletsObjectNames();

    /**
     *
     * @return array of filters.
     */
    FilterMBean[] getFilters();

    /**
     *
     * @return filter vs servlet map.
     */
    Map getFilterVsServletMap();

    /**
     *
     * @return filter vs urlPatternmap.
     */    
    Map getFilterVsUrlPatternMap();

    /**
     *
     * @return array of servlets
     */
    ServletMBean[] getServlets();
}
