/*
 * The Comment subtype that FieldDeclaration returns from getJavaDoc; it declares no members of its
 * own.
 */
package com.melnotec.util.java.parser.ast;

public interface JavaDoc extends Comment {
}
