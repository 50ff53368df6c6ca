package com.melnotec.util.loader;

import com.melnotec.util.io.ClassFinder;

/**
 * Define a simplest possible user-defined class loader.
 */
public class HtelClassLoader extends ClassLoader {
	private ClassFinder finder;
	private String appClassPath = null;

	/**
	 * Falls back to ";" when the property is absent.
	 */
	String pathSep = System.getProperties().getProperty("path.separator", ";");

	public HtelClassLoader(String classPath) {
		// Callers may always use ';'. The trailing separator lets addAppClassPath simply append.
		classPath = classPath.replace(';', pathSep.charAt(0));
		appClassPath = classPath + pathSep;
		finder = new ClassFinder(appClassPath, pathSep);
	}

	public void setClassPath(String path) {
		// The path is used as given: ';' is not converted and no trailing separator is added.
		appClassPath = path;
		finder.tokenizeIt(appClassPath, pathSep);
	}

	public void addAppClassPath(String path) {
		if (appClassPath.length() > 0 && !appClassPath.endsWith(pathSep)) {
			appClassPath = appClassPath + pathSep;
		}
		appClassPath = appClassPath + path + pathSep;
		finder.tokenizeIt(appClassPath, pathSep);
	}

	public String getClassPath() {
		return appClassPath;
	}

	/**
	  * Get bytes of a class and turn it into a class
	  */
	protected Class findClass(String className) throws ClassNotFoundException {
		Class c = null;
		byte classBytes[] = finder.getClassBytes(className);
		if (classBytes == null) {
			throw new ClassNotFoundException(className);
		}
		try {
			// A define failure is printed and reported as ClassNotFoundException.
			synchronized (this) {
				c = defineClass(className, classBytes, 0, classBytes.length);
			}
		} catch (Throwable th) {
			th.printStackTrace();
			throw new ClassNotFoundException(className, th);
		}
		return c;
	}

	void print(Object object) {
		System.out.println(object);
	}

	public static void main(String args[]) throws Exception {
		/*
		 * Create a class loader and load the class twice
		 */
		HtelClassLoader ttl = new HtelClassLoader(args[0]);
		System.out.println(ttl.loadClass(args[1]));
		// The second call returns the class already defined by this loader.
		System.out.println(ttl.loadClass(args[1]));
	}
}
