/*
 * Makes every expression node both an ASTNode and Resolvable, without adding any methods.
 */
package com.melnotec.util.java.parser.ast;

public interface Expression extends ASTNode, Resolvable {
}
