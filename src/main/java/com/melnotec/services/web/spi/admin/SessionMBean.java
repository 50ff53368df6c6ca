package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

import java.net.InetAddress;

import javax.management.NotificationBroadcaster;
import javax.security.auth.Subject;

/**
 * Provides methods to access/modify management details of Session.
 */
public interface SessionMBean extends J2EEManagedObject, NotificationBroadcaster, StatisticsProvider {
    /**
     *
     * @return session id
     */
    public String getSessionID();

    /**
     *
     * @return application name
     */
    public String getAccessedApplicationName();

    /**
     *
     * @return creation time.
     */
    public long getCreationTime();

    /**
     *
     * @return last accessed time.
     */
    public long getLastAccessTime();

    /**
     *
     * @return session timeout (seconds).
     */
    public  long getSessionTimeOut();

    /**
     * Sets new sessiontimeout
     *
     * @param sessionTimeOut
     */
    public void setSessionTimeOut(int sessionTimeOut);

    /**
     *
     * @return address of the connected client.
     */
    public InetAddress getClientAddress();

    /**
     *
     * @return Subject associated with this session.
     */
    public Subject getSubject();

    /**
     * Kills session.
     */
    public void killSession();

    /**
     *
     * @return true if the session from cookie.
     */
    public  boolean isSessionFromCookie();
}
