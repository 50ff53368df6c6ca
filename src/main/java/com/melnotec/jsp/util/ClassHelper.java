package com.melnotec.jsp.util;

import com.melnotec.util.messages.PLogger;

import java.util.Hashtable;

/**
 * A simple class which can be used to load the class for a given name. This
 * class provides the functionality to load the classes for specified names
 * using the specified classloader.
 * 
 */
public class ClassHelper {

	private ClassLoader loader;
	
	//logger
	private PLogger logger = PLogger.getLogger(ClassHelper.class.getName());

	// on behalf of <jsp:useBean>
	private Hashtable beantypes = new Hashtable();

	/**
	 * Class name to Class cache, shared by every bean id that names the same class.
	 */
	private Hashtable clazzes = new Hashtable();

	/**
	 * This constructor takes classloader
	 */
	public ClassHelper(ClassLoader loader) {
		this.loader = loader;
	}

	/**
	 * This method returns the classloader
	 * 
	 * @return ClassLoader instance
	 */
	public ClassLoader getClassLoader() {
		return this.loader;
	}

	/**
	 * This method is to put the bean for the specified class which can be used
	 * in the useBean tag.
	 */
	public void putBeanType(String id, String clazz) {
		// A null id or class name is ignored without error.
		if (id != null && clazz != null) {
			beantypes.put(id, clazz);
		}
	}

	/**
	 * This method retruns the Class reference for the specified variable
	 * defined by using jsp <jsp:useBean> tag
	 * 
	 * @param id bean id stored in the variable
	 * @return java.lang.Class object
	 */
	public Class getBeanType(String id) throws ClassNotFoundException {
		String clazz = null;

		clazz = (String) beantypes.get(id);
		// An id that was never registered yields null rather than an exception.
		if (clazz == null)
			return null;
		return getClazz(clazz);
	}

	/**
	 * This method returns the Class for thespecified class name
	 * 
	 * @param clazz Class name
	 * @return java.lang.Class object for the specified class name
	 */
	public Class getClazz(String clazz) throws ClassNotFoundException {
		try {
			Class cls = null;
			cls = (Class) clazzes.get(clazz);
			if (cls == null) {
				if (loader != null) {
					cls = loader.loadClass(clazz);
				} else {
					// With no loader, Class.forName uses the loader that defined ClassHelper.
					cls = Class.forName(clazz);
				}
				// Only successful loads reach the cache. A failed name throws first and is tried
				// again on the next call.
				clazzes.put(clazz, cls);
			}
			return cls;
		} catch (NoClassDefFoundError ne) {
			// report a missing class definition as ClassNotFoundException
			logger.debug("the NoClassDefFoundError ");
			// Callers then handle a single exception type for every missing class.
			throw new ClassNotFoundException(ne.getMessage());
		}
	}

}
