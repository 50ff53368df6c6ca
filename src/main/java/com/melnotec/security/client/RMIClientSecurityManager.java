/*
 * Acts as an RMI security manager in which checkPermission still defers to the parent. The package
 * access, class loader creation, connect, thread and thread group access, and properties access
 * checks are overridden with empty bodies. Those checks therefore return without throwing for any
 * argument.
 */
package com.melnotec.security.client;

import java.rmi.RMISecurityManager;
import java.security.Permission;

public class RMIClientSecurityManager extends RMISecurityManager {

	@Override
	public void checkPermission(Permission perm) {
		super.checkPermission(perm);
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
		super.checkPermission(perm, context);
	}

	public void checkPackageAccess(String pkg) {}
	
	public synchronized void checkCreateClassLoader() {}

	public synchronized void checkConnect(String host, int port) {}

	public synchronized void checkConnect(String host, int port, Object context) {}

	//Allows the current thread to access or modify any thread in any thread group.
	public synchronized void checkAccess(Thread t) {}

	public synchronized void checkAccess(ThreadGroup g) {}

	public synchronized void checkPropertiesAccess() {}
	
}
