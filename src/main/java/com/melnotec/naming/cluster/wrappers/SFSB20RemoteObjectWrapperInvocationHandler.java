/*
 * Proxy handler for stateful session bean remote objects that sends each call to the current stub
 * and passes its result through WrapperUtility.makeWrapper with this wrapper.
 */
package com.melnotec.naming.cluster.wrappers;

import com.melnotec.util.cluster.ClusteredExceptionHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;

public class SFSB20RemoteObjectWrapperInvocationHandler extends
    Statefull20SessionWrapperBase implements InvocationHandler {
 
  
  /**
   * @return Remote
   */
  public Remote getStub() {
    return stub;
  }

  public Object invoke(Object proxy, Method method, Object[] args)
      throws Throwable {
    if (isStubWrapperMethod(method)){
      return method.invoke(this, args);
    }
    while(true){
    try {
      Object ret = method.invoke(stub, args);
      ret=WrapperUtility.makeWrapper(ret,this);
      return ret;
    } catch (IllegalAccessException iae) {
      throw iae;
    } catch (IllegalArgumentException iae) {
      throw iae;
    } catch (InvocationTargetException ite) {
      Throwable targetexception = ite.getTargetException();
      // On an outage Statefull20SessionWrapperBase reactivates the same session by its saved key
      // and the call is retried; a failure there throws a RuntimeException that ends the loop.
      if (ClusteredExceptionHandler.serverDown(targetexception)) {
        constructNewStub();
      } else {
          throw targetexception; 
      }
    }
    }
  }

}
