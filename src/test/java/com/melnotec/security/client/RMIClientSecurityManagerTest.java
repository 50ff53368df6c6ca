package com.melnotec.security.client;

import java.security.AccessController;
import java.util.PropertyPermission;

import org.junit.Test;

public class RMIClientSecurityManagerTest {

	/** A permission the policy grants passes; one it does not grant is refused, with or without a context. */
	@Test
	public void checksPermissionsAgainstThePolicy() {
		RMIClientSecurityManager manager = new RMIClientSecurityManager();
		manager.checkPermission(new PropertyPermission("java.version", "read"));
		RuntimePermission install = new RuntimePermission("setSecurityManager");
		try {
			manager.checkPermission(install);
			throw new AssertionError("setSecurityManager granted");
		} catch (SecurityException expected) {
		}
		try {
			manager.checkPermission(install, AccessController.getContext());
			throw new AssertionError("setSecurityManager granted in the context");
		} catch (SecurityException expected) {
		}
	}
}
