/*
 * Loop statement with a condition and a body Statement; SymbolTable opens a nested scope for each
 * of these nodes.
 */
package com.melnotec.util.java.parser.ast;

public interface WhileStatement extends Statement {

	Expression getCondition();
	void setCondition(Expression condition);

	Statement getBody();
	void setBody(Statement body);
	
}
