/*
 * Edits a try statement whose direct children hold a token of type 47, the try body, catch clause
 * nodes and an optional token of type 18 followed by the finally block. Parts are found by node
 * type and token type rather than by index. The try body is the first Block child, and the finally
 * body is the first Block after the type-18 token. New catch clauses are kept between the body and
 * the finally part by appending after the last clause.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.CatchClause;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.TryStatement;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Node of type TRYSTATEMENT: try Block CatchClauses [finally Block]. The finally body is the Block
 * after the token of type 18.
 */
public class DefaultTryStatement extends AbstractASTNode implements TryStatement {

	public Block getBody() {
		// The try body comes before the finally block, so the first Block child is always the try
		// body.
		return (Block) getNodeOfType(BLOCK);
	}

	public void setBody(Block body) {
		defaultSetChildOperationAfter(body, getBody(), safeGetJavaTokenOfType(47));
	}

	public List getCatchClauses() {
		return getNodesOfType(CATCHCLAUSE);
	}

	public void setCatchClauses(List catchClauses) {
		// Clauses are appended one after another, so the list order becomes the child order.
		removeAllCatchClauses();
		for (Iterator i = catchClauses.iterator(); i.hasNext();) {
			addCatchClauseBefore((CatchClause) i.next(), null);
		}
	}

	public void addCatchClauseBefore(CatchClause cc, CatchClause before) {
		if (before != null) {
			addChildBefore(cc, before);
			return;
		}
		// Without an anchor the clause goes after the last clause, or after the body.
		List catches = getCatchClauses();
		// Anchoring after the body or the last clause keeps new clauses in front of any finally
		// part.
		ASTNode after = catches.isEmpty() ? (ASTNode) getBody() : (ASTNode) catches.get(catches.size() - 1);
		addChildAfter(cc, after);
	}

	public void removeCatchClause(CatchClause catchClause) {
		removeChild(catchClause);
	}

	public void removeAllCatchClauses() {
		removeChildren(getCatchClauses());
	}

	public Block getFinallyBody() {
		JavaToken finallyToken = getJavaTokenOfType(18);
		if (finallyToken == null) {
			return null;
		}
		// The search starts at the finally token's index, so the try body before it is never
		// returned.
		return (Block) getNodeOfType(Block.class, indexOfChild(finallyToken), children.size(), 1);
	}

	public void setFinallyBody(Block finallyBody) {
		JavaToken finallyToken = getJavaTokenOfType(18);
		if (finallyToken == null) {
			// Clearing a finally body that does not exist does nothing.
			if (finallyBody == null) {
				return;
			}
			// The finally token and its body are appended at the end.
			addChildrenBefore(Arrays.asList(new ASTNode[] { createWhitespace(), createJavaToken(18), createWhitespace(), finallyBody }), null);
		} else if (finallyBody == null) {
			removeChildrenBetween(finallyToken, getFinallyBody());
		} else {
			defaultSetChildOperationAfter(finallyBody, getFinallyBody(), finallyToken);
		}
	}

	public int getNodeType() {
		return TRYSTATEMENT;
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

	protected AbstractASTNode cloneThis() {
		return new DefaultTryStatement();
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		// try Block finally Block: the smallest form that needs no catch clause.
		return Arrays.asList(new ASTNode[] {
			createJavaToken(factory, 47),
			factory.createNode(BLOCK),
			createJavaToken(factory, 18),
			factory.createNode(BLOCK)
		});
	}

	protected int getExpectedChildCount() {
		return 8;
	}
}
