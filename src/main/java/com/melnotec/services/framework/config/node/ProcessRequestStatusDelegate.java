package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.exception.ServiceException;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.RemoteStub;

/**
 * This class holds the status of requests executed on different nodes. It
 * forwards the calls to the stub of the real <code>RequestStatus</code>
 * residing on the node, using reflection.
 */

public class ProcessRequestStatusDelegate implements RequestStatusDelegate {

    /**
     * Every call is looked up by name on the runtime class of this stub, so only its public
     * methods can be reached.
     */
    private RemoteStub remoteRequestStatus;

    /** Logger instance */
    private static Tracer tracer = Tracer
            .getLogger(ProcessRequestStatusDelegate.class.getName());

    private static PLogger logger = PLogger
            .getLogger(ProcessRequestStatusDelegate.class.getName());

    /**
     * The stub is stored as given. A null stub is not checked here and fails at the first call in
     * invokeMethodOnStub.
     */
    public ProcessRequestStatusDelegate(RemoteStub remoteRequestStatus) {
        this.remoteRequestStatus = remoteRequestStatus;
    }

    public Object getStatus() throws ServiceException {
        try {
            return invokeMethodOnStub("getStatus", null, null);
        } catch (RemoteException e) {
            throw new ServiceException("", e);
        } catch (InvocationTargetException e) {
            // The remote method's own exception is passed on as the cause, not the reflective
            // wrapper. Every accessor below unwraps it the same way.
            throw new ServiceException("", e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new ServiceException("", e);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("", e);
        } catch (NoSuchMethodException e) {
            throw new ServiceException("", e);
        } catch (SecurityException e) {
            throw new ServiceException("", e);
        }
    }

    public boolean isDone() throws ServiceException {
        try {
            // Unlike the other accessors, a RemoteException here returns true instead of failing.
            // A null reply from the stub throws NullPointerException on unboxing, and that
            // exception is not wrapped.
            return ((Boolean) invokeMethodOnStub("isDone", null, null))
                    .booleanValue();
        } catch (RemoteException e) {
            // an unreachable node is treated as done
            return true;
        } catch (InvocationTargetException e) {
            throw new ServiceException("", e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new ServiceException("", e);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("", e);
        } catch (NoSuchMethodException e) {
            throw new ServiceException("", e);
        } catch (SecurityException e) {
            throw new ServiceException("", e);
        }
    }

    public boolean isActive() throws ServiceException {
        try {
            // The same unboxing rule applies as in isDone, but an unreachable node is reported as
            // a ServiceException.
            return ((Boolean) invokeMethodOnStub("isActive", null, null))
                    .booleanValue();
        } catch (RemoteException e) {
            throw new ServiceException("", e);
        } catch (InvocationTargetException e) {
            throw new ServiceException("", e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new ServiceException("", e);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("", e);
        } catch (NoSuchMethodException e) {
            throw new ServiceException("", e);
        } catch (SecurityException e) {
            throw new ServiceException("", e);
        }
    }

    public boolean isSuccess() {
        throw new UnsupportedOperationException();
    }

    public Object getResult() throws ServiceException {
        try {
            return invokeMethodOnStub("getResult", null, null);
        } catch (RemoteException e) {
            throw new ServiceException("", e);
        } catch (InvocationTargetException e) {
            throw new ServiceException("", e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new ServiceException("", e);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("", e);
        } catch (NoSuchMethodException e) {
            throw new ServiceException("", e);
        } catch (SecurityException e) {
            throw new ServiceException("", e);
        }
    }

    public String getMessage() throws ServiceException {
        try {
            return (String) invokeMethodOnStub("getMessage", null, null);
        } catch (RemoteException e) {
            throw new ServiceException("", e);
        } catch (InvocationTargetException e) {
            throw new ServiceException("", e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new ServiceException("", e);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("", e);
        } catch (NoSuchMethodException e) {
            throw new ServiceException("", e);
        } catch (SecurityException e) {
            throw new ServiceException("", e);
        }
    }

    /**
     * 
     * Invokes methods on stub using Reflection
     * 
     * @param method -
     *            Method name
     * @param parameterTypes -
     *            Parameter types as Class
     * @param args -
     *            Values to pass to method
     * @return Object - return value of the method invoked on stub
     * @throws RemoteException
     *             if the underlying method throws a RemoteException.
     * @throws InvocationTargetException
     *             if the underlying method throws any other exception.
     * @throws IllegalAccessException
     *             if the method is not accesible
     * @throws IllegalArgumentException
     *             incase of illegal arguments passed to stub
     * @throws NoSuchMethodException
     * @throws SecurityException
     */
    private Object invokeMethodOnStub(String method, Class[] parameterTypes,
            Object[] args) throws RemoteException, InvocationTargetException,
            IllegalAccessException, IllegalArgumentException,
            NoSuchMethodException, SecurityException {
        // A null parameterTypes array looks up the no-argument method, and a null args array is
        // accepted for it.
        Method m = remoteRequestStatus.getClass().getMethod(method,
                parameterTypes);
        Object val = null;
        try {
            val = m.invoke(remoteRequestStatus, args);
        } catch (InvocationTargetException ie) {
            Throwable root = ie.getTargetException();

            if (root instanceof RemoteException) {
                // The original remote exception is rethrown with its cause, and callers see a
                // RemoteException instead of an
                // InvocationTargetException.
                throw (RemoteException) root;
            } else {
                throw ie;
            }
        }

        return val;
    }

}
