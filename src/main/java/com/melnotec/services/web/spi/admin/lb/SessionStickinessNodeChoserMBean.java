package com.melnotec.services.web.spi.admin.lb;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.framework.exception.ConfigException;

/**
 * MBean Interface for SessionStickinessNodeChoser
 */
public interface SessionStickinessNodeChoserMBean extends J2EEManagedObject,
    StatisticsProvider {

    /**
     * Activates the Session Stickiness Node Chooser for purpose of making
     * (routing) decisions
     */
    public void activate();

    /**
     * De-Activates the Session stickiness Node Chooser
     */
    public void deActivate();

    /**
     * If this Session stickiness Node Chooser is Activate for making routing
     * decisions
     *
     * @return true is activated false otherwise
     */
    public boolean isActivated();

    /**
     * Session InActivity time out value, if a session along with its stickiness
     * info is not been visited, for this time value, then the Routing Info of
     * this session is REMOVED
     *
     * @return the time out for sticky table, seconds.
     */
    public int getSessionTimeOut();

    /**
     * Set the Session InActivity time out value, if a session along with its
     * stickiness info is not been visited, for this time value, then the
     * Routing Info of this session is REMOVED
     *
     * @param seconds
     *            time out for sticky table, seconds.
     * @return boolean weather the session time out value is set successfully or
     *         not.
     */
    public boolean setSessionTimeOut(int seconds) throws ConfigException;

    /**
     * Sticky table mantains the table of session id and node. This variable
     * describes the time interval after which this table will be cleaned up.
     *
     * @return Table cleanup time in marginFactor seconds
     */
    public int getTableCleanupTime();

    /**
     * Sticky table mantains the table of session id and node. This variable
     * sets the time interval after which this table will be cleaned up.
     *
     * @param seconds
     *            Table cleanup time in marginFactor seconds
     * @return boolean weather cleanup time out is set successfully or not.
     */
    public boolean setTableCleanupTime(int seconds) throws ConfigException;

    /**
     * returns the node choser name
     *
     * @return the node choser name
     */
    public String getName();
}
