/*
 * Acts as the invocation handler behind the proxies made in DynamicRemoteStub.readResolve. Methods
 * declared on Object run against the wrapped stub, and every other call goes through the stub's
 * RemoteRef with a 64-bit method hash as the operation number. Each hash comes from SHA over the
 * method name and JVM descriptor. Per-interface hash tables are built once and kept in a static
 * map shared by all handlers, and setProxy must run before the first invoke.
 */
package com.melnotec.util.rmi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.rmi.server.RemoteStub;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DynamicStubHandler
	implements InvocationHandler, Serializable {

	RemoteStub stub;
	transient HashMap hashes;

	/**
	 * Filled lazily with Object's declared methods; Method equality compares declaring class, name
	 * and parameter types, so proxy calls to equals, hashCode or toString match entries here.
	 */
	private static transient Set javaLangObjectMethodSet;

	/**
	 * Maps an interface Class to its Method-to-Long hash table; it is shared by all handlers and
	 * only read or filled under the class lock below.
	 */
	static HashMap interfaceMethodHashes=new HashMap();

	/**
	 * Compute the hashes of a classes methods
	 * @param c Class of stub
	 * @return HashMap 
	 */
	static HashMap getInterfaceHashes(Class c) {		
		synchronized (DynamicStubHandler.class) {
			HashMap hashes = (HashMap) interfaceMethodHashes.get(c);
			if (hashes == null) {

				Method[] methods = c.getMethods();
				hashes = new HashMap();
				for (int i = 0; i < methods.length; i++) {
					Method method = methods[i];

					String methodDesc = getMethodNameAndDescriptor(method);

					try {
						long hash = 0;
						ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
						// The digest covers the writeUTF form of the descriptor: a two-byte length
						// followed by the modified UTF-8 bytes.
						MessageDigest md = MessageDigest.getInstance("SHA");
						DataOutputStream dout = new DataOutputStream(new DigestOutputStream(bout, md));

						dout.writeUTF(methodDesc);
						dout.flush();

						byte hasharray[] = md.digest();
						hash = computeHash(hasharray);
						hashes.put(method, new Long(hash));
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				interfaceMethodHashes.put(c, hashes);
			}
			return hashes;
		}
	}

	/**
	 * Computes the hash of a methods signature
	 * @param hasharray
	 * @return long 
	 */
	private static long computeHash(byte[] hasharray) {
		long hash = 0;
		// Takes the first eight digest bytes little-endian, so bytes 01 02 03 04 05 06 07 08 give
		// 0x0807060504030201.
		for (int j = 0; j < Math.min(8, hasharray.length); j++) {
			hash += (long) (hasharray[j] & 0xFF) << (j * 8);
		}
		return hash;
	}
	/**
	 * Parses the methods signature
	 * @param method Method
	 * @return String
	 */
	private static String getMethodNameAndDescriptor(Method method) {
		// Builds the name plus the JVM descriptor, e.g. find(int, String) returning List gives
		// find(ILjava/lang/String;)Ljava/util/List;.
		StringBuffer desc = new StringBuffer(method.getName());
		desc.append('(');
		Class[] paramTypes = method.getParameterTypes();
		for (int j = 0; j < paramTypes.length; j++) {
			desc.append(getTypeDescriptor(paramTypes[j]));
		}
		desc.append(')');
		Class retType = method.getReturnType();
		if (retType == void.class) {
			desc.append('V');
		} else {
			desc.append(getTypeDescriptor(retType));
		}
		return desc.toString();
	}

	private static String getTypeDescriptor(Class type) {
		if (type.isPrimitive()) {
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
			} else if (type == void.class) {
				return "V";
			} else {
				throw new Error("unrecognized primitive type: " + type);
			}
		} else if (type.isArray()) {
			// Class.getName already gives array names in descriptor form with dots, e.g.
			// [Ljava.lang.String;, so only the dots need changing.
			return type.getName().replace('.', '/');
		} else {
			return "L" + type.getName().replace('.', '/') + ";";
		}
	}

	public void setProxy(RemoteStub stub) {
		this.stub = stub;
	}

	public void setHash(HashMap hashes) {
		this.hashes = hashes;
	}

	public Object invoke(Object proxy, Method m, Object[] args)
		throws Throwable {

		if (javaLangObjectMethods(m)) { // do what the stub would do...
			return m.invoke(stub, args);
		} else {
			// The hash is the operation number that names this method to the remote side.
			return stub.getRef().invoke(stub, m, args, getHash(m, proxy));
		}
	}

	/**
	 * Caches the table of the proxy's first interface on the first call; a method declared on
	 * another interface misses there and is looked up in its declaring interface's table instead.
	 */
	protected long getHash(Method m, Object proxy) {
		if (hashes == null) {
			hashes = getInterfaceHashes(proxy.getClass().getInterfaces()[0]);
		}
		Long hash = (Long) hashes.get(m);
		if (hash != null) {
			return hash.longValue();
		} else {
			hash = (Long) getInterfaceHashes(m.getDeclaringClass()).get(m);
			return hash.longValue();
		}
	}

	protected long getHash(Method m) {
		if (hashes == null) {
			hashes = getInterfaceHashes(m.getDeclaringClass());
		}
		return ((Long) hashes.get(m)).longValue();
	}

	// "overrides" java.lang.Object methods
	static boolean javaLangObjectMethods(Method m) {
		if (javaLangObjectMethodSet == null) {

			Method methods[] = Object.class.getDeclaredMethods();
			javaLangObjectMethodSet = new HashSet(Arrays.asList(methods));
		}

		return javaLangObjectMethodSet.contains(m);
	}

	/**
	 * The version the serialization runtime computed for this class before its static
	 * class-lookup helper went, so instances written by earlier builds still read back.
	 */
	private static final long serialVersionUID = 7884370159993038565L;
}
