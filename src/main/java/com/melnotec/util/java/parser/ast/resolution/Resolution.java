/*
 * Base type of every resolution interface here, exposing the problems found as a raw List.
 */
package com.melnotec.util.java.parser.ast.resolution;

import java.util.List;

public interface Resolution {

    public List getProblems();
}
