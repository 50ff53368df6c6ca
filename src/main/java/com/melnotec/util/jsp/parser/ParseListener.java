/*
 * Declares no methods or constants.
 */
package com.melnotec.util.jsp.parser;

public interface ParseListener {
}
