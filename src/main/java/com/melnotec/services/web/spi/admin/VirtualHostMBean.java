package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.web.AliasInfo;
import com.melnotec.services.web.ConfigModificationException;

import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Provides management methods for virtual hosts.
 */
public interface VirtualHostMBean extends J2EEManagedObject, StatisticsProvider {
    /**
     *
     * @return virtual host name.
     */
    String getHostName();

    /**
     *
     * @return Root directory of virtual host.
     */
    String getPublicDocRoot();

    /**
     * Sets new doc root.
     *
     * @param iPublicDocRoot
     * @throws IllegalArgumentException if public doc root is null.
     */
    void setPublicDocRoot(String iPublicDocRoot) throws IllegalArgumentException;

    /**
     * Stops virtual host.
     */
    void stop() throws ConfigModificationException;

    /**
     * Starts virtual host.
     */    
    void start() throws ConfigModificationException;

    /**
     * This is the cache for this virtual host only. WebContainerMBean declares its own
     * getCacheMBean at container level.
     */
    CacheMBean getCacheMBean();

    /**
     * ObjectName of the same cache MBean, for callers that reach it through an MBean server.
     */
    ObjectName getCacheMBeanObjectName();

    WebLogsMBean getWebLogsMBean();

    ObjectName getWebLogsMBeanObjectName();

    /**
     *
     * @return full alias info of this virtual host.
     */
    List getAllAliases();

    /**
     * Aliases added here show up in getAllAliases.
     */
    AliasInfo putAliasInfo(AliasInfo iAliasInfo) throws ConfigModificationException;

    /**
     * Takes the alias string rather than the AliasInfo that putAliasInfo accepted.
     */
    void removeAliasInfo(String iAliasStr) throws ConfigModificationException;

    /**
     *
     * @return all exploded applications (context-roots).
     */
    List getAllExplodedApps();

    /**
     *
     * @return all welcome-pages.
     */    
    List getWelcomePages();

    void putWelcomePage(String iJsp) throws ConfigModificationException;

    void removeWelcomePage(String iJsp) throws ConfigModificationException;

    Map getErrorPageMap();

    /**
     * Despite its name, this sets a single entry mapping one error code to a page location. It
     * does not replace the whole map returned by getErrorPageMap.
     */
    void setErrorPageMap(String iCode, String iPageLocation)
            throws ConfigModificationException;

    /**
     *
     * @param iContextRoot
     * @return directory listing enabled or not.
     * @throws IllegalArgumentException if context root is invalid.
     */
    Boolean isDirectoryListingEnabled(String iContextRoot) throws IllegalArgumentException;

    /**
     * Sets directory listing flag for given context root.
     *
     * @param iContextRoot
     * @param iFlag
     * @throws ConfigModificationException
     */
    void setDirectoryListingEnabled(String iContextRoot, boolean iFlag) throws ConfigModificationException;
}
