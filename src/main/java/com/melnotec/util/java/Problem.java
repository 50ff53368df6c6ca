package com.melnotec.util.java;

/**
 * An interface that holds problems within code.
 */
public interface Problem {

    /** Identifies a syntactic error */
    public static final int SYNTACTIC_ERROR_TYPE = 10;
    
    /** Identifies a semantic error */
    public static final int SEMANTIC_ERROR_TYPE = 11;
    
    /** Identifies a resolution error */
    public static final int RESOLUTION_ERROR_TYPE = 12;
    
    /** Identifies a type Loading error */
    public static final int TYPE_LOADING_TYPE = 13;
    
    /**
     * DefaultProblem builds its message key from getType() followed by getCategory().
     */
    public int getCategory();

    public int getType();

    public String getMessage();

    /**
     * In DefaultProblem, details are separate from the message parameters and do not change
     * getMessage().
     */
    public Object[] getDetails();

    /** Returns a description of this problem */
    public String toString();
}
