/*
 * Holds one command argument value with an optional identifier; the string constants describe how
 * a parameter's default is handled and are compared against in CommandHelper.getParameterValue and
 * returned by CommandAdapter.getDefaultValue.
 */
package com.melnotec.services.command;

public class Argument {
  
  public static final String OPTIONAL_WITH_DEFAULT = "OPTIONAL_WITH_DEFAULT";
  
  public static final String MANDATORY_WITH_DEFAULT = "MANDATORY_WITH_DEFAULT";
  
  public static final String OPTIONAL_WITH_NO_DEFAULT = "OPTIONAL_WITH_NO_DEFAULT";
  
  public static final String MANDATORY_WITH_NO_DEFAULT = "MANDATORY_WITH_NO_DEFAULT";
  
  public static final String NOT_SUPPORTED = "NOT_SUPPORTED";
  
  public Argument(String aValue) {
    value = aValue;
  }
  
  /**
   * The identifier is set after delegating, so an Argument built with one argument keeps a null
   * identifier.
   */
  public Argument(String anIdentifier, String aValue) {
    this(aValue);
    identifier = anIdentifier;
  }
  
  private String value = null;
  
  public String value() {
    return value;
  }
  
  private String identifier = null;
  
  public String identifier() {
    return identifier;
  }
  
  /*
   * Overriding the Object class methods for comparison.
   * Arguments are compared by their value.
   */
  public int hashCode() {
    // Hash uses only the value, consistent with equals, so Argument("x","1") and Argument("1")
    // land in the same bucket.
    return value == null ? 0 : value.hashCode();
  }
  
  public boolean equals(Object anObject) {
    if (!(anObject instanceof Argument)) return false;
    
    Argument argument = (Argument) anObject;
    // Identifier is ignored: two Arguments with equal values are equal whatever their identifiers,
    // and two null values are equal to each other.
    return value == null ? argument.value == null : value.equals(argument.value);
  }
}
