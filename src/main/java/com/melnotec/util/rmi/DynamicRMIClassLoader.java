/*
 * Makes any class named with the _Stub suffix resolve to one generic stub class, so remote
 * references can become dynamic proxies without generated stubs. A lookup of X_Stub loads X and
 * collects the interfaces X itself declares that extend Remote. It parks them in a per-thread slot
 * and returns DynamicRemoteStub, whose constructor reads that slot on the same thread. Skeleton
 * names are refused, and all other names go to the superclass lookup.
 */
package com.melnotec.util.rmi;

import com.melnotec.util.loader.ProtonURLClassLoader;

import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Set;

public class DynamicRMIClassLoader extends ProtonURLClassLoader {

	private static final String STUBIDENTIFIER = "_Stub";
	private static final String SKELIDENTIFIER = "_Skel";

	/**
	 * Per-thread so that stub lookups running at the same time on different threads don't see each
	 * other's interfaces; each _Stub lookup overwrites the value for its thread.
	 */
	static ThreadLocal currentClassArray= new  ThreadLocal();

	public static Class[] getCurrentClassArray() {
		return (Class[])currentClassArray.get();
	}

	/**
	 * @param url
	 */
	public DynamicRMIClassLoader(URL[] url) {
		super(url);
	}

	/**
	 * @param id
	 */
	public DynamicRMIClassLoader(String id) {
		super(id);
	}

	/**
	 * @param id
	 */
	public DynamicRMIClassLoader(String[] id) {
		super(id);
	}

	/**
	 * @param id
	 * @param parent
	 */
	public DynamicRMIClassLoader(String id, ClassLoader parent) {
		super(id, parent);
	}

	/**
	 * @param url
	 * @param parent
	 */
	public DynamicRMIClassLoader(URL[] url, ClassLoader parent) {
		super(url, parent);
	}

	/**
	 * @param numberOfParallelThreadsExpected
	 */
	public DynamicRMIClassLoader(int numberOfParallelThreadsExpected) {
		super(numberOfParallelThreadsExpected);
	}

	/**
	 * @param id
	 * @param numberOfParallelThreadsExpected
	 * @param parent
	 */
	public DynamicRMIClassLoader(String id, int numberOfParallelThreadsExpected, ClassLoader parent) {
		super(id, numberOfParallelThreadsExpected, parent);
	}

	/**
	 * @param url
	 * @param numberOfParallelThreadsExpected
	 * @param parent
	 */
	public DynamicRMIClassLoader(URL[] url, int numberOfParallelThreadsExpected, ClassLoader parent) {
		super(url, numberOfParallelThreadsExpected, parent);
	}
	/**
	 * @see java.lang.ClassLoader#loadClass(String)
	 */
	public Class loadClass(String className) throws ClassNotFoundException {
		// Goes straight to findClass rather than the superclass lookup, so a stub name is always
		// answered by the stub branch below.
		if(className.endsWith(STUBIDENTIFIER)) {
			return findClass(className);
		}
		return super.loadClass(className);
	}
	/**
	 * @see com.melnotec.util.loader.ProtonURLClassLoader#findClass(String)
	 */
	protected Class findClass(String name) throws ClassNotFoundException {
		if(name.endsWith(SKELIDENTIFIER)) {
			throw new ClassNotFoundException(name);
		}
		if(name.endsWith(STUBIDENTIFIER)) {
			Set interfaceSet = new HashSet();
			// Strips the five-character suffix, so Account_Stub becomes Account; getInterfaces
			// lists only interfaces declared directly on that class.
			Class tempClass = loadClass(name.substring(0, name.length()-5));
			Class[] interfaceArray = tempClass.getInterfaces();
			for (int i = 0; i < interfaceArray.length; i++) {
				if(Remote.class.isAssignableFrom(interfaceArray[i])) {
					interfaceSet.add(interfaceArray[i]);
				}				
			}
			Class[] intftArry=new Class[interfaceSet.size()];

			// remote interfaces are picked up by the DynamicRemoteStub constructor
			currentClassArray.set(interfaceSet.toArray(intftArry));
			return DynamicRemoteStub.class;
		}
		return super.findClass(name);
	}
	static int i;
}
