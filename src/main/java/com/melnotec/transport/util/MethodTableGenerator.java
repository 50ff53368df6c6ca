package com.melnotec.transport.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the method tables of remote objects: the methods of their remote
 * interfaces keyed by method hash. The hash is the one of RMI: the first eight
 * bytes, least significant first, of the SHA-1 digest of the method name
 * followed by its descriptor, written in UTF. A client therefore computes the
 * same hash from the interface method that the server has in its table.
 */
public class MethodTableGenerator {

	private MethodTableGenerator() {
	}

	/**
	 * @return the methods of all remote interfaces of the class, keyed by
	 *         their hash as a Long.
	 */
	public static Map createMethodTable(Class remoteClass) {
		Map methodTable = new HashMap();
		Class[] remoteInterfaces = getRemoteInterfaces(remoteClass);
		for (int i = 0; i < remoteInterfaces.length; i++) {
			Method[] methods = remoteInterfaces[i].getMethods();
			for (int j = 0; j < methods.length; j++) {
				methodTable.put(new Long(computeMethodHash(methods[j])),
						methods[j]);
			}
		}
		return methodTable;
	}

	/**
	 * @return the interfaces extending {@link Remote} that the class or its
	 *         superclasses implement directly, superclass ones last.
	 */
	public static Class[] getRemoteInterfaces(Class remoteClass) {
		List remoteInterfaces = new ArrayList();
		for (Class clz = remoteClass; clz != null; clz = clz.getSuperclass()) {
			Class[] interfaces = clz.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				if (Remote.class.isAssignableFrom(interfaces[i])
						&& !remoteInterfaces.contains(interfaces[i])) {
					remoteInterfaces.add(interfaces[i]);
				}
			}
		}
		return (Class[]) remoteInterfaces.toArray(new Class[0]);
	}

	public static long computeMethodHash(Method method) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(127);
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(method.getName() + getMethodDescriptor(method));
			out.flush();
			byte[] digest = MessageDigest.getInstance("SHA").digest(
					bytes.toByteArray());
			long hash = 0;
			for (int i = 0; i < Math.min(8, digest.length); i++) {
				hash += ((long) (digest[i] & 0xFF)) << (i * 8);
			}
			return hash;
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException(e.getMessage());
		}
	}

	private static String getMethodDescriptor(Method method) {
		StringBuffer descriptor = new StringBuffer("(");
		Class[] parameterTypes = method.getParameterTypes();
		for (int i = 0; i < parameterTypes.length; i++) {
			descriptor.append(getTypeDescriptor(parameterTypes[i]));
		}
		descriptor.append(')');
		descriptor.append(getTypeDescriptor(method.getReturnType()));
		return descriptor.toString();
	}

	private static String getTypeDescriptor(Class type) {
		if (type.isArray()) {
			// the name of an array class is already in descriptor form
			return type.getName().replace('.', '/');
		}
		if (!type.isPrimitive()) {
			return "L" + type.getName().replace('.', '/') + ";";
		}
		if (type == int.class) {
			return "I";
		} else if (type == boolean.class) {
			return "Z";
		} else if (type == byte.class) {
			return "B";
		} else if (type == char.class) {
			return "C";
		} else if (type == short.class) {
			return "S";
		} else if (type == long.class) {
			return "J";
		} else if (type == float.class) {
			return "F";
		} else if (type == double.class) {
			return "D";
		}
		return "V";
	}
}
