package com.melnotec.util.reflect;

import com.melnotec.util.loader.ProtonURLClassLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Reflects on the public members of a class, and writes types the way deployment descriptors
 * name them: "int", "java.lang.String", "byte[]".
 */
public class ClassReflector {

	private Class reflectedClass;

	public ClassReflector(Class reflectedClass) {
		this.reflectedClass = reflectedClass;
	}

	/**
	 * Loads the class from the given class path.
	 *
	 * @param className name of the class
	 * @param classpath paths of jars and directories, separated by the path separator
	 * @throws ClassNotFoundException if the class is not on the class path
	 */
	public ClassReflector(String className, String classpath) throws ClassNotFoundException {
		this(Class.forName(className, false, new ProtonURLClassLoader(classpath,
				ClassReflector.class.getClassLoader())));
	}

	public String getClassName() {
		return reflectedClass.getName();
	}

	/**
	 * @return the names of the public fields of the class
	 */
	public String[] getFieldNames() {
		Field[] fields = reflectedClass.getFields();
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].getName();
		}
		return names;
	}

	/**
	 * @return the public methods of the class whose names start with the prefix
	 */
	public Method[] getMethodsLike(String prefix) {
		Method[] methods = reflectedClass.getMethods();
		List like = new ArrayList();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().startsWith(prefix)) {
				like.add(methods[i]);
			}
		}
		return (Method[]) like.toArray(new Method[like.size()]);
	}

	/**
	 * @return the public method of the name and parameter types, or null if the class has none
	 */
	public Method getMatchingMethod(String methodName, Class[] parameterTypes) {
		try {
			return reflectedClass.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * @param methodNames the names to look for
	 * @param methods the methods to search (java.lang.reflect.Method)
	 * @param matchPrefix true to take the names as prefixes, false to match them exactly
	 * @return the methods whose names match, in the order of the collection
	 */
	public static List getMethodsLike(String[] methodNames, Collection methods, boolean matchPrefix) {
		List like = new ArrayList();
		for (Iterator it = methods.iterator(); it.hasNext();) {
			Method method = (Method) it.next();
			for (int i = 0; i < methodNames.length; i++) {
				if (matchPrefix ? method.getName().startsWith(methodNames[i])
						: method.getName().equals(methodNames[i])) {
					like.add(method);
					break;
				}
			}
		}
		return like;
	}

	/**
	 * @return the type names of the method's parameters, as classToString writes them
	 */
	public static String[] getParameterTypeNames(Method method) {
		Class[] types = method.getParameterTypes();
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = classToString(types[i]);
		}
		return names;
	}

	/**
	 * @return the name of the type as written in java source: arrays as "java.lang.String[]"
	 */
	public static String classToString(Class type) {
		if (type.isArray()) {
			return classToString(type.getComponentType()) + "[]";
		}
		return type.getName();
	}
}
