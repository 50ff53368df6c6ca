/*
 * Describes a declared field: its name, type as a TypeName and as display text, modifiers,
 * Javadoc, initializer text and Java-level equality.
 */
package com.melnotec.util.java.reflect;

import com.melnotec.util.java.parser.util.TypeName;

public interface Field extends JavaTypeMember {

  public String getName();

  public String getDisplayName() ;
  
  public String getDisplayType();
   
  public TypeName getType();
  
  public int modifiers();
  
  public String getJavaDoc();

  public String getInitializer();
  
  public boolean javaEquals(Field obj);
}
