/*
 * Static helpers that query the reflection model of parsed Java types. They filter method and
 * field arrays by name prefix, modifier bits, return type or exact signature, and resolve the type
 * names of a method's parameters, throws clause and return value through the owner type's loader.
 * They also collect members across a whole type hierarchy. The hierarchy-wide collectors pass an
 * anonymous operation to TypeHierarchyWalker and gather results into a list captured by that
 * callback, removing duplicates as they go. Loader failures are mostly printed and skipped, so
 * results can be partial; only getReturnType and containsClassInParentHierarchy pass the exception
 * on.
 */
package com.melnotec.util.java.util;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.reflect.SymbolMap;
import com.melnotec.util.java.reflect.TypeHierarchyWalker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TypeReflectorUtil {

	/**
	 * Selectors for the shared filterList(Object[], Object, int) loop; the value argument must be
	 * a String for NAME_FILTER and an Integer for MODIFIER_FILTER, since it is cast accordingly.
	 */
	private static final int NAME_FILTER = 0;
	private static final int MODIFIER_FILTER   = 1;
    
	public static List getMethodsWithNamePrefix(Method[] methods, String type) {
		return filterList(methods, type, NAME_FILTER);
	}

	public static List getListOfAllMethodsWithNamePrefix(Method[] methods, String type) {
		return getMethodsWithNamePrefix(methods, type);
	}


	public static Method[] getAllMethodsWithNamePrefix(Method[] methods, String type) {
		List filteredList = getMethodsWithNamePrefix(methods, type);
		return (Method[]) filteredList.toArray(new Method[filteredList.size()]);
	}

	/**
	 * A method is kept when it has any of the given modifier bits, not necessarily all of them, so
	 * a mask of two flags keeps a method that carries only one; a zero mask keeps nothing.
	 */
	public static List getMethodsWithModifiers(Method[] methods, int modifiers) {
	
		return filterList(methods, new Integer(modifiers), MODIFIER_FILTER);
	}

	/**
	 * Applies the filter to the methods of every type the walker visits, starting from type. A
	 * method equal by javaEquals to one already collected is skipped, so the first one encountered
	 * wins. If loading a type fails, the trace is printed and whatever was gathered so far is
	 * returned.
	 */
	public static List getAllMethodsWithModifiers(JavaType type, final ModifierFilter filter) {
		final ArrayList methList = new ArrayList();
		TypeHierarchyWalker.Operation o = new TypeHierarchyWalker.Operation() {
			public boolean handle(JavaType currentType) {
				Method[] methods = currentType.getMethods(); 
				for (int j = 0; j < methods.length; j++) {
					Method method = methods[j];
					if (filter.accept(method)) {
						addToMethodList(methList, method);
					}
				}
				return true; 
			}
		};
		TypeHierarchyWalker walker = new TypeHierarchyWalker(type, o);
		try {
			walker.walkHierarchy();
		} catch(JavaTypeLoaderException jtle) {
			jtle.printStackTrace();
		}
		return methList; 
	}
	
	/**
	 * Linear scan, so collecting n methods costs on the order of n squared comparisons; javaEquals
	 * rather than equals decides what counts as a duplicate.
	 */
	private static void addToMethodList(List list, Method method) {
		Iterator i = list.iterator(); 
		while (i.hasNext()) {
			Method existingMethod = (Method)i.next();
			if (existingMethod.javaEquals(method)) return; 
		}
		list.add(method); 
	}

	public static List getMethodsWithReturnType(Method[] methods, String returnType) {
		return filterList(methods, returnType);
	}

 	public static List getAllMethodsWithReturnType(Method[] methods, String returnType) {
		return getMethodsWithReturnType(methods, returnType);
	}

	/**
	 * Matches the return type's string form exactly against returnType, so a qualified name does
	 * not match a short one; a null or blank returnType gives an empty list.
	 */
	private static List filterList(Method[] methods, String returnType) {
		if (returnType == null || returnType.trim().length()==0) {
 			return new ArrayList(0);
		}
 			List list = new ArrayList(methods.length);
 		for (int j = 0; j < methods.length; j++) {
 			if (methods[j].getReturnType().getTypeNameAsString().equals(returnType)) {
 				list.add(methods[j]);
 			}	
 		}		
 		return list;
	}

	/**
	 * Shared loop for the name-prefix and modifier filters; each element must be a JavaTypeMember
	 * or the cast fails, and a null value yields an empty list.
	 */
	private static List filterList(Object[] members, Object value, int filter) {
		if (value == null) {
			return new ArrayList(0);
		}
		List list = new ArrayList(members.length);
		for (int i = 0; i < members.length; i++) {
			JavaTypeMember m = (JavaTypeMember) members[i];
			if(filter == NAME_FILTER) {
				if(m.getName().startsWith((String) value)) {
					list.add(m);
				}
			} else if(filter == MODIFIER_FILTER)
			{
				int modifiers = m.modifiers();
				// Bitwise AND with the member's modifiers: any shared bit is enough to keep the
				// member.
				if ((((Integer) value).intValue() & modifiers) > 0) {
					list.add(m);
				}
			}
		}
		return list;
	}

	/**
	 * Resolves each declared exception through the owner type's loader; a name that fails to load
	 * is printed and left out, so the result can be shorter than the throws clause and positions
	 * need not line up.
	 */
	public static JavaType[] getExceptions(Method method) {
		JavaTypeLoader typeLoader = method.getOwnerType().getLoader();
		TypeName[] throwsList = method.getThrowsList();
	
		List declaredTypes = new ArrayList(throwsList.length);
		for(int i = 0 ; i < throwsList.length ; i++) {
			try {
				declaredTypes.add(typeLoader.getJavaType(throwsList[i]));
			} catch( JavaTypeLoaderException e) {
				e.printStackTrace();
			}
		}
		return (JavaType[]) declaredTypes.toArray(new JavaType[declaredTypes.size()]);	
	}

	/**
	 * Unlike getExceptions, a parameter type that fails to load leaves a null in its slot, so the
	 * array keeps the parameter count and order.
	 */
	public static JavaType[] getParameters(Method method) {
		JavaTypeLoader typeLoader = method.getOwnerType().getLoader();
		Parameter[] tmp = method.getParams();
		JavaType[] ret = new JavaType[tmp.length];
	
		for(int i = 0, n = tmp.length ; i < n ; i++) {
			TypeName typeName = tmp[i].getType();
			try {
				ret[i] = typeLoader.getJavaType(typeName);
			} catch(JavaTypeLoaderException de) {
				de.printStackTrace();
			}
		}
	
		return ret;
        }
	
	/**
	 * Turns each JavaType into its qualified TypeName and delegates to the TypeName overload, so a
	 * declared parameter matches only if its TypeName equals that qualified name.
	 */
	public static Method getMatchingMethod(Method[] list, String methodName, JavaType[] params) {
		TypeName[] name = new TypeName[params.length];
		for(int i = 0 ; i < params.length ; i++) {
			name[i]= params[i].getQualifiedName();
		}
		return getMatchingMethod(list, methodName, name);
	}

	public static TypeName[] getParameterTypeNames(Method method) {
		Parameter[] params =method.getParams();
		TypeName[] typeNames = new TypeName[params.length];
		for(int i=0, n = params.length ; i < n ; i++) {
			typeNames[i] = params[i].getType();
		}
		return typeNames;
	}

	/**
	 * Narrows by name prefix first, then requires the exact name, the same parameter count and
	 * equal TypeNames in order; the first method passing every check is returned, or null if none
	 * does. For example, asking for foo(int) among foo(), fooBar(int) and foo(int) rejects foo()
	 * on count and fooBar on name.
	 */
	public static Method getMatchingMethod(Method[] list, String methodName, TypeName[] params) {
		List matchingList = getListOfAllMethodsWithNamePrefix(list, methodName);
		Iterator iter = matchingList.iterator();
		Method tmp;
		boolean match;
		while(iter.hasNext()) {
			tmp = (Method) iter.next();
			match = false;
			if (tmp.getName().equals(methodName) && tmp.getParams().length == params.length) {

				match = true;

				for (int i = 0, n = tmp.getParams().length; i < n; i++) {
					if (!tmp.getParams()[i].getType().equals(params[i]))  {
						match = false; break;
					}
				}
			}

			if(match) {
				return tmp;
			}
		}
		return null;
	}

	/**
	 * A loader failure propagates to the caller here instead of being printed.
	 */
	public static JavaType getReturnType(Method m) throws JavaTypeLoaderException {
		TypeName retType = m.getReturnType();
		JavaTypeLoader loader = m.getOwnerType().getLoader();
		return (loader.getJavaType(retType));
	}

	/**
	 * Keeps only the Method entries of the declared members, in their declared order.
	 */
	public static Method[] getDeclaredMethods(JavaType javaType) {
		List items = new ArrayList();
		JavaTypeMember[] members = javaType.getDeclaredMembers();
		for (int i = 0, n = members.length; i < n; i++) {
			if (members[i] instanceof Method) {
				items.add(members[i]);
			}
		}
		return (Method[]) items.toArray(new Method[items.size()]);
	}

	/**
	 * Compares display names rather than getName, returning the first hit or null.
	 */
	public static Field getField(Field[] fieldsList, String fieldName) {
		for(int i = 0 ; i < fieldsList.length ; i++) {
			if (fieldsList[i].getDisplayName().equals(fieldName)) {
				return fieldsList[i];
			}
		}
		return null;
	}

	  /**
	   * Walks superclasses one level at a time, comparing each superclass name with p2's qualified
	   * name. The start type itself is never compared, and the loop stops before checking
	   * java.lang.Object, so p2 being Object gives false. For C extends B extends A, asking for A
	   * checks B, loads B, then finds A and returns true.
	   */
	  public static boolean containsClassInParentHierarchy(JavaType classObject, JavaType p2) throws JavaTypeLoaderException{

		while( !classObject.getSuperClassName().getTypeNameAsString().equals("java.lang.Object")) {
		
		if( classObject.getSuperClassName().getTypeNameAsString().equals(p2.getQualifiedName().getTypeNameAsString())) {
				return true;
			}
		
			classObject = classObject.getLoader().getJavaType(classObject.getSuperClassName());
		}

		return false;
		
	}

	/**
	 * Both the name and the TypeName must be equal; returns the first such field or null.
	 */
	public static Field getMatchingField(Field[] fields, String name, TypeName type) {
		for(int i = 0 ; i < fields.length ;i++) {
			if(fields[i].getName().equals(name) && fields[i].getType().equals(type)) {
				return fields[i];
			}
		}
		return null;
	}

	public static Field[] getFields(JavaType subject, ModifierFilter filter) {
		return getFields(subject.getFields(), filter);
	}

	public static Field[] getFields(Field[] fields, ModifierFilter filter) {
		List list = new ArrayList();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (filter.accept(field)) {
				list.add(field);
			}
		}
		return (Field[]) list.toArray(new Field[list.size()]);
	}
	
	/**
	 * Collects accepted fields from each visited type, keeping only the first field seen for each
	 * name, so a later field with the same name is dropped. A load failure during the walk is
	 * printed and the fields gathered so far are returned.
	 */
	public static Field[] getAllFields(JavaType subject, final ModifierFilter filter) {
		final List fieldList = new ArrayList();
		final HashSet fieldNameSet = new HashSet();
		TypeHierarchyWalker.Operation o = new TypeHierarchyWalker.Operation() {
			public boolean handle(JavaType currentType) {
				Field[] fields = currentType.getFields(); 
				for (int j = 0; j < fields.length; j++) {
					Field field = fields[j];
					if (filter.accept(field)) {
						String fieldName = field.getName(); 
						if (!fieldNameSet.contains(fieldName)) {
							fieldNameSet.add(fieldName);
							fieldList.add(field);
						}
						
					}
				}
				return true; 
			}
		};
		TypeHierarchyWalker walker = new TypeHierarchyWalker(subject, o);
		try {
			walker.walkHierarchy();
		} catch(JavaTypeLoaderException jtle) {
			jtle.printStackTrace();
		}
		
		return (Field[]) fieldList.toArray(new Field[fieldList.size()]); 
	}
	
	/**
	 * Takes the field symbols from the type's symbol map and keeps those accessible from javaType,
	 * deduplicated by name. A repeated name is still added when its owner is the direct
	 * superclass, so two entries can share a name; repeats owned by any other type are dropped.
	 */
	public static Field[] getAllVisibleFieldsInClass(JavaType javaType) {
		SymbolMap symbolMap = javaType.getSymbolMap();
		List fieldList = new ArrayList();
		
		List symbols = symbolMap.getSymbols(Symbol.FIELD);
		Set nameSet = new HashSet();
		
		// If the superclass cannot be loaded it stays null, and the repeated-name exception below
		// never applies.
		JavaType superType = null;
		try {
			superType = javaType.getSuperClass();	
		} catch(JavaTypeLoaderException ex) {
			ex.printStackTrace();
		}
		
		for (int i = 0; i < symbols.size(); i++) {
			Symbol symbol = (Symbol) symbols.get(i);
			JavaTypeMember field = symbol.getMemberSource();
			if (JavaTypeMemberUtilities.isAccessible(javaType, null, field)) {
				String fieldName = field.getName();
				if (!nameSet.contains(fieldName)) {
					nameSet.add(fieldName); 
					fieldList.add(field);
				}
				else if (superType != null && field.getOwnerType().equals(superType)) {
					/* the super type's field has the same name as a field in the 
					   current class, add the super field too */
					fieldList.add(field);
				}
			}
		}
		return (Field[]) fieldList.toArray(new Field[fieldList.size()]);
	}		
}
