/*
 * A variable declaration that is also a body declaration and carries a JavaDoc node.
 */
package com.melnotec.util.java.parser.ast;

public interface FieldDeclaration extends VariableDeclaration, BodyDeclaration {

    public abstract JavaDoc getJavaDoc();

    public abstract void setJavaDoc(JavaDoc newJDoc);
}
