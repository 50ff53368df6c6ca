package com.melnotec.util.j2ee;

import com.melnotec.transport.util.MethodTableGenerator;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Client-side proxy of a ProcessRequestStatus exported by a host's remote admin service:
 * ProcessRequestStatusDelegate takes only a RemoteStub. Each call is forwarded through the
 * RemoteRef with the method's hash.
 */
public final class ProcessRequestStatus_Stub extends RemoteStub implements RemoteRequestStatus {

    private static final long serialVersionUID = 2;

    public ProcessRequestStatus_Stub(RemoteRef ref) {
        super(ref);
    }

    private Object invoke(String name) throws RemoteException, ServiceException {
        try {
            Method m = RemoteRequestStatus.class.getMethod(name, new Class[0]);
            return ref.invoke(this, m, null, MethodTableGenerator.computeMethodHash(m));
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public Object getStatus() throws RemoteException, ServiceException {
        return invoke("getStatus");
    }

    public boolean isDone() throws RemoteException, ServiceException {
        return ((Boolean) invoke("isDone")).booleanValue();
    }

    public Object getResult() throws RemoteException, ServiceException {
        return invoke("getResult");
    }

    public String getMessage() throws RemoteException, ServiceException {
        return (String) invoke("getMessage");
    }

    public boolean isSuccess() throws RemoteException, ServiceException {
        return ((Boolean) invoke("isSuccess")).booleanValue();
    }
}
