package com.melnotec.services.framework.kernel;

import com.melnotec.services.admin.spi.MBeanServerAgent;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

/**
 * Wrapper class for ExtensionClassLoader.
 * It hides the unnecessary methods.
 */
public class ExtensionClassLoader 
                extends ClassLoader
                implements ExtensionClassLoaderMBean
{

    /**
     * This field is per instance, so a later call to init does not replace the delegate
     * of instances already created or registered.
     */
    private com.melnotec.util.loader.ExtensionClassLoader myClassLoader = null;

    /**
     * The constructor is private, so instances come only through init.
     */
    private ExtensionClassLoader(com.melnotec.util.loader.ExtensionClassLoader extCL) {
        myClassLoader = extCL;
    }

    /**
     * ClassLoader.loadClass calls findClass only after parent delegation fails. This override
     * sends that lookup to the wrapped loader.
     */
    public Class findClass (String name) throws ClassNotFoundException { 
        return myClassLoader.findClass(name);
    }

    public String getClassPath() { 
        return myClassLoader.getClassPath();
    }

    public static ExtensionClassLoader init(com.melnotec.util.loader.ExtensionClassLoader ecl) {
        return new ExtensionClassLoader(ecl);
    }
    /**
     * Registers the extension classloader with the M bean server.
     * An already registered instance is ignored.
     * @param mbeanServerAgent - MBeanServer Agent instance 
     * @param objectName - Object name to register under
     * @throws MalformedObjectNameException
     * @throws MBeanRegistrationException
     * @throws NotCompliantMBeanException
     */
    public void register(MBeanServerAgent mbeanServerAgent, String objectName) 
        throws MalformedObjectNameException, 
               MBeanRegistrationException,
               NotCompliantMBeanException 
    {
        // An ill-formed name throws MalformedObjectNameException here, before anything is
        // registered.
        ObjectName extCLoaderOName 
           = new ObjectName(objectName);
        try {
            // This registers against ExtensionClassLoaderMBean. Registration fails with
            // NotCompliantMBeanException if the class stops matching that interface.
            mbeanServerAgent.getMBeanServer().registerMBean(this, extCLoaderOName);
        } catch (InstanceAlreadyExistsException e) { 
        }
    }
	/**
	 * Provides logging information
	 * 
	 */
	public String toString() {		
		// This string is fixed and does not reflect the objectName given to register.
		return "ExtCL::ObjectName=MELNOTEC:type=ExtClassLoader";
	}
}
