package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.web.InvalidSessionIdException;

import java.net.InetAddress;

import javax.management.NotificationBroadcaster;
import javax.security.auth.Subject;

/**
 * Provides methods to access management details of Session.
 */
public interface SessionManagerMBean extends J2EEManagedObject, NotificationBroadcaster, StatisticsProvider {

    /**
     *
     * @return Array of active sesion Ids.
     */
    public String[] getActiveSessionIDs();

    /**
     *
     * @param iSessionId
     * @return Application accesed by this session.
     * @throws InvalidSessionIdException if session id is invalid.
     */
    public String getAccessedApplicationName(String iSessionId)
            throws InvalidSessionIdException;

    /**
     *
     * @param iSessionId
     * @return creation time as long.
     * @throws InvalidSessionIdException if session id is invalid.
     */
    public long getCreationTime(String iSessionId) throws InvalidSessionIdException;

    /**
     *
     * @param iSessionId
     * @return last accessed time as long.
     * @throws InvalidSessionIdException if session id is invalid.
     */
    public long getLastAccessTime(String iSessionId) throws InvalidSessionIdException;

    /**
     *
     * @param iSessionId
     * @return session timeout as long.
     * @throws InvalidSessionIdException if session id is invalid.
     */
    public long getSessionTimeOut(String iSessionId) throws InvalidSessionIdException;

    /**
     *
     * @param iSessionId
     * @return exiry time as long.
     * @throws InvalidSessionIdException if session id is invalid.
     */
    public long getExpiryTime(String iSessionId) throws InvalidSessionIdException;

    /**
     *
     * @param iSessionId
     * @return client address associated with this session.
     * @throws InvalidSessionIdException if session id is invalid.
     */
    public InetAddress getClientAddress(String iSessionId) throws InvalidSessionIdException;

    /**
     *
     * @param iSessionId
     * @return authenticated subject for this session.
     * @throws InvalidSessionIdException if session id is invalid.
     */
    public Subject getSubject(String iSessionId) throws InvalidSessionIdException;

    /**
     *
     * @param iSessionId
     * @throws InvalidSessionIdException if session id is invalid.
     */
    public void killSession(String iSessionId) throws InvalidSessionIdException;

    /**
     *
     * @param iSessionId
     * @return true if the session comes from cookie.
     * @throws InvalidSessionIdException if session id is invalid.
     */
    public boolean isSessionFromCookie(String iSessionId) throws InvalidSessionIdException;
}
