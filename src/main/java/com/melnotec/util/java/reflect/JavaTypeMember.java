/*
 * Common contract for members of a type: name, modifiers, owning type, display text, and two
 * equality checks.
 */
package com.melnotec.util.java.reflect;

public interface JavaTypeMember {

  public String getName();

  public int modifiers();
  
  public boolean equals(Object obj);
  
  /**
   * SymbolMap calls javaEquals, not equals, to drop duplicate members when it merges lookup
   * results.
   */
  public boolean javaEquals(JavaTypeMember obj);
  
  public JavaType getOwnerType();
  
  public String getDisplayName() ;
  
  public String getDisplayType();
}
