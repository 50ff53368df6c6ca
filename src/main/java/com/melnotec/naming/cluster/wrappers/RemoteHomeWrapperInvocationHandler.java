/*
 * Proxy handler for EJB home interfaces: each call goes to the current home stub and its result is
 * passed through WrapperUtility.makeWrapper with this wrapper; a failure judged a server outage
 * makes HomeWrapperBase look the home up again and the call is retried, while any other target
 * exception is rethrown unwrapped.
 */
package com.melnotec.naming.cluster.wrappers;

import com.melnotec.util.cluster.ClusteredExceptionHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;

public class RemoteHomeWrapperInvocationHandler extends HomeWrapperBase implements
    InvocationHandler {
  
  public Object invoke(Object proxy, Method method, Object[] args)
      throws Throwable {
    if (isStubWrapperMethod(method)){
      return method.invoke(this, args);
    }
    while(true){
    try {
      Object ret=method.invoke(stub, args);
      ret=WrapperUtility.makeWrapper(ret,this);
      return ret;
    } catch (IllegalAccessException iae) {
      throw iae;
    } catch (IllegalArgumentException iae) {
      throw iae;
    } catch (InvocationTargetException ite) {
      Throwable targetexception = ite.getTargetException();
      if (ClusteredExceptionHandler.serverDown(targetexception)) {
        constructNewStub();
      } else {
          throw targetexception;
      }
    }
    }
  }
  public Remote getStub(){
    return stub;
  }
}
