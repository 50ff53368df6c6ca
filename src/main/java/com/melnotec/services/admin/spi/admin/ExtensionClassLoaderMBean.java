/*
 * Management view of a class loader: class lookup by name and its class path string.
 */
package com.melnotec.services.admin.spi.admin;

public interface ExtensionClassLoaderMBean
{
    Class findClass (String className) throws ClassNotFoundException;

    String getClassPath();
    
}
