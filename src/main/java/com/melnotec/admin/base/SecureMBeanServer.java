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

    private String defaultDomain;

    private MBeanServer mbeanServer;

    public SecureMBeanServer(String defaultDomain) {
        this.defaultDomain = defaultDomain;
    }

    public void setMBeanServer(MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }

    public ObjectInstance createMBean(String arg0, ObjectName arg1)
            throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return mbeanServer.createMBean(arg0, arg1);
    }

    public ObjectInstance createMBean(String arg0, ObjectName arg1, ObjectName arg2)
            throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return mbeanServer.createMBean(arg0, arg1, arg2);
    }

    public ObjectInstance createMBean(String arg0, ObjectName arg1, Object[] arg2, String[] arg3)
            throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException {
        return mbeanServer.createMBean(arg0, arg1, arg2, arg3);
    }

    public ObjectInstance createMBean(String arg0, ObjectName arg1, ObjectName arg2, Object[] arg3, String[] arg4)
            throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException {
        return mbeanServer.createMBean(arg0, arg1, arg2, arg3, arg4);
    }

    public ObjectInstance registerMBean(Object arg0, ObjectName arg1)
            throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        return mbeanServer.registerMBean(arg0, arg1);
    }

    public void unregisterMBean(ObjectName arg0)
            throws InstanceNotFoundException, MBeanRegistrationException {
        mbeanServer.unregisterMBean(arg0);
    }

    public ObjectInstance getObjectInstance(ObjectName arg0)
            throws InstanceNotFoundException {
        return mbeanServer.getObjectInstance(arg0);
    }

    public Set queryMBeans(ObjectName arg0, QueryExp arg1) {
        return mbeanServer.queryMBeans(arg0, arg1);
    }

    public Set queryNames(ObjectName arg0, QueryExp arg1) {
        return mbeanServer.queryNames(arg0, arg1);
    }

    public boolean isRegistered(ObjectName arg0) {
        return mbeanServer.isRegistered(arg0);
    }

    public Integer getMBeanCount() {
        return mbeanServer.getMBeanCount();
    }

    public Object getAttribute(ObjectName arg0, String arg1)
            throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
        return mbeanServer.getAttribute(arg0, arg1);
    }

    public AttributeList getAttributes(ObjectName arg0, String[] arg1)
            throws InstanceNotFoundException, ReflectionException {
        return mbeanServer.getAttributes(arg0, arg1);
    }

    public void setAttribute(ObjectName arg0, Attribute arg1)
            throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        mbeanServer.setAttribute(arg0, arg1);
    }

    public AttributeList setAttributes(ObjectName arg0, AttributeList arg1)
            throws InstanceNotFoundException, ReflectionException {
        return mbeanServer.setAttributes(arg0, arg1);
    }

    public Object invoke(ObjectName arg0, String arg1, Object[] arg2, String[] arg3)
            throws InstanceNotFoundException, MBeanException, ReflectionException {
        return mbeanServer.invoke(arg0, arg1, arg2, arg3);
    }

    public String getDefaultDomain() {
        return defaultDomain;
    }

    public String[] getDomains() {
        return mbeanServer.getDomains();
    }

    public void addNotificationListener(ObjectName arg0, NotificationListener arg1, NotificationFilter arg2, Object arg3)
            throws InstanceNotFoundException {
        mbeanServer.addNotificationListener(arg0, arg1, arg2, arg3);
    }

    public void addNotificationListener(ObjectName arg0, ObjectName arg1, NotificationFilter arg2, Object arg3)
            throws InstanceNotFoundException {
        mbeanServer.addNotificationListener(arg0, arg1, arg2, arg3);
    }

    public void removeNotificationListener(ObjectName arg0, ObjectName arg1)
            throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer.removeNotificationListener(arg0, arg1);
    }

    public void removeNotificationListener(ObjectName arg0, ObjectName arg1, NotificationFilter arg2, Object arg3)
            throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer.removeNotificationListener(arg0, arg1, arg2, arg3);
    }

    public void removeNotificationListener(ObjectName arg0, NotificationListener arg1)
            throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer.removeNotificationListener(arg0, arg1);
    }

    public void removeNotificationListener(ObjectName arg0, NotificationListener arg1, NotificationFilter arg2, Object arg3)
            throws InstanceNotFoundException, ListenerNotFoundException {
        mbeanServer.removeNotificationListener(arg0, arg1, arg2, arg3);
    }

    public MBeanInfo getMBeanInfo(ObjectName arg0)
            throws InstanceNotFoundException, IntrospectionException, ReflectionException {
        return mbeanServer.getMBeanInfo(arg0);
    }

    public boolean isInstanceOf(ObjectName arg0, String arg1)
            throws InstanceNotFoundException {
        return mbeanServer.isInstanceOf(arg0, arg1);
    }

    public Object instantiate(String arg0)
            throws ReflectionException, MBeanException {
        return mbeanServer.instantiate(arg0);
    }

    public Object instantiate(String arg0, ObjectName arg1)
            throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer.instantiate(arg0, arg1);
    }

    public Object instantiate(String arg0, Object[] arg1, String[] arg2)
            throws ReflectionException, MBeanException {
        return mbeanServer.instantiate(arg0, arg1, arg2);
    }

    public Object instantiate(String arg0, ObjectName arg1, Object[] arg2, String[] arg3)
            throws ReflectionException, MBeanException, InstanceNotFoundException {
        return mbeanServer.instantiate(arg0, arg1, arg2, arg3);
    }

    public ClassLoader getClassLoaderFor(ObjectName arg0)
            throws InstanceNotFoundException {
        return mbeanServer.getClassLoaderFor(arg0);
    }

    public ClassLoader getClassLoader(ObjectName arg0)
            throws InstanceNotFoundException {
        return mbeanServer.getClassLoader(arg0);
    }

    public ClassLoaderRepository getClassLoaderRepository() {
        return mbeanServer.getClassLoaderRepository();
    }

    public ObjectInputStream deserialize(ObjectName arg0, byte[] arg1)
            throws InstanceNotFoundException, OperationsException {
        return mbeanServer.deserialize(arg0, arg1);
    }

    public ObjectInputStream deserialize(String arg0, byte[] arg1)
            throws OperationsException, ReflectionException {
        return mbeanServer.deserialize(arg0, arg1);
    }

    public ObjectInputStream deserialize(String arg0, ObjectName arg1, byte[] arg2)
            throws InstanceNotFoundException, OperationsException, ReflectionException {
        return mbeanServer.deserialize(arg0, arg1, arg2);
    }
}
