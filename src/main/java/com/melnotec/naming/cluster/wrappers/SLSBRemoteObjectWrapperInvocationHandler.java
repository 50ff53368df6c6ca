/*
 * Proxy handler for stateless session bean remote objects: methods declared by StubWrapper types
 * run on this wrapper, and all others go to the current stub, whose result is passed through
 * WrapperUtility.makeWrapper with this wrapper.
 */
package com.melnotec.naming.cluster.wrappers;

import com.melnotec.util.cluster.ClusteredExceptionHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;

/**
 * SLSBRemoteObjectWrapperInvocationHandler handles calls for a stateless session bean remote object stub invocations.
 *
 */
public class SLSBRemoteObjectWrapperInvocationHandler extends StatelessSessionWrapperBase implements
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
      // The loop has no retry count; it repeats after each rebuild until the call returns or an
      // exception escapes, and non-outage target exceptions are rethrown unwrapped.
      if (ClusteredExceptionHandler.serverDown(targetexception)) {
        constructNewStub();
      } else{
          throw targetexception;
      }
    }
    }
  }
  public Remote getStub(){
    return stub;
  }
}
