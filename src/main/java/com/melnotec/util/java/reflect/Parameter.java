/*
 * Describes one method parameter: its name, declared type, display text, final flag and a
 * Java-level equality check.
 */
package com.melnotec.util.java.reflect;

import com.melnotec.util.java.parser.util.TypeName;

public interface Parameter {

  public String getName();

  public String getDisplayName() ;

  public TypeName getType();

  public String getDisplayType();
  
  public boolean isFinal();
  
  public boolean javaEquals(Object obj);
}
