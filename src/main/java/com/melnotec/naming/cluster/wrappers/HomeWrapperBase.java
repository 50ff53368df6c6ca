package com.melnotec.naming.cluster.wrappers;

import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.util.cluster.ClusteredExceptionHandler;
import com.melnotec.util.messages.PLogger;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;

/**
 * HomeWrapperBase is a abstract stub wrapper that wraps the static stub and
 * provides recovery in the event of a server failure.It implements the
 * javax.ejb.EJBHome and delegates all calls to the actual stub.If there is a
 * fail over it constructs a new stub and delegates all calls to the
 * new stub.
 */
public abstract class HomeWrapperBase extends AbstractStubWrapper implements EJBHome {

  protected EJBHome stub;

  protected boolean webClient = false;

  private static PLogger logger = PLogger.getLogger(HomeWrapperBase.class.getName());

  /***
   * method used to set the actual stub for making calls during any interface method.
   * @param stub the actual stub to set
   */
  public void setStub(Remote stub) throws RemoteException{
    // Anything that is not an EJBHome fails here with ClassCastException.
    this.stub=(EJBHome)stub;
  }
  /**
   * method for creating the stub.
   */
  protected void constructNewStub(){
    // With a lookup subject the rebuild runs as that subject. Any failure is logged and thrown as
    // a RuntimeException, and that exception is the only way out of a retry loop when the server
    // stays down.
    if(lookupSubject!=null){
       try{
          SecurityHelper.doAs(lookupSubject,new PrivilegedExceptionAction(){         
            public Object run() throws Exception{
              _constructNewStub();
              return null;
            }
        });
      }catch(PrivilegedActionException pae){
        Exception e=pae.getException();
        logger.debug("constructNewStub: error in constructing new stub",e);
          throw new RuntimeException("Exception occured while contructing new stub");
        }
    }else{
      try{
        _constructNewStub();
      }catch(Exception e){
        logger.debug("error in constructing new stub:lookup subject is null",e);
        throw new RuntimeException("Exception occured while contructing new stub");
      }
    } 
  }
/**
   * method for for constructing a new stub.
   * 
 * @throws Exception which gets thrown
 */
  protected void _constructNewStub() throws Exception {
    logger.debug("tryint to construct new stub");
    InitialContext ic;
    // The stored icProps are copied so they are left unchanged. ip must be non-null here, because
    // Hashtable.put rejects null values.
    Hashtable env=new Hashtable();
    if(getIcProps()!=null){
      env.putAll(getIcProps());
    }
    env.put("com.melnotec.naming.clearcache", ip);
    ic = new InitialContext(env);
    // For a home the lookup result is the new stub itself; no finder call is needed, unlike the
    // entity case.
    Object obj;
    try {
      obj = ic.lookup(jndiName);
    } finally {
      ic.close();
    }
    if (obj instanceof com.melnotec.util.naming.StubWrapper) {
      logger.debug("constructing new stub:obj is a stubwrapper");
      com.melnotec.util.naming.StubWrapper sw = (com.melnotec.util.naming.StubWrapper) obj;
      setStub(sw.getStub());
      setIp(sw.getIp());
    } else {
      Remote eo = null;
      eo = (Remote) obj;
      // The result is converted to its stub form before it is stored. The ip is built from this
      // host's address and the naming service port.
      setStub(RemoteObject.toStub(eo));
      int port = 0;
      try {
        NamingService naming = (NamingService) com.melnotec.services.framework.kernel.
        												ServerKernelImpl.getDefaultKernel().getServiceBus().getService(
            "NamingService");
        port = naming.getServicePort();
      } catch (com.melnotec.services.framework.exception.ServiceUnavailableException se) {
        logger.debug("could not get naming service.", se);
        // The cause is only logged; the caller sees a plain Exception, which constructNewStub
        // turns into a RuntimeException.
        throw new Exception("could not get naming service");
      }
      String myip = InetAddress.getLocalHost().getHostAddress();
      setIp(myip + ":" + port);
    }
  }

  /**
   * method for getting the metedata for the ejb.
   * 
   * @return EJBMetaData The meta data of the ejb.
   * @throws RemoteException
   */
  public EJBMetaData getEJBMetaData() throws RemoteException
  {
    Object ret = null;
    // Each of the following methods retries without a count while serverDown reports the failure.
    // Other failures are logged and rethrown.
    while (true) {
      try {
        ret = stub.getEJBMetaData();
        break;
      } catch (Exception e) {
        if (ClusteredExceptionHandler.serverDown(e))
          constructNewStub();
        else{
          logger.debug("getEJBMetaData:error in getting meta data :",e);
          throw (RemoteException)e;
        }
      }
    }
    return (EJBMetaData)ret;
  }
  /**
    * method for getting the home handle object for ejb.
    * @return hb HomeHandler the home handler object for the ejb bean.
    * @throws RemoteException
    */
  public HomeHandle getHomeHandle() throws RemoteException
  {
    Object ret = null;
    while (true) {
      try {
        ret = stub.getHomeHandle();
        break;
      } catch (Exception e) {
        if (ClusteredExceptionHandler.serverDown(e))
          constructNewStub();
        else{
          logger.debug("getHomeHandle:error in getting home handle:",e);
          throw (RemoteException)e;
        }
      }
    }
    return (HomeHandle)ret;
  }

  /**
   * method for removing the ejb based on the primary key.
   * @param pkObject
   * @throws RemoteException,RemoveException
   */
  
  public void remove(Object pkObject) throws RemoteException, RemoveException
  {
    logger.debug("trying to remove by pkobj");
    while (true) {
      try {
        // After a server-down failure the remove is sent again to the rebuilt stub, so it can
        // reach the server twice.
        stub.remove(pkObject);
        break;
      } catch (Exception e) {
        if(ClusteredExceptionHandler.serverDown(e))
          constructNewStub();
        else{
          logger.debug("error in removing by pkobj:",e);
          // RemoveException is rethrown as itself before any other failure is thrown as a
          // RemoteException.
          if (e instanceof RemoveException)
            throw (RemoveException)e;
          throw (RemoteException)e;
        }
      }
    }
  }

  /**
   * method for removing the ejb based on the handle.
   * @param handle The Handle object associated with an ejb.
   * @throws RemoteException,RemoveException
   */
  
    public void remove(Handle handle) throws RemoteException, RemoveException
    {
      logger.debug("trying to remove by handle");
      while (true) {
        try {
          stub.remove(handle);
          break;
        } catch (Exception e) {
          if (ClusteredExceptionHandler.serverDown(e))
            constructNewStub();
          else{
            logger.debug("error in removing by handle:",e);
            if (e instanceof RemoveException)
              throw (RemoveException)e;
            throw (RemoteException)e;
          }
        }
      }
    }

  private static final long serialVersionUID = -1273401747135070754L;
}
