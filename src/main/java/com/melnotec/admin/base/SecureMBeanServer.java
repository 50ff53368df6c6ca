/*
 * Passes every MBeanServer call, with its arguments, result and exceptions unchanged, to a second
 * MBeanServer supplied through setMBeanServer. The one exception is getDefaultDomain, which
 * answers with the domain given to the constructor and never asks the wrapped server. The two
 * pieces of state are set at different times: the domain when the object is built, the target
 * afterwards. Until the target is set, every forwarding method fails. No method here checks,
 * filters or rewrites what passes through, so registrations, listeners and loaders all live in the
 * wrapped server.
 */
package com.melnotec.admin.base;

import java.io.ObjectInputStream;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.loading.ClassLoaderRepository;

/**
 * The MBeanServer the agent hands out. It is set up as the outer server of
 * the server that holds the MBeans (see MBeanServerAgentImpl), so registered
 * MBeans are given this object, and every call is passed on to that server.
 * It answers for the default domain it was created with.
 */
public class SecureMBeanServer implements MBeanServer {

    /**
     * The only value getDefaultDomain returns. It is fixed at construction and is never passed to
     * the wrapped server, so it can differ from that server's own default domain and from what
     * getDomains reports.
     */
    private String defaultDomain;

    /**
     * Target of every method except getDefaultDomain. It stays null until setMBeanServer runs, so
     * any other call made before then throws NullPointerException.
     */
    private MBeanServer mbeanServer;

    /**
     * Takes only the domain, so this object can exist and be handed out before the server it wraps
     * is available.
     */
    public SecureMBeanServer(String defaultDomain) {
        this.defaultDomain = defaultDomain;
    }

    /**
     * May be called again. Each call redirects all later calls to the new server, while listeners
     * and MBeans already registered through the old one stay in the old one.
     */
    public void setMBeanServer(MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }

