/*
 * Statement node that wraps a type declaration, with a getter and setter.
 */
package com.melnotec.util.java.parser.ast;

public interface TypeDeclarationStatement extends Statement {

	TypeDeclaration getTypeDeclaration();
	void setTypeDeclaration(TypeDeclaration type);
	
}
