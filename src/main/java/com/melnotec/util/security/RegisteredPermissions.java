package com.melnotec.util.security;

import com.melnotec.util.security.permissions.NamingServicePermission;
import com.melnotec.util.security.permissions.ServerAdminPermission;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * The permission types a policy entry may name. A type is either the short name of one of the
 * server's own permissions or the class name of any Permission with a (name, actions) constructor.
 */
public class RegisteredPermissions {

	private static HashMap permissions = new HashMap();

	static {
		permissions.put("ServerAdminPermission", ServerAdminPermission.class);
		permissions.put("NamingServicePermission", NamingServicePermission.class);
	}

	/**
	 * @return the (String name, String actions) constructor of the permission type
	 * @throws ClassNotFoundException if the type is neither registered nor a loadable class
	 * @throws NoSuchMethodException if the class has no (String, String) constructor
	 */
	public static Constructor getPermissionConstructor(String permissionType)
			throws ClassNotFoundException, NoSuchMethodException {
		Class permissionClass = (Class) permissions.get(permissionType);
		if (permissionClass == null) {
			permissionClass = Class.forName(permissionType);
		}
		return permissionClass.getConstructor(new Class[] {String.class, String.class});
	}
}
