/*
 * Represents a catch clause as token 7, token 91, an exception declaration, token 92 and a body
 * block. Both setters look up the current child by node type and pass it with an anchor token to
 * defaultSetChildOperationAfter. The declaration is anchored on token 91 and the body on token 92,
 * so each keeps its place in the five-child layout that getExpectedChildCount reports.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.CatchClause;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;

import java.util.Arrays;
import java.util.List;

public class DefaultCatchClause extends AbstractASTNode implements CatchClause {

	public Block getBody() {
		return (Block) getNodeOfType(BLOCK);
	}

	public SingleVariableDeclaration getExceptionDeclaration() {
		return (SingleVariableDeclaration) getNodeOfType(SINGLEVARIABLEDECLARATION);
	}

	public void setBody(Block newBody) {
		defaultSetChildOperationAfter(newBody, getBody(), safeGetJavaTokenOfType(92));
	}

	public void setExceptionDeclaration(SingleVariableDeclaration parameter) {
		defaultSetChildOperationAfter(
			parameter,
			getExceptionDeclaration(),
			safeGetJavaTokenOfType(91));
	}

	public int getNodeType() {
		return CATCHCLAUSE;
	}

	protected AbstractASTNode cloneThis() {
		return new DefaultCatchClause();

	}

	protected boolean preVisit(ASTVisitor visitor) {
		return visitor.preVisit(this);
	}

	protected void postVisit(ASTVisitor visitor) {
		visitor.postVisit(this);
	}

	protected boolean visitThis(ASTVisitor visitor) {
		return visitor.visit(this);
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		// Order matters here, because both setters locate their anchors among these tokens.
		return Arrays.asList(
			new Object[] {
				createJavaToken(factory, 7),
				createJavaToken(factory, 91),
				factory.createNode(SINGLEVARIABLEDECLARATION),
				createJavaToken(factory, 92),
				factory.createNode(BLOCK), });
	}

	protected int getExpectedChildCount() {
		return 5;
	}

}
