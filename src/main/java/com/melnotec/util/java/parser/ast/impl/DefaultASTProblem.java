/*
 * Records a parse problem as a leaf AST node: its type, category, message, optional details and
 * the position of the token that triggered it. The trigger position is resolved lazily. The first
 * getTriggerTokenStart call looks up a JAVATOKEN node for the stored start and length, searching
 * from the tree root, and caches the node it finds. The problem falls back to its own start offset
 * and length when no token is found or when the cached token belongs to another AST. The problem's
 * owner is simply its parent node.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTProblem;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.visitors.FindLeastEnclosingNodeVisitor;

import java.util.Collections;
import java.util.List;

public class DefaultASTProblem extends AbstractASTNode implements ASTProblem {

	private int type = 0;
	private int category = 0;
	private String message = "";
	/**
	 * Set to -1 once no usable trigger token exists; from then on both trigger getters report the
	 * problem's own range.
	 */
	private int triggerTokenStart = 0;
	private int triggerTokenLength = 0;
	private Object[] details = null;
	private ASTNode triggerNode = null;
	
	/**
	 * Gives back a new, empty problem; this method copies none of this node's fields.
	 */
	protected AbstractASTNode cloneThis() {
		return new DefaultASTProblem();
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
		return Collections.EMPTY_LIST;
	}

	public int getNodeType() {
		return ASTPROBLEM;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTriggerTokenStart(int triggerTokenStart) {
		this.triggerTokenStart = triggerTokenStart;
	}

	/**
	 * Given a stored start of 40 and a length of 3, the first call finds a token for that span,
	 * caches it and returns the token's start. Later calls re-read the start from the cached
	 * token.
	 */
	public int getTriggerTokenStart() {
		if(triggerTokenStart == -1) return getStartOffset();
		if(triggerNode == null) {
			triggerNode = findTriggerNode();
			if(triggerNode == null) {
				triggerTokenStart = -1;
				return getStartOffset();
			}
		} 
		// A cached token from a different AST is dropped. The fallback then becomes permanent,
		// because the start is set to -1.
		if(triggerNode.getAST() != getAST()) {
			triggerNode = null;
			triggerTokenStart = -1;
			return getStartOffset();
		} 
		triggerTokenStart = triggerNode.getStartOffset();
		return triggerTokenStart;
	}

	private ASTNode findTriggerNode() {
		FindLeastEnclosingNodeVisitor v = new FindLeastEnclosingNodeVisitor(triggerTokenStart, triggerTokenLength, JAVATOKEN);
		return v.getFoundNode(getRoot());	
	}

	public void setTriggerTokenLength(int triggerTokenLength) {
		this.triggerTokenLength = triggerTokenLength;
	}

	/**
	 * Reads the sentinel without resolving anything, so the whole-problem length is returned only
	 * after getTriggerTokenStart has set -1.
	 */
	public int getTriggerTokenLength() {
		if( triggerTokenStart != -1 ) return triggerTokenLength;
		return getLength();
	}

	public int getCategory() {
		return category;
	}
	
	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public ASTNode getOwnerNode() {
		return getParent();
	}

	public boolean isWhitespace() {
		return true;
	}

	protected int getExpectedChildCount() {
		return 0;
	}
	
	public void setDetails(Object[] details) {
		this.details = details;
	}
	
	public Object[] getDetails() {
		return details;
	}
	
	public String toString() {
		return "Problem : " + getCategory() + " " + getSourceRange() + " -[" + getContentAsString() + "]-";
	}
}
