/*
 * Marks a constructor and adds nothing to the Method contract it extends.
 */
package com.melnotec.util.java.reflect;

public interface Constructor extends Method {
  
}
