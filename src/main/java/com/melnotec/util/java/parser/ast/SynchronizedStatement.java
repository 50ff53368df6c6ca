/*
 * Statement node with a guarding expression and a block body, each with a getter and setter.
 */
package com.melnotec.util.java.parser.ast;

public interface SynchronizedStatement extends Statement {

	public Expression getExpression();
	public void setExpression(Expression expression);
	
	public Block getBody();
	public void setBody(Block body);
	
}
