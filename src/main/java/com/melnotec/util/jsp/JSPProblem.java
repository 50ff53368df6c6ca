/*
 * Adds no members to Problem; it serves only as a distinct JSP problem type.
 */
package com.melnotec.util.jsp;

import com.melnotec.util.java.Problem;

public interface JSPProblem extends Problem {
}
