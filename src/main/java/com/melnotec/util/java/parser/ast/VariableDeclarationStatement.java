/*
 * Statement node that wraps a VariableDeclaration, with a getter and setter.
 */
package com.melnotec.util.java.parser.ast;

public interface VariableDeclarationStatement extends Statement {

	
	VariableDeclaration getVariableDeclaration();
	
	void setVariableDeclaration(VariableDeclaration vdecl);
}
