/*
 * Marker subtype of JspGenerator that adds no methods of its own.
 */
package com.melnotec.jsp.api;

public interface JspServiceMethodFinallyGenerator extends JspGenerator {

}
