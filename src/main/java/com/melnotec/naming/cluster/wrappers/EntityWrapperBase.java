/*
 * Base for entity bean remote wrappers that can replace a dead stub with a fresh one for the same
 * bean. setStub records the primary key of each stub it accepts, and constructNewStub uses that
 * key to look the home up again by JNDI name, call findByPrimaryKey on it and install the result
 * with the address it came from. Retry loops in RemoteWrapperBase and the invocation handler call
 * constructNewStub after a server-down failure.
 */
package com.melnotec.naming.cluster.wrappers;

import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.naming.StubWrapper;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.ejb.EJBObject;
import javax.naming.InitialContext;

/**
 * EntityWrapperBase is a wrapper for ejb 2.0 entity bean stubs.
 * 
 * 
 */

public abstract class EntityWrapperBase extends RemoteWrapperBase {
 
  private static PLogger logger = PLogger.getLogger(EntityWrapperBase.class
      .getName());

  /**
   * Primary key read from the latest stub; it is what lets _constructNewStub find the same entity
   * again.
   */
  protected Object pkObject;

  protected boolean webClient = false;

  /**
   * EntityWrapperBase Constructor.
   */
  public EntityWrapperBase() {
    
  }

  /**
   * for getting the stub and setting primary key for the stub.
   * 
   * @param stub
   */
  public void setStub(Remote stub) throws RemoteException {
    super.setStub(stub);
    try {
      pkObject = ((EJBObject) stub).getPrimaryKey();
    } catch (RemoteException re) {
      // getPrimaryKey is a remote call; its nested detail cause is logged when present, otherwise
      // the exception itself, and either way it is rethrown.
      if(re.detail!=null)
        logger.debug("setStub: error in getting primary key", re.detail);
      else
        logger.debug("setStub: error in getting primary key", re);
      throw re;
    }
  }

  /**
   * method for constructing a new stub.
   */
  protected void constructNewStub() {
    // With a recorded lookup subject the lookup and finder run as that subject via
    // SecurityHelper.doAs; either way a failure surfaces as a RuntimeException with a fixed
    // message and the cause logged only at debug, which ends the caller's retry loop.
    if (lookupSubject != null) {
      try {
        SecurityHelper.doAs(lookupSubject, new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            _constructNewStub();
            return null;
          }
        });
      } catch (PrivilegedActionException pae) {
        Exception e = pae.getException();
        logger.debug("setStub: error in creating new stub", e);
        throw new RuntimeException("Exception occured while contructing new stub");
      }
    } else {
      try {
        _constructNewStub();
      } catch (Exception e) {
        logger.debug("setStub:error in creating new stub:lookup subject is null", e);
        throw new RuntimeException("Exception occured while contructing new stub");
      }
    }
  }

  /**
   * method for for constructing a new stub.
   * 
   * @throws Exception
   *           gets thrown
   */
  protected void _constructNewStub() throws Exception {
    logger.debug("trying to construct new stub");
    InitialContext ic;
    Hashtable env=new Hashtable();
    if(getIcProps()!=null){
      env.putAll(getIcProps());
    }
    // The current ip goes under the clearcache key on top of the saved initial context properties,
    // which are copied into a new table so the saved one is not changed.
    env.put("com.melnotec.naming.clearcache", ip);
    ic = new InitialContext(env);
    Object obj;
    try {
      obj = ic.lookup(jndiName);
    } finally {
      ic.close();
    }
    // getDeclaredMethod needs a findByPrimaryKey declared on the lookup result's own class whose
    // single parameter type is exactly the key's runtime class.
    Method m1 = obj.getClass().getDeclaredMethod("findByPrimaryKey",
        new Class[] { pkObject.getClass() });
    Object[] args = { pkObject };
    Object ret = null;
    ret = m1.invoke(obj, args);
    // A wrapped result supplies both the inner stub and its recorded address; a plain remote
    // object is converted with RemoteObject.toStub and given this host's address plus the naming
    // service port.
    if (ret instanceof StubWrapper) {
      logger.debug("constructing new stub:obj is a stubwrapper");
      StubWrapper sw = (StubWrapper) ret;
      setStub(sw.getStub());
      setIp(sw.getIp());
    } else {
      Remote eo = null;
      eo = (Remote) ret;
      setStub(RemoteObject.toStub(eo));
      int port = 0;
      try {
        NamingService naming = (NamingService) ServerKernelImpl
            .getDefaultKernel().getServiceBus().getService(
                "NamingService");
        port = naming.getServicePort();
      } catch (ServiceUnavailableException se) {
        logger.debug("could not get naming service.", se);
        throw new Exception("could not get naming service");
      }
      String myip = InetAddress.getLocalHost().getHostAddress();
      setIp(myip + ":" + port);
    }
  }

  private static final long serialVersionUID = -950062605694000816L;
}
