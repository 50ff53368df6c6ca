/*
 * Holds a parameter's name, type and final flag, and offers two comparisons. equals compares all
 * three values, while javaEquals compares the type alone, as a method signature does. hashCode
 * mixes all three values, in step with equals.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Parameter;

public class ParameterImpl implements Parameter {
  protected String name = null;
  protected TypeName type = null;
  protected boolean isFinal = false;
  
  protected ParameterImpl() {
	  // to support SkeletonJavaType mechanism
  }
  
  public ParameterImpl(String name, TypeName type, boolean isFinal) {
	  this.name = name;
	  this.type = type;
	  this.isFinal = isFinal;
  }
  
  public String getDisplayName() {
    return name;
  }

  public String getName() {
    return name;
  }

  public TypeName getType() {
    return type;
  }

  public boolean isFinal() {
    return isFinal;
  }

  /**
   * The type must be non-null; the display type is the short form of its full name.
   */
  public String getDisplayType() {
    return StringUtilities.shortName(type.getTypeNameAsString());
  }
  
  /**
   * Name and final flag are ignored, so int a and final int b are javaEquals but not equals.
   */
  public boolean javaEquals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Parameter)) return false;

    Parameter cmpObj = (Parameter) obj;
    
    // A null-safe type test: two null types count as equal, and a null against a non-null type
    // does not.
    if ((type != null) ? !type.equals(cmpObj.getType()) : (cmpObj.getType() != null)) return false;
    return true;
  }

  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Parameter)) return false;

    Parameter cmpObj = (Parameter) obj;

    // compare isFinal
    if (isFinal != cmpObj.isFinal()) return false;

    // compare the name
    if ((name != null) ? !name.equals(cmpObj.getName()) : (cmpObj.getName() != null)) return false;

    // compare the types
    if ((type != null) ? !type.equals(cmpObj.getType()) : (cmpObj.getType() != null)) return false;
    return true;
  }

  /**
   * Each step multiplies by 29 and adds the next value. For example, a null name, a null type and
   * isFinal true give 0, then 0, then 1.
   */
  public int hashCode() {
    int hash = 0;

    hash = 29 * hash + ((name != null) ? name.hashCode() : 0);
    hash = 29 * hash + ((type != null) ? type.hashCode() : 0);
    hash = 29 * hash + (isFinal? 1 : 0);

    return hash;
  }

  public String toString() {
    // The type must be non-null; the result looks like "int count".
    return type.getTypeNameAsString() + " " + name;
  }
}
