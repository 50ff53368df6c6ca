/*
 * Contract for the component that holds the server's MBeanServer: it turns names into ObjectNames,
 * returns proxies for registered MBeans, and registers, returns and deregisters the local client
 * connector. The constants fix the default JMX domain, the ids of built-in MBeans, the admin
 * console and help web archives with their context roots, and a configuration key. The connector
 * calls pair up: registerLocalServerConnector takes a configuration ObjectName,
 * getLocalServerConnector returns a ClientConnector, and deregisterLocalServerConnector undoes the
 * registration.
 */
package com.melnotec.services.admin.spi;

import com.melnotec.jmx.connector.ClientConnector;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public interface MBeanServerAgent {

    public final static String DEFAULT_DOMAIN = "MELNOTEC";

    public final static String TIMER_MBEAN_ID = "TIMER";

    public final static String PROXY_PROVIDER_MBEAN_ID = "ProxyProvider";

    public final static String MLet_MBEAN_ID = "Default-MLet-Service";

    public static final String ADMIN_HELP = "melnotec_admin_help.war";
    
    public static final String ADMIN_HELP_CONTEXT_ROOT = "melnotec_admin_help";

    public static final String ADMIN_CONSOLE_CONTEXT_ROOT = "admin";
    public static final String ADMIN_CONSOLE = "melnotec_adminconsole.war";
    
    /**
     * This is the name of a configuration key, not its value.
     */
    public static final String DISABLE_CONSOLE_APPS = "com.melnotec.admin.disableconsoleapps";

    public MBeanServer getMBeanServer();

    /**
     * IllegalArgumentException is unchecked, so listing it only tells callers that a bad name is
     * reported by throwing.
     */
    public ObjectName getObjectName(String name) throws IllegalArgumentException;

    /**
     * Both getProxy overloads return Object, so callers cast the result to the interface they
     * expect. The declared failures are a bad name, no MBean registered under it, or a class that
     * cannot be loaded.
     */
    public Object getProxy(ObjectName name) throws IllegalArgumentException, InstanceNotFoundException,
            ClassNotFoundException;

    public Object getProxy(String name) throws IllegalArgumentException, InstanceNotFoundException,
            ClassNotFoundException;

    /**
     * The two overloads differ only in whether the resource part is already an ObjectName; both
     * take the instance part as any Object.
     */
    public ObjectName generateObjectName(Object resourceName, Object instanceName) throws IllegalArgumentException;

    public ObjectName generateObjectName(ObjectName resourceName, Object instanceName) throws IllegalArgumentException;

    public ClientConnector getLocalServerConnector();

    public void registerLocalServerConnector(ObjectName connectorConfig) throws InstanceAlreadyExistsException,
            MBeanRegistrationException, NotCompliantMBeanException;

    public void deregisterLocalServerConnector() throws MBeanRegistrationException;


}
