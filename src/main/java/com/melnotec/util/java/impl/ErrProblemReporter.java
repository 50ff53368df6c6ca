package com.melnotec.util.java.impl;

import com.melnotec.util.java.Problem;
import com.melnotec.util.java.ProblemReporter;

/**
 * An implementation of the ProblemReporter interface that reports to System.err.
 * 
 */
public class ErrProblemReporter implements ProblemReporter {

    public void reportProblem(Problem problem) {
        // Prints toString(), which is the looked-up message text, or an empty line when no message
        // is found.
        System.err.println(problem);
    }

}
