/*
 * Proxy handler for entity bean remote objects: each call goes to the current stub, and on a
 * failure judged a server outage the stub is rebuilt by primary key in EntityWrapperBase and the
 * call retried.
 */
package com.melnotec.naming.cluster.wrappers;

import com.melnotec.util.cluster.ClusteredExceptionHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;

public class EntityRemoteObjectWrapperInvocationHandler extends EntityWrapperBase
    implements InvocationHandler {

  /**
   * @return Remote
   */
  public Remote getStub() {
    return stub;
  }

  public Object invoke(Object proxy, Method method, Object[] args)
      throws Throwable {
    if (isStubWrapperMethod(method))
      return method.invoke(this, args);
    while (true) {
      try {
        Object ret = method.invoke(stub, args);
        ret = WrapperUtility.makeWrapper(ret, this);
        return ret;
      } catch (IllegalAccessException iae) {
        throw iae;
      } catch (IllegalArgumentException iae) {
        throw iae;
      } catch (InvocationTargetException ite) {
        // The stub's own exception is rethrown unwrapped, so callers see the declared business or
        // remote exception rather than the reflection wrapper.
        Throwable targetexception = ite.getTargetException();
        if (ClusteredExceptionHandler.serverDown(targetexception)) {
          constructNewStub();
        } else {
        	throw targetexception;
        }
      } 
    }
  }

}
