/*
 * Describes a method or constructor: its parameters, throws list and return type as TypeName
 * values, its Javadoc, and queries about overloading and overriding. The queries that can reach
 * other types declare JavaTypeLoaderException. getOverloadedDeclaredMethods does not declare it,
 * unlike getOverloadedMethods.
 */
package com.melnotec.util.java.reflect;

import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.util.TypeName;

public interface Method extends JavaTypeMember {

  public String getName();

  public String getDisplayName() ;

  public String getDisplayType();
  
  public int modifiers();

  public Parameter[] getParams();  
  
  public TypeName[] getThrowsList();

  public TypeName getReturnType() ;

  public String getJavaDoc();

  /**
   * This flag is how constructors are told apart, since SymbolMap gives them the same METHOD kind
   * as methods.
   */
  public boolean isConstructor();
  
  public boolean javaEquals(Method obj);
  
  public boolean isOverloaded() throws JavaTypeLoaderException;

  public boolean isOverridden() throws JavaTypeLoaderException;

  public Method[] getOverloadedDeclaredMethods();
  
  public Method[] getOverloadedMethods() throws JavaTypeLoaderException;

  public Method getOverriddenMethod() throws JavaTypeLoaderException ;
}
