/*
 * Declares an expression node that wraps one Java Expression and can report emptiness.
 */
package com.melnotec.util.jsp.parser.ast;

import com.melnotec.util.java.parser.ast.Expression;

//for nodeType 15
public interface JSPExpression extends JSPASTNode {

	public Expression getExpression();
	public void setExpression(Expression expression);
	public boolean isEmpty();
}
