/*
 * Base for stateful session bean remote wrappers that can resume the same session on another
 * server. setStub records the session key and application name from the first stub it sees, and
 * constructNewStub passes them, the JNDI name and the current stub's class name to the session
 * persistence manager, installing the activated object as the new stub.
 */
package com.melnotec.naming.cluster.wrappers;

import com.melnotec.services.ejb.spi.KeyProvider;
import com.melnotec.services.ejb.spi.SessionPersistence;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.util.messages.PLogger;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.naming.InitialContext;

public abstract class Statefull20SessionWrapperBase extends
    RemoteWrapperBase {
  
  private static PLogger logger = PLogger.getLogger(Statefull20SessionWrapperBase.class
	      .getName());

  /**
   * Set once from the first stub and kept across replacements by the null checks in setStub, so
   * rebuilds target the session first wrapped.
   */
  protected Object pkObject;

  protected String appName;

  /**
   * for seeting the actual stub.
   * @param stub
   */
  public void setStub(Remote stub) throws RemoteException{
    super.setStub(stub);
    try{
      if(pkObject==null)
        pkObject=((KeyProvider)stub).getPrimaryKeyObject();
      if(appName==null)
        appName=((KeyProvider)stub).getAppName();
    }catch(RemoteException re){
      throw re;
    }
  }
  /**
   * method for constructing a new stub.
   */
  protected void constructNewStub(){
    logger.debug("trying to construct new stub");
    // Runs the rebuild as the recorded lookup subject when there is one; any failure becomes a
    // RuntimeException with a fixed message, the cause logged only at debug.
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
        logger.debug("error in constructing new stub",e);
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
 * method for constructing the new 2.0 stub.
 * @throws Exception
 */
  protected void _constructNewStub() throws Exception{
    InitialContext ic;
    Hashtable env=new Hashtable();
    if(getIcProps()!=null)
      env.putAll(getIcProps());
    env.put("com.melnotec.naming.clearcache",this.ip);
    ic=new InitialContext(env);
    try{
    Object obj=null;
    obj=ic.lookup(jndiName);
    // Here the lookup result only supplies the new server address; the stub itself comes from the
    // activation below, and a plain result gets this host's address and the naming service port.
    if(obj instanceof com.melnotec.util.naming.StubWrapper){
      logger.debug("_constructing new stub:obj is a stubwrapper");
      com.melnotec.util.naming.StubWrapper sw=(com.melnotec.util.naming.StubWrapper)obj;
      setIp(sw.getIp());
    }else{
      int port=0;
      try{
        NamingService naming = (NamingService)ServerKernelImpl.getDefaultKernel().getServiceBus().getService("NamingService");
        port=naming.getServicePort();
      }catch(ServiceUnavailableException se){
        logger.debug("could not get naming service.",se);
        throw new Exception("could not get naming service");
      }
      String myip=InetAddress.getLocalHost().getHostAddress();
      setIp(myip+":"+port);
    }
    SessionPersistence sessionPersistence=(SessionPersistence)ic.lookup("_MelnotecInternalBindings/_SessionPersistenceManager");
    // The current stub must still be set and its class name must contain _Stub; for example
    // x.y.Cart_Stub becomes x.y.Cart, the name handed to activateCISession.
    String stubClassName=stub.getClass().getName();
    stubClassName=stubClassName.substring(0,stubClassName.lastIndexOf("_Stub"));
    setStub(RemoteObject.toStub(sessionPersistence.activateCISession(pkObject.toString(),jndiName,stubClassName,appName)));
    }finally{
      // The context is closed even when activation fails, and a close error is only logged so it
      // cannot replace the original exception.
      try{
        ic.close();
      }catch(Exception ce){
        logger.debug("error in closing initial context",ce);
      }
    }
  }

  private static final long serialVersionUID = -3881587382714202973L;
}
