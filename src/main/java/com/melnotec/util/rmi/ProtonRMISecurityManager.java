package com.melnotec.util.rmi;

import java.rmi.RMISecurityManager;
import java.security.Permission;

/**
 * A custom RMISecurityManager. We might have to plug the
 * security for RMI here.Right now this manager grants the connect, thread,
 * class loader, properties and package checks, and checks all other
 * permissions against the installed policy.
 * 
 * 
 * ProtonRMISecurityManager
 * 
 */
public class ProtonRMISecurityManager extends RMISecurityManager {
	/* (non-Javadoc)
	 * @see java.lang.SecurityManager#checkConnect(java.lang.String, int)
	 */
	public synchronized void checkConnect(String host, int port) {
	}

	/* (non-Javadoc)
	 * @see java.lang.SecurityManager#checkConnect(java.lang.String, int, Object)
	 */
	public synchronized void checkConnect(String host, int port, Object context) {
	}

	/* (non-Javadoc)
	 * @see java.lang.SecurityManager#checkCreateClassLoader()
	 */
	public synchronized void checkCreateClassLoader() {
	}

	/* (non-Javadoc)
	 * @see java.lang.SecurityManager#checkAccess(Thread)
	 */
	public synchronized void checkAccess(Thread t) {
	}

	/* (non-Javadoc)
	 * @see java.lang.SecurityManager#checkAccess(ThreadGroup)
	 */
	public synchronized void checkAccess(ThreadGroup g) {
	}

	/* (non-Javadoc)
	 * @see java.lang.SecurityManager#checkPropertiesAccess()
	 */
	public synchronized void checkPropertiesAccess() {
	}

	/* (non-Javadoc)
	 * @see java.lang.SecurityManager#checkPackageAccess(java.lang.String)
	 */
	public void checkPackageAccess(String pkg) {
	}

	/* (non-Javadoc)
	 * @see java.lang.SecurityManager#checkPermission(java.security.Permission)
	 */
	public void checkPermission(Permission perm) {
		super.checkPermission(perm);
	}
	/* (non-Javadoc)
	 * @see java.lang.SecurityManager#checkPermission(java.security.Permission, Object)
	 */
	public void checkPermission(Permission perm, Object context) {
		super.checkPermission(perm, context);
	}
}
