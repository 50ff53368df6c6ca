package com.melnotec.util.java;

/**
 * This class represents constant integer values used in various places, mostly in the com.melnotec.util.java
 * package
 * 
 * 
 */
public interface Constants {
    
    /** Identifies a jsp file. */
    public static final int JSP_TYPE = 10;    
   
    /** Identifies a class file */
    public static final int CLASS_TYPE = 11;
    
    /** Identifies a java file */
    public static final int JAVA_TYPE = 12;
    
}
