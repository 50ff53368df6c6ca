/*
 * Builds a dynamic proxy for an MBean registered in the kernel's MBean server. It loads the
 * MBean's class by name, collects the interfaces declared on that class and on each of its
 * superclasses, and backs them with an MBeanServerInvocationHandler bound to the ObjectName.
 */
package com.melnotec.admin.base;

import com.melnotec.services.framework.kernel.ServerKernelImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;

/**
 * Generates proxies for MBeans registered with the kernel's MBean server. A
 * proxy implements the interfaces of the MBean's class and forwards every
 * call to the MBean through the server.
 */
public class StandardMBeanProxyGenerator {

    public static Object getProxy(ObjectName on) throws InstanceNotFoundException, ClassNotFoundException {
        MBeanServer server = ServerKernelImpl.getDefaultKernel().getMBeanServerAgent().getMBeanServer();
        // The MBean's own loader is preferred. If the server has none for the name, the thread's
        // context loader is used so the class can still be found.
        ClassLoader loader = server.getClassLoaderFor(on);
        if (loader == null) {
            loader = Thread.currentThread().getContextClassLoader();
        }
        String className = server.getObjectInstance(on).getClassName();
        // The false flag loads the class without running its static initialisers.
        Class mbeanClass = Class.forName(className, false, loader);
        List interfaces = new ArrayList();
        for (Class c = mbeanClass; c != null; c = c.getSuperclass()) {
            Class[] intfs = c.getInterfaces();
            for (int i = 0; i < intfs.length; i++) {
                if (!interfaces.contains(intfs[i])) {
                    interfaces.add(intfs[i]);
                }
            }
        }
        // Through the handler, getters and setters map to attribute reads and writes, and other
        // methods map to operation invocations on the named MBean.
        return Proxy.newProxyInstance(mbeanClass.getClassLoader(),
                (Class[]) interfaces.toArray(new Class[interfaces.size()]),
                new MBeanServerInvocationHandler(server, on));
    }
}
