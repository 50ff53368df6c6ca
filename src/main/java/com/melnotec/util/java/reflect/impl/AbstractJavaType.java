/*
 * Implements the JavaType behaviour shared by all type kinds on top of abstract accessors for
 * names, modifiers, members and supertypes. getTypeCastType and isAssignableTo classify
 * conversions between types. Primitive pairs go through a fixed table; reference types go through
 * rules on interfaces, final classes and arrays, recursing into supertypes and element types via a
 * loader. Symbol maps, getAllMethods and the hierarchy walker build on the same supertype lookups.
 * A nested type asks its owner for its loader and source id, and getProject goes to the root type,
 * so those values only need to be set on the outermost type. Load problems are collected per type
 * in a lazily created list.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.Problem;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.reflect.SymbolMap;
import com.melnotec.util.java.reflect.TypeHierarchyWalker;
import com.melnotec.util.java.reflect.TypeLoadingProblem;
import com.melnotec.util.java.util.ASTNodeLocater;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractJavaType implements JavaType {
	/**
	 * Maps each primitive keyword to its row and column index in PRIMITIVES_TYPE_CAST_TYPES;
	 * isPrimitive also uses its keys to recognise primitive names.
	 */
	private static Map PRIMITIVES = new HashMap();
	
	/**
	 * Result codes of getTypeCastType; the reference rules also return JavaType.UNKNOWN_CAST_TYPE
	 * when the answer cannot be decided statically.
	 */
	private static int CAST_SAME = -1,
			 		  CAST_WIDEN = -21,
			 		  CAST_NARROW = -11,
			 		  CAST_NONE = -2;
			 		   
		
	//       BYTE BOOL CHAR DBL FLOAT LONG INT SHORT VOID
	private static int[][] PRIMITIVES_TYPE_CAST_TYPES = {
		
	/*BYTE*/  {CAST_SAME, CAST_NONE, CAST_NARROW, CAST_WIDEN, CAST_WIDEN, 
			   CAST_WIDEN, CAST_WIDEN, CAST_WIDEN, CAST_NONE},

	/*BOOL*/  {CAST_NONE, CAST_SAME, CAST_NONE, CAST_NONE, CAST_NONE, 
			   CAST_NONE, CAST_NONE, CAST_NONE, CAST_NONE},
	
	/*CHAR*/  {CAST_NARROW, CAST_NONE, CAST_SAME, CAST_WIDEN, CAST_WIDEN, 
			   CAST_WIDEN, CAST_WIDEN, CAST_NARROW, CAST_NONE},
		
	/*DBL*/   {CAST_NARROW, CAST_NONE, CAST_NARROW, CAST_SAME, CAST_NARROW, 
			   CAST_NARROW, CAST_NARROW, CAST_NARROW, CAST_NONE},
		
	/*FLOAT*/ {CAST_NARROW, CAST_NONE, CAST_NARROW, CAST_WIDEN, CAST_SAME, 
			   CAST_NARROW, CAST_NARROW, CAST_NARROW, CAST_NONE},
		
	/*LONG*/  {CAST_NARROW, CAST_NONE, CAST_NARROW, CAST_WIDEN, CAST_WIDEN, 
			   CAST_SAME, CAST_NARROW, CAST_NARROW, CAST_NONE},
		
	/*INT*/   {CAST_NARROW, CAST_NONE, CAST_NARROW, CAST_WIDEN, CAST_WIDEN, 
			   CAST_WIDEN, CAST_SAME, CAST_NARROW, CAST_NONE},
		
	/*SHORT*/ {CAST_NARROW, CAST_NONE, CAST_NARROW, CAST_WIDEN, CAST_WIDEN, 
			   CAST_WIDEN, CAST_WIDEN, CAST_SAME, CAST_NONE},
		
	/*VOID*/  {CAST_NONE, CAST_NONE, CAST_NONE, CAST_NONE, CAST_NONE, 
			   CAST_NONE, CAST_NONE, CAST_NONE, CAST_SAME},
	};
	
	
	/**
	 * Rows of the table are the source type (this) and columns the target (other), both in this
	 * index order. Changing an index means reordering both table dimensions to match.
	 */
	private static final int BYTE = 0,
							 BOOLEAN = 1,
							 CHAR = 2,
							 DOUBLE = 3,
							 FLOAT = 4,
							 LONG = 5,
							 INT = 6,
							 SHORT = 7,
							 VOID = 8;
	
	static {
		// Filled once at class load, so the map is complete before any instance method can run.
		PRIMITIVES.put("byte", new Integer(BYTE));
		PRIMITIVES.put("boolean", new Integer(BOOLEAN));
		PRIMITIVES.put("char", new Integer(CHAR));
		PRIMITIVES.put("double", new Integer(DOUBLE));
		PRIMITIVES.put("float", new Integer(FLOAT));
		PRIMITIVES.put("long", new Integer(LONG));
		PRIMITIVES.put("int", new Integer(INT));
		PRIMITIVES.put("short", new Integer(SHORT));
		PRIMITIVES.put("void", new Integer(VOID));
	}

	/**
	 * Stays null until the first reported problem; getProblems treats null as empty.
	 */
	private List problems = null;
	/**
	 * Only read on a type without an owner; nested types return their owner's id.
	 */
	private Object sourceId = null;
	
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getSymbols(java.lang.String, int, com.melnotec.util.java.JavaTypeLoader)
	 */
	public List getSymbols(String symbolPattern, int symbolFlags,
			JavaTypeLoader loader) {
		return getSymbolMap(loader).getSymbols(symbolPattern, symbolFlags);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getSymbols(java.lang.String, int)
	 */
	public List getSymbols(String symbolPattern, int symbolFlags) {
		return getSymbols(symbolPattern, symbolFlags, getLoader());
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getSymbolMap()
	 */
	public SymbolMap getSymbolMap() {
		return getSymbolMap(getLoader());
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getSymbolMap(com.melnotec.util.java.JavaTypeLoader)
	 */
	public SymbolMap getSymbolMap(JavaTypeLoader loader) {
		// Builds a new SymbolMap on every call. If the superclass cannot be loaded, the error is
		// printed and the map is built as if there were no superclass.
		JavaType ownerType = getOwnerType();
		JavaType superClass = null;
		
		try { superClass = getSuperClass(loader); 
		} catch (JavaTypeLoaderException e) {System.err.println(e); }
		
		JavaType[] superIntfs = getImplementedInterfaceTypes(loader);
		
		return AbstractJavaType.getSymbolMap(getMethods(), getConstructors(), getFields(),
										 getNestedTypes(), ownerType, superClass, superIntfs, loader);
	}
	
	protected static SymbolMap getSymbolMap(Method[] methods, Constructor[] constructors, Field[] fields,
											 JavaType[] nestedTypes, JavaType ownerType, 
											 JavaType superClass, JavaType[] superIntfs, JavaTypeLoader loader)  {
		// Each parent map is built by calling getSymbolMap on that parent, which builds its own
		// parents' maps in turn. The chain ends at types with no owner, no superclass name and no
		// interfaces.
		SymbolMap ownerSymbolMap = (ownerType != null ? ownerType.getSymbolMap() : null),
				  superSymbolMap = (superClass != null ? superClass.getSymbolMap() : null);
				  
		SymbolMap[] intfsSymbolMaps = new SymbolMap[superIntfs.length];
		for (int i = 0; i < superIntfs.length; i++) {
			// Interfaces that failed to load arrive as null entries and keep a null map in the
			// same slot.
			intfsSymbolMaps[i] = superIntfs[i] != null ? superIntfs[i].getSymbolMap() : null;
		}
				  
		return new SymbolMap(methods, constructors, fields, nestedTypes, ownerSymbolMap, superSymbolMap, intfsSymbolMaps);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#isAnonymousClass()
	 */
	public boolean isAnonymousClass() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getNestedType(java.lang.String)
	 */
	public JavaType getNestedType(String typeName) {
		JavaType[] nestedTypes = getNestedTypes();
		for (int i = 0; i < nestedTypes.length; i++) {
			// Only simple names are compared, and the first match wins.
			if (nestedTypes[i].getName().equals(typeName))
				return nestedTypes[i];
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getTypeCastType(com.melnotec.util.java.reflect.JavaType)
	 */
	public int getTypeCastType(JavaType other) throws JavaTypeLoaderException {
		return getTypeCastType(other, getLoader());
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getTypeCastType(com.melnotec.util.java.reflect.JavaType, com.melnotec.util.java.JavaTypeLoader)
	 */
	public int getTypeCastType(JavaType other, JavaTypeLoader loader) throws JavaTypeLoaderException {
		// A mixed pair of primitive and reference types goes to the reference rules, which return
		// CAST_NONE for it.
		if (isPrimitive() && other.isPrimitive())
			return determinePrimitiveTypeCastType(other);
		else
			return determineReferenceTypeCastType(other, loader);
	}

	protected JavaType getComponentType(JavaType type, JavaTypeLoader loader) throws JavaTypeLoaderException {
		if (!type.isArray()) 
			throw new IllegalArgumentException("Passed type is not an array type");
		
		// The component is loaded by the base type string of the array's qualified name. Callers
		// have already checked that both arrays have equal dimensions.
		return loader.getJavaType(TypeName.getTypeName(type.getQualifiedName().getType()));
	}
	
	private int determineReferenceTypeCastType(JavaType other, JavaTypeLoader loader) throws JavaTypeLoaderException {
		if (this.isPrimitive() != other.isPrimitive()) 
			return CAST_NONE;
		
		int mod = modifiers();
		if (Modifier.isInterface(mod)) {
			// interface to final class
			if (Modifier.isFinal(other.modifiers())) 
				return (other.isAssignableTo(this) ? CAST_SAME : CAST_NONE);
			
			// interface to interface
			if (Modifier.isInterface(other.modifiers()))
				return derermineInterfaceTypeCastType(other);
			
			//interface to class or array
			return JavaType.UNKNOWN_CAST_TYPE;
		} else if (this.isArray()) {
			// array to class or interface
			if (!other.isArray())
				return (other.getQualifiedName().equals(TypeName.OBJECT)  ? CAST_SAME : CAST_NONE);
			
			// Mismatched dimensions, e.g. int[][] against int[], can never convert.
			if (this.getArrayDimensions() != other.getArrayDimensions())
				return CAST_NONE;

			JavaType comp1 = getComponentType(this, loader);
			JavaType comp2 = getComponentType(other, loader);
			// Primitive components must be identical: int[] to long[] gives CAST_NONE even though
			// int to long widens.
			if (comp1.isPrimitive() || comp2.isPrimitive())
				return (comp1.equals(comp2) ? CAST_SAME : CAST_NONE);
			
			// Both components are reference types, so their classification is the answer for the
			// arrays.
			return comp1.getTypeCastType(comp2);
		} else {
			// class to array
			if (other.isArray())
				return (getQualifiedName().equals(TypeName.OBJECT)  ? CAST_SAME : CAST_NONE);
			
			//final class
			if (Modifier.isFinal(mod))
				return (isAssignableTo(other, loader) ? CAST_SAME : CAST_NONE);
			else if (Modifier.isInterface(other.modifiers()))
				// class to interface
				return JavaType.UNKNOWN_CAST_TYPE;
			else 
				// class to class
				return (isAssignableTo(other, loader) ? CAST_SAME : (other.isAssignableTo(this) ? JavaType.UNKNOWN_CAST_TYPE : CAST_NONE));
		}
	}
	
	private int derermineInterfaceTypeCastType(JavaType other) {
		// check if there are interfaces with the same method signature
		// with different return types.
		Method[] methods = getMethods();
		Method[] otherMethods = other.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m1 = methods[i];
			for (int j = 0; j < otherMethods.length; j++) {
				Method m2 = otherMethods[j];
				// If two methods match under javaEquals but return different types, no class could
				// implement both interfaces, so the cast is ruled out.
				if (m1.javaEquals(m2) && (!m1.getReturnType().equals(m2.getReturnType())))
					return CAST_NONE;
			}
		}
		
		return CAST_SAME;
	}
		
	
	private int determinePrimitiveTypeCastType(JavaType other) {
		TypeName tn1 = getQualifiedName(); 
		TypeName tn2 = other.getQualifiedName();
		
		if (tn1.equals(tn2))
			return CAST_SAME;
		
		// A non-equal pair with array dimensions gets CAST_NONE before the table lookup, whose
		// keys have no dimensions.
		if ((tn1.getDimensions() > 0) || (tn2.getDimensions() > 0))
			return CAST_NONE;
		 
		// Example: this is int (index 6) and other is long (index 5); row 6, column 5 of the table
		// holds CAST_WIDEN.
		int i1 = ((Integer) PRIMITIVES.get(tn1.getType())).intValue();
		int i2 = ((Integer) PRIMITIVES.get(tn2.getType())).intValue();
		
		return PRIMITIVES_TYPE_CAST_TYPES[i1][i2];
	}
		
	private boolean determinePrimitiveIsInstanceOf(JavaType other) {
		int castType = determinePrimitiveTypeCastType(other);
		// Any code other than CAST_NONE counts here, so CAST_NARROW pairs such as double to int
		// also return true.
		if (castType == CAST_NONE)
			return false;
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#isAssignableTo(com.melnotec.util.java.reflect.JavaType)
	 */
	public boolean isAssignableTo(JavaType other) throws JavaTypeLoaderException {
		return isAssignableTo(other, getLoader());
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#isAssignableTo(com.melnotec.util.java.reflect.JavaType, com.melnotec.util.java.JavaTypeLoader)
	 */
	public boolean isAssignableTo(JavaType other, JavaTypeLoader loader) throws JavaTypeLoaderException {
		if (this.isPrimitive() && other.isPrimitive())
			return determinePrimitiveIsInstanceOf(other);
		else if (this.isPrimitive() || other.isPrimitive())
			return false;

		// The null type is assignable to every reference type.
		if (getQualifiedName().equals(TypeName.NULL))
			return true;

		TypeName otherName = other.getQualifiedName();		
		if (otherName.equals(getQualifiedName()))
			return true;
		
		// if both the types are arrays
		if (isArray() && other.isArray()) {
			TypeName name1 = getQualifiedName();
			JavaType t1 = getLoader().getJavaType(TypeName.getTypeName(name1.getType(), name1.getDimensions() - 1));
			JavaType t2 = other.getLoader().getJavaType(TypeName.getTypeName(otherName.getType(), otherName.getDimensions() - 1));
			if (t1.isPrimitive() || t2.isPrimitive())
				return t1.equals(t2);
			
			return t1.isAssignableTo(t2);
		}
	
		// The superclass chain is walked recursively, loading each supertype through the given
		// loader.
		TypeName superName = getSuperClassName();
		if (superName != null) {
			if (superName.equals(otherName))
				return true;
			else {
				JavaType superType = loader.getJavaType(superName);
				if (superType.isAssignableTo(other)) 
					return true;
			}
		}
			
		TypeName[] superIntfs = getImplementedInterfaces();
		
		if (superIntfs == null) {
			System.out.println("\n\n\n\t\t\tsuperIntfs == null " + this.getClass() + " " + getQualifiedName());
			return false;
		}
		
		for (int i = 0; i < superIntfs.length; i++) {
			if (superIntfs[i] != null) {
				if (superIntfs[i].equals(otherName)) {
					return true;
				} else {
					JavaType intfType = loader.getJavaType(superIntfs[i]);
					// Interfaces are only descended into when the target is itself an interface;
					// class targets are handled by the superclass walk above.
					if (other.isInterface() && intfType.isAssignableTo(other))
						return true;
				}
			}
		}
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#notifyCompletion(int)
	 */
	public void notifyCompletion(int flags) {
		getLoader().notifyCompletion(this, flags);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof JavaType)) return false;
		
		JavaType other = (JavaType) o;
		
		// Equality depends only on the qualified name, so two instances loaded separately for the
		// same type are equal.
		return ((other.getQualifiedName()).equals(getQualifiedName()));
	}
	
	public boolean javaEquals(JavaTypeMember m) {
		return this.equals(m);
	}
	
	public String getDisplayType() {
		return getName();
	}
	
	/**
	 * method to get javadoc.
	 */
	public String getJavaDoc() {
		// Follows the same path as AbstractField's source lookup, but the locater is asked for the
		// TypeDeclaration of this type.
		JavaType jt = getRootType();
		// SOURCE_CLASS: type loaded from a jar class, no source available
		if (jt.getSourceType() == JavaTypeLoader.SOURCE_CLASS)
			return null;
		JavaProject jp = jt.getProject();
		
		try {
			String className = jt.getQualifiedName().getTypeNameAsString();

			AST ast = jp.getAST(className);
			JavaTypeLoader loader = jp.getLoader();
			
			JavaType realJavaType = null;
			try {
				realJavaType = loader.getJavaType(this.getQualifiedName());
			} catch (JavaTypeLoaderException e) {
				e.printStackTrace();
			}
			if (realJavaType == null)
				return null;
			
			if (ast != null) {
				TypeDeclaration corresponding = (TypeDeclaration)ASTNodeLocater.getCorrespondingASTNodeFor(ast, realJavaType, jp.getResolverFor(ast), loader);
				ASTNode javaDoc = corresponding.getJavaDoc();
				if (javaDoc != null)
					return javaDoc.getContentAsString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#isInterface()
	 */
	public boolean isInterface() {
		return Modifier.isInterface(modifiers());
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#isPrimitive()
	 */
	public boolean isPrimitive() {
		// Array types are excluded even when their simple name matches a primitive keyword.
		return (!this.isArray() && PRIMITIVES.containsKey(getName()));
	}
	
	/**
	 * method to report a problem.
	 * 
	 * @param problem
	 */
	protected void reportProblem(Problem problem) {
		if (problems == null) 
			problems = new ArrayList();
		
		System.out.println("\nTypeLoadingProblem in " + this.getQualifiedName() + " = " + problem);
		problems.add(problem);
	}
	
	protected void createProblem(int problemId, TypeName name) {
		reportProblem(new TypeLoadingProblem(problemId, name, this.getQualifiedName()));
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getProblems()
	 */
	public List getProblems() {
		if (problems == null) 
			return Collections.EMPTY_LIST;

		// Returns a copy, so callers cannot change the stored list. With no problems, the shared
		// immutable empty list is returned.
		return new ArrayList(problems);
	}
	
	protected void setSourceId(Object sourceId) {
		this.sourceId = sourceId;
	}
	
	public Object getSourceId() {
		// The id comes from the outermost type through the owner chain.
		if (getOwnerType() != null)
			return getOwnerType().getSourceId();
		
		return sourceId;
	}
		
	/**
	 * Creates a walker over the hierarchy of this type.
	 * 
	 * @see TypeHierarchyWalker
	 * @param op - The Operation to perform on each JavaType walked
	 * @return TypeHierarchyWalker
	 */
	public TypeHierarchyWalker getTypeHierarchyWalker(final TypeHierarchyWalker.Operation op) {
		return new TypeHierarchyWalker(this, op);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getSuperClass()
	 */
	public JavaType getSuperClass() throws JavaTypeLoaderException {
		return getSuperClass(getLoader());
	}
	
	/** 
	 * @see com.melnotec.util.java.reflect.JavaType#getSuperClass(com.melnotec.util.java.JavaTypeLoader)
	 */
	public JavaType getSuperClass(JavaTypeLoader loader) throws JavaTypeLoaderException {
		TypeName superTypeName = getSuperClassName();
		if (superTypeName == null)
			return null;
	
		return loader.getJavaType(superTypeName);
	}
	
	/** 
	 * @see com.melnotec.util.java.reflect.JavaType#getImplementedInterfaceTypes()
	 */
	public JavaType[] getImplementedInterfaceTypes() {
		return getImplementedInterfaceTypes(getLoader());
	}
	
	/** 
	 * @see com.melnotec.util.java.reflect.JavaType#getImplementedInterfaceTypes(com.melnotec.util.java.JavaTypeLoader)
	 */
	public JavaType[] getImplementedInterfaceTypes(JavaTypeLoader loader) {
		TypeName[] intfs = getImplementedInterfaces();
		if (intfs == null) 
			return new JavaType[0];
		
		// The result has the same length and order as getImplementedInterfaces(). Interfaces that
		// fail to load stay null, so callers must skip null entries.
		JavaType[] implIntfs = new JavaType[intfs.length];
		for (int i = 0; i < intfs.length; i++) {
			TypeName intf = intfs[i];
			JavaType javaType = null;
			if (intf != null) {
				try {
					javaType = loader.getJavaType(intf);
				} catch (JavaTypeLoaderException e) {} // leave the entry null
			}
			implIntfs[i] = javaType;
		}
		
		return implIntfs;
	}
	
	public Method[] getAllMethods() throws JavaTypeLoaderException {
		return getAllMethods(getLoader());	
	}
	
	public Method[] getMethodsAndConstructors() {
		Method[] methods = getMethods();
		Constructor[] constructors = getConstructors();
		
		// Methods come first, then constructors, which fit in the array because Constructor is
		// used as a Method here.
		Method[] allMethods = new Method[methods.length + constructors.length];
		System.arraycopy(methods, 0, allMethods, 0, methods.length);
		System.arraycopy(constructors, 0, allMethods, methods.length, constructors.length);
		
		return allMethods;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getAllMethods(com.melnotec.util.java.JavaTypeLoader)
	 */
	public Method[] getAllMethods(JavaTypeLoader loader) throws JavaTypeLoaderException {
		// Each visited type adds its own methods, then every method reachable through its
		// interfaces, which is gathered by calling getAllMethods on each interface.
		final Set methods = new HashSet();
		
		TypeHierarchyWalker walker = getTypeHierarchyWalker(new TypeHierarchyWalker.Operation() {
			public boolean handle(JavaType javaType) {
				Method[] tMethods = javaType.getMethods();
				addToSet(tMethods, methods);
						
				JavaType[] intfs = javaType.getImplementedInterfaceTypes();
				for (int i = 0; i < intfs.length; i++) {
					try {
						if (intfs[i] != null)
							addToSet(intfs[i].getAllMethods(), methods);
					} catch (JavaTypeLoaderException ex) {} // ignore and move on.
				}
				
				return true; 
			}
		});
		
		walker.walkHierarchy();
		return (Method[]) methods.toArray(new Method[methods.size()]);
	}
	
	private void addToSet(Method[] methods, Set set) {
		for (int i = 0; i < methods.length; i++) {
			addToSet(methods[i], set);
		}
	}
	
	private void addToSet(Method method, Set set) {
		// A linear scan with javaEquals is used because two distinct Method objects for the same
		// signature would both pass the set's own equality check. Whichever is added first is
		// kept.
		Iterator i = set.iterator();
		
		while (i.hasNext()) {
			Method m = (Method) i.next();
			if (m.javaEquals(method)) 
				return;
		}
		
		set.add(method);
	}
	
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getRootType()
	 */
	public JavaType getRootType() {
		JavaType ownerType = getOwnerType();
		if (ownerType != null)
			return ownerType.getRootType();
		
		return this;
	}
	
	/**
	 * Read only on a type without an owner: getLoader delegates to the owner, and getProject goes
	 * to the root type.
	 */
	protected JavaTypeLoader loader = null;
	protected JavaProject jp = null;
	
	public void unsetLoader() {
		// Nested types are cleared first; their getLoader delegates to the owner anyway.
		for (int i = 0; i < getNestedTypes().length; i++) {
			getNestedTypes()[i].unsetLoader();
		}
		loader = null;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getLoader()
	 */
	public JavaTypeLoader getLoader() {
		JavaType type = getOwnerType();
		if (type != null)
			return type.getLoader();
		else
			return loader;
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.reflect.JavaType#getProject()
	 */
	public JavaProject getProject() {
		if (getRootType() == this)
			return jp;
		else
			return getRootType().getProject();
	}
	
	public String toString() {
		return getQualifiedName().toString();
	}
	
	protected Constructor createDefaultConstructor() {
		// The default constructor is public, takes no parameters, declares no exceptions and is
		// named by the type's simple name.
		return new ConstructorImpl(getName(), getQualifiedName(), new Parameter[0], Modifier.PUBLIC, new TypeName[0], this);
	}
	
	public abstract JavaTypeMember[] getDeclaredMembers();
	public abstract JavaType[] getNestedTypes();
	public abstract Method[] getMethods();
	public abstract Constructor[] getConstructors();
	public abstract Field[] getFields();
	public abstract TypeName getParent();
	public abstract TypeName[] getImplementedInterfaces();
	public abstract TypeName getSuperClassName();
	public abstract int getArrayDimensions();
	public abstract boolean isArray();
	public abstract int modifiers();
	public abstract String getPackage();
	public abstract TypeName getQualifiedName();
	public abstract int getSourceType();
	public abstract String getDisplayName();
	public abstract String getName();
	public abstract JavaType getOwnerType();
}
