package com.melnotec.util.java;

/** 
 * Implementers of this interface are able to report problems 
 * while reading a JavaType.
 * 
 * @see com.melnotec.util.java.reflect.JavaType
 */
public interface ProblemReporter {

    /** Report a particular problem */
    public void reportProblem(Problem problem);

}
