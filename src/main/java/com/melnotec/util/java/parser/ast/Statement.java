/*
 * The common supertype for statement nodes; it adds nothing to ASTNode.
 */
package com.melnotec.util.java.parser.ast;

public interface Statement extends ASTNode {
}
