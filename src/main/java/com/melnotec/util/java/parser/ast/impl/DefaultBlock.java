/*
 * Models a brace-delimited block whose statements sit between two tokens. populate gives only
 * tokens 93 and 94, and getStatements filters the Statement children. Inserting with no anchor
 * lands just before token 94, so in the populated layout the new statement goes after every
 * statement already present.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.Statement;

import java.util.Arrays;
import java.util.List;

public class DefaultBlock extends AbstractASTNode implements Block {

	public List getStatements() {
		return getNodesOfType(Statement.class);
	}

	/**
	 * A null beforeThis means append rather than an error.
	 */
	public void addStatementBefore(Statement newStatement, Statement beforeThis) {
		ASTNode beforeNode = beforeThis;
		if (beforeThis == null) {
			// no anchor given: insert before the closing token of the block
			beforeNode = safeGetJavaTokenOfType(94);
		}
		addChildBefore(newStatement, beforeNode);
	}

	public void removeStatement(Statement statement) {
		removeChild(statement);
	}

	public int getNodeType() {
		return BLOCK;
	}

	protected AbstractASTNode cloneThis() {
		return new DefaultBlock();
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
		// An empty block is exactly these two tokens, and a statement added with a null anchor
		// ends up between them.
		return Arrays.asList(new Object[] {
			createJavaToken(factory, 93), createJavaToken(factory, 94), });
	}

}
