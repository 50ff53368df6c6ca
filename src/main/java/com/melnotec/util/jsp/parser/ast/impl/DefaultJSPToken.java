/*
 * A leaf JSP syntax-tree node holding one token's type and text, with no children. Setting the
 * text can rewrite the shared content buffer, records the new length, then has the parent's
 * positions updated from the slot after this token. Generic and JSP visitors are both dispatched
 * to their token callbacks.
 */
package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.impl.AbstractASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitor;
import com.melnotec.util.jsp.parser.ast.JSPToken;

import java.util.Collections;
import java.util.List;

/**
 * represents any token of JSP code and it will be leaf in AST which means it
 * will not have any children.
 */
public class DefaultJSPToken extends AbstractJSPASTNode implements JSPToken {
	/**
	 * Default type until setTokenType runs; toString also uses it as an index into tokenNodeNames.
	 */
	int tokenType = 34;

	public DefaultJSPToken() {

	}

	public int getTokenType() {
		return this.tokenType;
	}

	public void setTokenType(int tokenType) {
		// The text comes from tokenNames, so tokenType must be a valid index into that array.
		setTokenTypeAndValue(tokenType, JSPASTNodeConstants.tokenNames[tokenType]);
	}

	public void setTokenTypeAndValue(int tokenType, String value) {
		this.tokenType = tokenType;
		setValue(value);
	}

	public void setValue(String value) {
		// While the structure is being built, value changes are ignored entirely, leaving length
		// and content untouched.
		if (isStructureBuildingInProgress()) {
			return;
		}
		// Null becomes empty, so the length is 0 and toCharArray cannot fail.
		value = fixValue(value);
		// Stays -1 when the content is not updated, and that -1 still reaches updatePositions.
		int offset = -1;
		if (isUpdateContent()) {
			offset = getContent().replace(0, getLength(), value.toCharArray());
		}
		setLength(value.length());
		ASTNode parent = getParent();
		if (parent != null) {

			int changeOffset = parent.indexOfChild(this) + 1;
			AbstractASTNode.updatePositions(parent, offset, changeOffset);

		}

	}

	private String fixValue(String value) {
		if (value == null) {
			return "";
		}
		return value;
	}

	protected AbstractASTNode cloneThis() {
		DefaultJSPToken copy = new DefaultJSPToken();
		// The copy's text is the table name for the type, not this token's current text.
		copy.setTokenType(tokenType);
		return copy;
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

		return JSPASTNodeConstants.JSP_TOKEN;
	}

	public String toString() {
		return super.toString() + " : "
				+ JSPASTNodeConstants.tokenNodeNames[getTokenType()];
	}

    public boolean preVisit(JSPASTVisitor visitor) {
        return visitor.preVisit(this);
    }

    public boolean visit(JSPASTVisitor visitor) {
        return visitor.visit(this);
    }

    public void postVisit(JSPASTVisitor visitor) {
        visitor.postVisit( this );
    }
}
