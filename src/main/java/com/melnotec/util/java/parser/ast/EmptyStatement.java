/*
 * A statement node type that adds no members to Statement.
 */
package com.melnotec.util.java.parser.ast;

public interface EmptyStatement extends Statement {
}
