package com.melnotec.util.java;

/**
 * A SessionJavaTypeLoader is a JavaTypeLoader that has a parent type loader.
 */
public interface SessionJavaTypeLoader extends JavaTypeLoader {
    
    /** Obtain the JavaTypeLoader that is the parent of this type loader */
    JavaTypeLoader getParentJavaTypeLoader();
    
}
