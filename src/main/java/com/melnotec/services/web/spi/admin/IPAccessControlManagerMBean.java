package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.web.ConfigModificationException;
import com.melnotec.services.web.IPAccessControlInfo;

import java.util.List;
import java.util.Map;

/**
 * Provides methods to access IP Access Control Manager Info as MBean methods
 */
public interface IPAccessControlManagerMBean extends J2EEManagedObject {
    /**
     * Provides Default Entries for vhost
     *
     * @return Map
     */
    Map getDefaultEntries();

    /**
     * Sets Default Entry for vhost.
     *
     * @param iExtn
     * @param iIPAccessControlInfo
     * @return old value
     * @throws ConfigModificationException
     */
    String setDefaultEntry(String iExtn, IPAccessControlInfo iIPAccessControlInfo)
            throws ConfigModificationException;

    /**
     * Provides specific entries for the specified host
     *
     * @param iHostName
     * @return Map
     */

    Map getEntriesForHost(String iHostName);

    /**
     * Sets an entry specific for the host
     *
     * @param iHostName  - host name for which entry has to be set
     * @param iExtn
     * @param iIPAccessControlInfo
     * @return old value
     * @throws ConfigModificationException
     */
    String setEntryForHost(String iHostName, String iExtn, IPAccessControlInfo iIPAccessControlInfo)
            throws ConfigModificationException;

    /**
     * Provides configuration entries for root host
     *
     * @return Map
     */
    Map getRootHostEntries();

    /**
     * Sets an entry for root host
     *
     * @param iExtn
     * @param iIPAccessControlInfo
     * @return old value
     * @throws ConfigModificationException
     */
    String setRootHostEntry(String iExtn, IPAccessControlInfo iIPAccessControlInfo)
            throws ConfigModificationException;

    /**
     * Provides IP Access related entries for a given application.
     *
     * @param iHostName
     * @param iContextRoot
     * @return List
     */
    List getIPAccesForContextRoot(String iHostName, String iContextRoot);

    /**
     * Sets enable/disable flag for access control for a given application.
     *
     * @param iContextRoot
     * @param iFlag
     * @throws ConfigModificationException
     */
    void setAccessControl(String iContextRoot, boolean iFlag) throws ConfigModificationException;

    /**
     * Indicates whether IP access control is enabled or not given application.
     *
     * @param iContextRoot
     * @return boolean
     */

    boolean isAccessControlEnabled(String iContextRoot);
}
