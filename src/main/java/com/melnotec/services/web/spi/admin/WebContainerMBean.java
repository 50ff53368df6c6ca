package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEContainer;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.spi.admin.ThreadFunnelMBean;
import com.melnotec.services.admin.util.SocketPropertiesMBean;
import com.melnotec.services.web.ConfigModificationException;
import com.melnotec.services.web.RequestRoute;

import java.util.Map;

import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * Provides operations to manage web container.
 */
public interface WebContainerMBean extends J2EEContainer, StateManageable, StatisticsProvider, NotificationBroadcaster {
    /**
     *
     * @return servlet version supported by this container
     */
    String getServletVersion();

    /**
     * @return JSP version supported by this container
     */
    String getJSPVersion();

    /**
     * @return all the virtual hosts.
     */
    VirtualHostMBean[] getVirtualHosts();

    /**
     * Provides virtual host specific to a given host.
     *
     * @param iHostName
     * @return VirtualHostMBean
     */
    VirtualHostMBean getVirtualHost(String iHostName);

    /**
     * Creates new virtual host and associates the given doc root.
     * If doc root is null, default will be used.
     *
     * @param iHostName
     * @param iDocRoot
     * @throws ConfigModificationException
     */
    void setVirtualHost(String iHostName, String iDocRoot) throws ConfigModificationException;

    /**
     * Removes a virtual host.
     *
     * @param iHostName
     * @throws ConfigModificationException
     */
    void removeVirtualHost(String iHostName) throws ConfigModificationException;

    /**
     *
     * @return virtual host mbeans as object name array.
     */
    ObjectName[] getVirtualHostsObjectNames();

    /**
     * @return Cache MBean
     */
    CacheMBean getCacheMBean();

    /**
     * @return Cache MBean ObjectName
     */    
    ObjectName getCacheMBeanObjectName();

    /**
     * Returns secure acceptor thread count.
     */
    short getSecureAcceptorThreadCount();

    /**
     *
     * @param iSecureAcceptorThreadCount
     * @throws IllegalStateException if container is already started
     */
    void setSecureAcceptorThreadCount(short iSecureAcceptorThreadCount) throws IllegalStateException;

    /**
     * Returns number of secure acceptor threads in the pool.
     */
    short getNumberOfSecureAcceptorThreads();

    /**
     * Returns number of insecure acceptor threads in the pool.
     */
    short getNumberOfInsecureAcceptorThreads();

    /**
     * Returns insecure acceptor thread count.
     */
    short getInsecureAcceptorThreadCount();

    /**
     * Sets insecure acceptor thread count.
     */
    void setInsecureAcceptorThreadCount(short iInsecureAcceptorThreadCount);

    /**
     *
     * @return http port management MBean
     */
    PortMBean getHTTPPort();

    /**
     *
     * @return http port management MBean ObjectName
     */
    ObjectName getHTTPPortObjectName();

    /**
     *
     * @return https port management MBean
     */
    PortMBean getHTTPSPort();

    /**
     *
     * @return https port management MBean ObjectName
     */
    ObjectName getHTTPSPortObjectName();

    /**
     * 
     * @return Socket Properties MBean
     */
    SocketPropertiesMBean getSocketPropertiesMBean();

    /**
     * 
     *
     * @return Socket Properties MBean object name
     */
    ObjectName getSocketPropertiesMBeanObjectName();

    /**
     *
     * @return SessionManagerMBean
     */
    SessionManagerMBean getSessionManagerMBean();

    /**
     *
     * @return(ObjectName) SessionManagerMBean
     */
    ObjectName getSessionManagerMBeanObjectName();

    /**
     * get the requestrout details from the list
     *
     * @param iHostName
     * @param iContexRoot
     * @param iUri
     * @return RequestRoute
     */
    RequestRoute getRequestRoute(String iHostName, String iContexRoot, String iUri);

    /**
     * Creates a docroot that is configured for virtual hosts.
     *
     * @param iDocRoot
     */
    void addPublicDocRoot(String iDocRoot);

    /**
     * Removes a configured docroot.
     *
     * @param iDocRoot
     */
    void removePublicDocRoot(String iDocRoot);

    /**
     * get all the context roots by a given host.
     *
     * @param iHostName
     * @return String array of contexts
     */
    String[] getContextRootsForVirtualHost(String iHostName);

    /**
     * Returns IP Access control manager mbean associated with this web container.
     *
     * @return IPAccessControlManagerMBean
     */
    IPAccessControlManagerMBean getIPAccessControlManager();

    /**
     * Returns IP Access control manager mbean object name.
     *
     * @return ObjectName
     */
    ObjectName getIPAccessControlManagerObjectName();

    /**
     * Returns static content headers specified
     *
     * @return HttpContentHeadersMBean
     */
    HttpContentHeadersMBean getStaticContentHeaderMBean();

    /**
     * Returns static content MBeanObject name.
     *
     * @return ObjectName
     */
    ObjectName getStaticContentMBeanObjectName();

    /**
     * Returns Masked files MBean.
     *
     * @return MaskingFilesMBean
     */
    MaskingFilesMBean getMaskedFilesMBean();

    /**
     * @return Denial of service mbean.
     */
    DenialOfServiceMBean getDOSMBean();
    /**
     * Returns object name of dos mbean.
     *
     * @return ObjectName.
     */
    ObjectName getDOSMBeanObjectName();

    /**
     * Returns Masked files MBean object name.
     *
     * @return ObjectName
     */
    ObjectName getMaskedFilesMBeanObjectName();

    /**
     * gets map of supported mime types (key: extension; value: mime-type).
     */
    
    Map getMIMETypes();

    /**
     * sets both extension and mime-type.
     * @param iExtn
     * @param iMIMEType
     */
    void setMIMETypes(String iExtn,String iMIMEType) throws ConfigModificationException, IllegalArgumentException;
    /**
     *
     * @return DynamicCacheManagerMBean
     */
    DynamicCacheManagerMBean getCacheManager();

    /**
     * Unlike the other sub-MBeans here, the thread funnel is supplied from outside through
     * setWebThreadFunnelDetails rather than only exposed. Under standard MBean naming the
     * attribute is WebThreadFunnelMbean, with a lowercase b. Renaming the getter to match
     * getCacheMBean would change the attribute name that clients look up.
     */
    ThreadFunnelMBean getWebThreadFunnelMbean();

    /**
     * ObjectName of the funnel MBean supplied through setWebThreadFunnelDetails, for callers going
     * through an MBean server. The same naming rule applies, so the attribute is
     * WebThreadFunnelMbeanObjectName.
     */
    ObjectName getWebThreadFunnelMbeanObjectName();

    /**
     * Takes the MBean and its ObjectName together, so both getters above are set in one call. Keep
     * the two naming the same funnel. Because it has two parameters, this is not an attribute
     * setter under standard MBean rules. It surfaces as an operation, and both funnel attributes
     * stay read-only through JMX.
     */
    void setWebThreadFunnelDetails(ThreadFunnelMBean iMBean, ObjectName iOName);

    /**
     * Map Of Response code and MeaningFull Description
     */
    Map getResponseCodeMap();

    /**
     * Management interface that provides means to customize specification deviations like
     * import locations, error pages for web applications, cache behaviour etc.
     *
     * @return SpecDeviationMBean
     */
    SpecDeviationMBean getSpecDeviationMBean();

    /**
     * Returns object name of the mbean that is used to customize specification deviations like
     * import locations, error pages for web applications, cache behaviour etc.
     *
     * @return ObjectName
     */
    ObjectName getSpecDeviationMBeanObjectName();
}
