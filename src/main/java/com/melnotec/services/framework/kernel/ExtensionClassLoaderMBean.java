package com.melnotec.services.framework.kernel;

/**
 * ExtensionClassLoader
 * <br><br>
 * This Interface represents the management interface for ExtensionClassLoader.
 * <br><br>
 * It extends the admin ExtensionClassLoaderMBean, which exposes class loader
 * methods.
 */

public interface ExtensionClassLoaderMBean 
extends com.melnotec.services.admin.spi.admin.ExtensionClassLoaderMBean 
{
}
