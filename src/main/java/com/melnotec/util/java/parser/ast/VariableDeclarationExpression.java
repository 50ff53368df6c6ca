/*
 * Expression node that wraps a VariableDeclaration, with a getter and setter.
 */
package com.melnotec.util.java.parser.ast;

	public interface VariableDeclarationExpression extends Expression {


		VariableDeclaration getVariableDeclaration();

		void setVariableDeclaration(VariableDeclaration variableDecl);

		
	}