    public ObjectInstance createMBean(String className, ObjectName name)
            throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        // No name or class is checked at this level, so duplicate names and non-compliant classes
        // surface as the wrapped server's own exceptions.
        return mbeanServer.createMBean(className, name);
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName)
            throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        // The loader name is looked up in the wrapped server, so InstanceNotFoundException means
        // no loader of that name is registered there.
        return mbeanServer.createMBean(className, name, loaderName);
    }

    public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature)
            throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return mbeanServer.createMBean(className, name, params, signature);
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature)
            throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return mbeanServer.createMBean(className, name, loaderName, params, signature);
    }

    public ObjectInstance registerMBean(Object object, ObjectName name)
            throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        // The object is registered in the wrapped server; an already used name comes back as that
        // server's InstanceAlreadyExistsException.
        return mbeanServer.registerMBean(object, name);
    }

    public void unregisterMBean(ObjectName name)
            throws InstanceNotFoundException, MBeanRegistrationException {
        mbeanServer.unregisterMBean(name);
    }

    public ObjectInstance getObjectInstance(ObjectName name)
            throws InstanceNotFoundException {
        return mbeanServer.getObjectInstance(name);
    }

    public Set queryMBeans(ObjectName name, QueryExp query) {
        // Raw Set as in the pre-generics MBeanServer signature; it is the set the wrapped server
        // returns, with no copy made here.
        return mbeanServer.queryMBeans(name, query);
    }

    public Set queryNames(ObjectName name, QueryExp query) {
        return mbeanServer.queryNames(name, query);
    }

    public boolean isRegistered(ObjectName name) {
        return mbeanServer.isRegistered(name);
    }

    public Integer getMBeanCount() {
        // Counts every MBean in the wrapped server, whatever its domain, not only those in
        // defaultDomain.
        return mbeanServer.getMBeanCount();
    }

    public Object getAttribute(ObjectName name, String attribute)
            throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
        return mbeanServer.getAttribute(name, attribute);
    }

    public AttributeList getAttributes(ObjectName name, String[] attributes)
            throws InstanceNotFoundException, ReflectionException {
        return mbeanServer.getAttributes(name, attributes);
    }

    public void setAttribute(ObjectName name, Attribute attribute)
            throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        mbeanServer.setAttribute(name, attribute);
    }

    public AttributeList setAttributes(ObjectName name, AttributeList attributes)
            throws InstanceNotFoundException, ReflectionException {
        return mbeanServer.setAttributes(name, attributes);
    }

    public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
            throws InstanceNotFoundException, MBeanException, ReflectionException {
        return mbeanServer.invoke(name, operationName, params, signature);
    }

    public String getDefaultDomain() {
        // Works even before setMBeanServer, since it does not touch mbeanServer. For example,
        // built with "app" and wrapping a server whose default is "DefaultDomain", this returns
        // "app", yet a name such as ":type=X" passed to any other method is still resolved by the
        // wrapped server against its own default.
        return defaultDomain;
    }

    public String[] getDomains() {
        // Lists the domains of the wrapped server. defaultDomain appears only if some MBean
        // registered there uses it.
        return mbeanServer.getDomains();
    }

    public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback)
            throws InstanceNotFoundException {
        // The listener is kept by the wrapped server. Removing it later works only while the same
        // server is still the target.
        mbeanServer.addNotificationListener(name, listener, filter, handback);
    }

    public void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)
            throws InstanceNotFoundException {
        mbeanServer.addNotificationListener(name, listener, filter, handback);
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener)
            throws InstanceNotFoundException, ListenerNotFoundException {
        // Following JMX rules, this form removes every registration of the listener on that MBean,
        // whereas the four-argument form removes only the one with the same filter and handback.
        mbeanServer.removeNotificationListener(name, listener);
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)
            throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer.removeNotificationListener(name, listener, filter, handback);
    }

    public void removeNotificationListener(ObjectName name, NotificationListener listener)
            throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer.removeNotificationListener(name, listener);
    }

    public void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback)
            throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer.removeNotificationListener(name, listener, filter, handback);
    }

    public MBeanInfo getMBeanInfo(ObjectName name)
            throws InstanceNotFoundException, IntrospectionException, ReflectionException {
        return mbeanServer.getMBeanInfo(name);
    }

    public boolean isInstanceOf(ObjectName name, String className)
            throws InstanceNotFoundException {
        return mbeanServer.isInstanceOf(name, className);
    }

    public Object instantiate(String className)
            throws ReflectionException, MBeanException {
        // The class is resolved through the wrapped server's loaders, and the new object is
        // returned without being registered.
        return mbeanServer.instantiate(className);
    }

    public Object instantiate(String className, ObjectName loaderName)
            throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer.instantiate(className, loaderName);
    }

    public Object instantiate(String className, Object[] params, String[] signature)
            throws ReflectionException, MBeanException {
        return mbeanServer.instantiate(className, params, signature);
    }

    public Object instantiate(String className, ObjectName loaderName, Object[] params, String[] signature)
            throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer.instantiate(className, loaderName, params, signature);
    }

    public ClassLoader getClassLoaderFor(ObjectName mbeanName)
            throws InstanceNotFoundException {
        // Class loaders and the repository all come from the wrapped server, so they reflect what
        // was registered there.
        return mbeanServer.getClassLoaderFor(mbeanName);
    }

    public ClassLoader getClassLoader(ObjectName loaderName)
            throws InstanceNotFoundException {
        return mbeanServer.getClassLoader(loaderName);
    }

    public ClassLoaderRepository getClassLoaderRepository() {
        return mbeanServer.getClassLoaderRepository();
    }

    public ObjectInputStream deserialize(ObjectName name, byte[] data)
            throws InstanceNotFoundException, OperationsException {
        // The bytes go over as given, and the stream returned uses whatever class loader the
        // wrapped server chooses for the named MBean.
        return mbeanServer.deserialize(name, data);
    }

    public ObjectInputStream deserialize(String className, byte[] data)
            throws OperationsException, ReflectionException {
        return mbeanServer.deserialize(className, data);
    }

    public ObjectInputStream deserialize(String className, ObjectName loaderName, byte[] data)
            throws InstanceNotFoundException, OperationsException, ReflectionException {
        return mbeanServer.deserialize(className, loaderName, data);
    }
}
