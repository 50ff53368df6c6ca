/*
 * Describes a Java type for this reflection layer: its names, package, modifiers, super class and
 * interfaces (both as TypeName and as loaded JavaType), its members, and symbol lookup through a
 * SymbolMap. The methods that load or compare other types declare JavaTypeLoaderException. The
 * name-only getters, such as getSuperClassName and getImplementedInterfaces, do not declare it.
 */
package com.melnotec.util.java.reflect;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.List;

public interface JavaType extends JavaTypeMember {

  /**
   * The five cast-type codes below are all negative and differ from one another, so a result can
   * be compared against each by value.
   */
  public static final int VALID_CAST_TYPE = -1;

  public static final int INVALID_CAST_TYPE = -2;

  public static final int NARROW_CAST_TYPE = -11;

  public static final int WIDE_CAST_TYPE = -21;

  public static final int UNKNOWN_CAST_TYPE = -31;


  public String getJavaDoc();

  public String getName();

  public String getDisplayName();
  
  public int getSourceType();

  public TypeName getQualifiedName();

  public String getPackage();
  
  public int modifiers();
  
  public boolean isInterface();
  
  public boolean isPrimitive();
  
  public boolean isArray();

  public int getArrayDimensions();

  public boolean isAnonymousClass();

  public TypeName getSuperClassName();

  /**
   * This resolves the type that getSuperClassName names. TypeHierarchyWalker calls it only while
   * that name is non-null.
   */
  public JavaType getSuperClass() throws JavaTypeLoaderException ;

  public TypeName[] getImplementedInterfaces();

  /**
   * This is the loaded counterpart of getImplementedInterfaces. TypeHierarchyWalker skips any null
   * entry in the array.
   */
  public JavaType[] getImplementedInterfaceTypes();
  
  public TypeName getParent();

  public Object getSourceId();
  
  public Field[] getFields();
  
  public Constructor[] getConstructors() ;
  
  public Method[] getMethods();

  public JavaType[] getNestedTypes();
  
  public JavaType getNestedType(String name);
  
  public JavaTypeMember[] getDeclaredMembers();

  public JavaTypeLoader getLoader();

  public List getSymbols(String name, int symbolType);

  public SymbolMap getSymbolMap();
  
  public boolean isAssignableTo(JavaType srcType) throws JavaTypeLoaderException;
  
  public int getTypeCastType(JavaType toType) throws JavaTypeLoaderException;
  
  public List getProblems();
  
  /**
   * The walker's handle callback returns false to end a walk early.
   */
  public TypeHierarchyWalker getTypeHierarchyWalker(TypeHierarchyWalker.Operation operation);
  
  public Method[] getAllMethods() throws JavaTypeLoaderException ;

  public Method[] getMethodsAndConstructors();
  
  public JavaType getRootType();
  
  public void unsetLoader();

  public JavaProject getProject();
}
