/*
 * Forwards each call made on a dynamic proxy to the same method on a held XARemoteJMSServer. The
 * arguments and the return value both go through Cloner.clone with the proxy's class loader, and
 * the reflective call runs inside SecurityHelper.doAs. Failures are sorted by type: JMSException
 * and Error from the server method reach the caller unchanged. Runtime exceptions are logged and
 * wrapped in JMSClientException, and other checked failures are wrapped in JMSClientException.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.XARemoteJMSServer;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.util.io.Cloner;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.jms.JMSException;

/**
 * This is the class which would receive all calls to the Client stubs for the
 * server exported objects and forward that call to corresponding server objects
 * via a RPC and pass the result back to the caller.
 */

public class ServerInvocationHandler implements InvocationHandler {

    /**
     * Target of every forwarded call, set once by the constructor.
     */
    private XARemoteJMSServer serverInterface;

    private static Tracer tracer = Tracer
            .getLogger("com.melnotec.jms.client.ServerInvocationHandler");

    public ServerInvocationHandler(XARemoteJMSServer serverInterface) {
        this.serverInterface = serverInterface;
    }

    public Object invoke(Object proxy, final Method method, final Object[] args)
            throws JMSException {
        try {

            // The proxy's class loader is handed to Cloner for both the arguments and the result.
            ClassLoader clsLoader = proxy.getClass().getClassLoader();

            final Object[] clonedArgs = (Object[]) Cloner.clone(args, clsLoader);

            Object clonedRetValue = null;

            try {
                // The cloned result of the server call is returned straight from the action, so
                // the normal path never leaves this statement.
                return SecurityHelper.doAs(null, new PrivilegedExceptionAction() {

                    public Object run() throws Exception {
                        return Cloner.clone(method
                                .invoke(serverInterface, clonedArgs),clsLoader);
                    }
                });
                
            } catch (PrivilegedActionException e) {
                
                // Checked exceptions from run() arrive wrapped, and the branches below unwrap them
                // by type.
                Exception ex = e.getException();
                
                if (ex instanceof RuntimeException) {
                    // A runtime exception rethrown here is caught again by the outer catch, which
                    // logs it and wraps it in JMSClientException.
                    throw (RuntimeException) ex;

                } else if (ex instanceof JMSException) {
                    throw (JMSException) ex;

                } else if (ex instanceof InvocationTargetException) {
                    // Method.invoke wraps whatever the server method threw, so the target is the
                    // real failure. An Error is rethrown as it is, and any other target is handled
                    // as an Exception.
                    Throwable target = ((InvocationTargetException) ex).getTargetException();
                    if (target instanceof Error)
                        throw (Error) target;
                    Exception targetEx = (Exception) target;

                    if (targetEx instanceof RuntimeException) {
                        throw (RuntimeException) targetEx;

                    } else if (targetEx instanceof JMSException) {
                        // JMSException is declared by invoke and is not matched by the outer
                        // catches, so it reaches the caller unchanged.
                        throw (JMSException) targetEx;

                    } else
                        throw new JMSClientException(
                                "Exception when calling method on JMS Server.",
                                targetEx);

                } else
                    throw new JMSClientException(
                            "Exception when calling method on JMS Server.", ex);
            }
        } catch (RemoteException e) {
            // A RemoteException reaching this level is logged at SEVERE before it is wrapped.
            tracer.throwing(Level.SEVERE, e);
            throw new JMSClientException(
                    "Remote Exception when calling method on JMS Server. ", e);
        } catch (RuntimeException e) {
            tracer.throwing(Level.SEVERE, e);
            throw new JMSClientException(
                    "Runtime Exception when calling method on JMS Server. ", e);
        }
    }

}
