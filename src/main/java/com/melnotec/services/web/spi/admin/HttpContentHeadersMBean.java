package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.web.ConfigModificationException;
import com.melnotec.services.web.HttpStaticContentInfo;

import java.util.Map;

/**
 * Provides methods to access http content headers as MBean operations.
 */
public interface HttpContentHeadersMBean extends J2EEManagedObject {
    /**
     * @return Map of entries for default vhost.
     */
    Map getDefaultEntries();

    /**
     * Modifies default entry for vhost.
     *
     * @param iExtn
     * @param iHttpContentInfo
     * @return Existing configuration
     * @throws ConfigModificationException
     */
    String setDefaultEntry(String iExtn, HttpStaticContentInfo iHttpContentInfo)
            throws ConfigModificationException;

    /**
     * Returns entries for specified vhost.
     *
     * @param iHostName
     * @return Map
     */
    Map getEntriesForHost(String iHostName);

    /**
     * Sets an entry specific to virtual host
     *
     * @param iHostName  - host name for which entry has to be set
     * @param iExtn
     * @param iHttpContentInfo
     * @return Previous configuration
     * @throws ConfigModificationException
     */

    String setEntryForHost(String iHostName, String iExtn, HttpStaticContentInfo iHttpContentInfo)
            throws ConfigModificationException;

    /**
     * Provides Entries for the root host
     *
     * @return Map
     */
    Map getRootHostEntries();

    /**
     * Sets an entry specific for root host
     *
     * @param iExtn
     * @param iHttpContentInfo
     * @return Previous configuration
     * @throws ConfigModificationException
     */
    String setRootHostEntry(String iExtn, HttpStaticContentInfo iHttpContentInfo)
            throws ConfigModificationException;

}
