package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.exception.ServiceException;

import java.io.Serializable;

/**
 * 
 * A proxy interface of the real <code>RequestStatus</code> which is running
 * at the nodes.
 */

public interface RequestStatusDelegate extends Serializable {

    /**
     * These are implicitly public static final String values typed as Object. The interface is
     * Serializable so that an implementation can be returned by value from a remote call.
     */
    public final Object DONE = "Done";

    public final Object NOT_DONE = "Not Done";

    public final Object UNKNOWN = "Unknown";

   
    public Object getStatus() throws ServiceException;

    /**
     * This method can help in identifying whether the request has been
     * handled.
     */
    public boolean isDone() throws ServiceException;

    /**
     * returns whether the request succeeded.
     */
    public boolean isSuccess() throws ServiceException;

    /**
     * returns the result. This is null till the request is handled
     */
    public Object getResult() throws ServiceException;

    /**
     * returns the status message.
     */
    public String getMessage() throws ServiceException;
}
