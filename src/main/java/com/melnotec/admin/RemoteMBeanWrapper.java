package com.melnotec.admin;

import com.melnotec.util.rmi.RemoteInvocationHandler;
import com.melnotec.util.rmi.RemoteWrapperImpl;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Makes server side MBeans reachable from remote clients: the proxy it
 * returns implements the MBean's interfaces and is serializable; every call
 * on it goes through RMI to the MBean in the server.
 */
public class RemoteMBeanWrapper {

    // one remote proxy per MBean, so an MBean is exported once
    private static Map proxies = new IdentityHashMap();

    public static synchronized Object getRemoteProxy(Object mbean) throws RemoteException {
        if (mbean == null)
            return null;
        Object proxy = proxies.get(mbean);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(mbean.getClass().getClassLoader(), mbean.getClass().getInterfaces(),
                    new RemoteInvocationHandler(new RemoteWrapperImpl(mbean)));
            proxies.put(mbean, proxy);
        }
        return proxy;
    }
}
