package com.melnotec.naming.cluster.wrappers;

import com.melnotec.util.cluster.ClusteredExceptionHandler;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

public abstract class RemoteWrapperBase extends AbstractStubWrapper implements
    EJBObject {
  
  /**
   * Every call below goes through this field, so constructNewStub must replace it for a retry to
   * reach a new server.
   */
  protected EJBObject stub;

  /**
   * method used to set the actual stub for making calls
   * during any interface method.
   * @param stub
   */
  public void setStub(Remote stub) throws RemoteException {
    this.stub = (EJBObject) stub;
  }

  /**
   * Implementations must either replace stub or throw. The loops below retry on server-down with
   * no count, so returning without doing either loops again on the same stub.
   */
  protected abstract void constructNewStub();

  /**
   * method for getting the ejb home object of the stub.
   * @return EJBHome The ejb home object of the stub.
   * @throws RemoteException
   */
  public EJBHome getEJBHome() throws RemoteException {
    Object ret = null;
    while (true) {
      try {
        ret = stub.getEJBHome();
        break;
      } catch (Exception e) {
      	
        if (ClusteredExceptionHandler.serverDown(e))
          constructNewStub();
        else
          throw (RemoteException) e;
      }
    }
    return (EJBHome) ret;
  }

  /**
   * method for getting the primary key for the ejb bean.
   * @return The primary key object.
   * @throws RemoteException
   */
  public Object getPrimaryKey() throws RemoteException {
    Object ret = null;
    while (true) {
      try {
        ret = stub.getPrimaryKey();
        break;
      } catch (Exception e) {
        if (ClusteredExceptionHandler.serverDown(e))
          constructNewStub();
        else
          throw (RemoteException) e;
      }
    } 
    return ret;
  }
  
  /**
   * method for removing the remote stub.
   * @throws RemoteException,RemoveException
   */
  public void remove() throws RemoteException, RemoveException {
    while (true) {
      try {
        stub.remove();
        break;
      } catch (Exception e) {
        // A RemoveException passes through unchanged; other failures that are not server-down are
        // rethrown as RemoteException.
        if (ClusteredExceptionHandler.serverDown(e))
          constructNewStub();
        else if (e instanceof RemoveException)
          throw (RemoveException) e;
        else
          throw (RemoteException) e;
      }
    }
  }

  /**
   * method for getting the handle object for the ejb.
   * @return hb Handle the handle object associated with the ejb.
   * @throws RemoteException
   */
  public Handle getHandle() throws RemoteException {
    Object ret = null;
    while (true) {
      try {
        ret = stub.getHandle();
        break;
      } catch (Exception e) {
        if (ClusteredExceptionHandler.serverDown(e))
          constructNewStub();
        else
          throw (RemoteException) e;
      }
    }
    return (Handle) ret;
  }
  
  /**
   * method for checking if the stub is identical to the passed in stub.
   * @param obj
   * @return true if its identical wrt this stub passed in.
   * @throws RemoteException
   */
  public boolean isIdentical(EJBObject obj) throws RemoteException {
    while (true) {
      try {
        // Compares against whatever stub is current, which after a failover is the rebuilt one.
        return stub.isIdentical(obj);
      } catch (Exception e) {
        if (ClusteredExceptionHandler.serverDown(e))
          constructNewStub();
        else
          throw (RemoteException) e;
      }
    }
  }
}
