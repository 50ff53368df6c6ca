/*
 * Holds a method's name, return type, parameters, modifiers, throws list and owner behind
 * read-only getters. Subclasses that use the protected no-argument constructor fill the protected
 * fields directly.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.Parameter;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MethodImpl extends AbstractMethod {
  protected String name = null;
  protected TypeName type = null;
  protected List params = null;
  protected int modifiers = 0;
  protected TypeName[] throwsList = null;
  protected JavaType owner = null;
  
  protected MethodImpl() {
	  // to support the SkeletonJavaType mechanism
  }
  
  public MethodImpl(String name, TypeName type, Parameter[] params, int modifiers, TypeName[] throwsList, JavaType owner) {
	  this.name = name;
	  this.type = type;
	  // A null parameter array becomes an empty list. Arrays.asList wraps the caller's array, so
	  // later writes to that array show through getParams.
	  this.params = (params == null)? Collections.EMPTY_LIST : Arrays.asList(params);
	  this.throwsList = throwsList;
	  this.owner = owner;
	  // The owner must be non-null. For an interface owner, ABSTRACT and PUBLIC are added; for
	  // example, declared modifiers 0 become 1025 (PUBLIC 1 | ABSTRACT 1024).
	  this.modifiers = modifiers | ((Modifier.isInterface(owner.modifiers()))?(Modifier.ABSTRACT | Modifier.PUBLIC):0);
  }

  public String getName() {
    return name;
  }

  public JavaType getOwnerType() {
    return owner;
  }

  public Parameter[] getParams() {
    // Returns a new array on each call, so callers cannot change the stored list through it.
    return (Parameter[]) params.toArray(new Parameter[params.size()]);
  }

  public TypeName getReturnType() {
    return type;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public TypeName[] getThrowsList() {
    return throwsList;
  }

  public int modifiers() {
    return modifiers;
  }
}
