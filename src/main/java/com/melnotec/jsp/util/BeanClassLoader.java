package com.melnotec.jsp.util;

import java.util.Hashtable;

/**
 * This class is one of the implementation of ClassLoader called as BeanClassLoader.
 * This will load the classes from the specified classpath.
 * It will look for the class from System/Appserver classloader and then from 
 * the specified classpath.
 * 
 */
public class BeanClassLoader extends ClassLoader {

	private Hashtable classes = new Hashtable();
	private BeanClassFinder finder = null;
	private String pathSep = null;
	private String classPath = null;

	/**
	 * Constructor    
	 */
	public BeanClassLoader() {
		super();
		classPath = new String();
		// ";" is used when the JVM reports no path separator.
		pathSep = System.getProperties().getProperty("path.separator", ";");
		finder = new BeanClassFinder(classPath, pathSep);
	}

	/**
	 * Constructor 
	 */
	public BeanClassLoader(String cp) {
		this();
		this.addClasspath(cp);
	}

	/**
	 * This method sets the classpath
	 */ 
	public void setClasspath(String cp) {
		// Any ';' is rewritten to the platform separator, so "a.jar;lib" becomes "a.jar:lib" on
		// Unix.
		classPath = cp.replace(';', pathSep.charAt(0));
		finder.setClasspath(classPath, pathSep);
	}

	/**
	 * This method add the jar file in specified .jar/.zip path to the classpath
	 */ 
	public void addClasspath(String cp) {
		cp = cp.replace(';', pathSep.charAt(0));
		// When classPath is empty this yields a leading separator. StringTokenizer skips empty
		// tokens, so no empty entry reaches the finder.
		classPath += pathSep + cp;
		finder.setClasspath(classPath, pathSep);
	}

	protected Class loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		Class cls = null;
		try {
			// The system loader is always tried first. Only names it cannot find are defined by
			// this loader.
			cls = super.findSystemClass(name);
		} catch (ClassNotFoundException cnfe) {
			cls = loadAppClass(name);
			if (cls == null) {
				// When the classpath has no bytes for the name, the system loader's original
				// exception is rethrown.
				throw cnfe;
			}
		}
		if (resolve) {
			resolveClass(cls);
		}
		return cls;
	}

	/**
	 * This method is called when this classloader tries to load the 
	 * specified class. 
	 * It will check for system/appserver classloader. If not found then look for 
	 * the loaded classes in this classloader. If not loaded then finally 
	 * it will look the specified classpath to load the class.
	 *  
	 * @param cname name of the classs
	 * @return Class object.
	 */
	public Class loadClass(String cname) throws ClassNotFoundException {
		return loadClass(cname, false);
	}

	/**
	 * Synchronized and cached so each name is defined at most once. defineClass rejects a second
	 * definition of the same name with a LinkageError.
	 */
	private synchronized Class loadAppClass(String name) {
		byte[] b = null;
		Class c = null;
		c = (Class) classes.get(name);
		if (c != null) {
			return c;
		}
		b = finder.getClassBytes(name);
		if (b == null) {
			return null;
		}
		c = defineClass(name, b, 0, b.length);
		if (c != null) {
			classes.put(name, c);
		}
		return c;
	}

}
