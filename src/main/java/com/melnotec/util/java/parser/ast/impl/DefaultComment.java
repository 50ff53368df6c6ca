/*
 * Holds a comment's text directly in the node's content rather than in child nodes. setCommentType
 * restricts the kind to 1001 or 1002, and setRawText uses it to add missing delimiters. setRawText
 * then writes the text, records the new length and shifts the positions of later siblings in the
 * parent by the length change. populate shows the required order: the type is set before the text,
 * because with the default type 0 no delimiters are added.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Comment;

import java.util.Collections;
import java.util.List;

public class DefaultComment extends AbstractASTNode implements Comment {

	// 1001: line comment, 1002: block comment
	protected int commentType = 0;

	public int getCommentType() {
		return commentType;
	}
	
	public String getRawText() {
		return getContentAsString();
	}

	public void setCommentType(int commentType) {
		switch (commentType) {
			case 1001 :
			case 1002 :
				this.commentType = commentType;
				break;
			default :
				throw new IllegalArgumentException("Invalid Comment Type");
		}
	}
		
	public void setRawText(String newText) {
		// While the structure is being built, text changes are ignored entirely, so length and
		// positions stay as the builder set them.
		if (isStructureBuildingInProgress()) {
			return;
		}
		if (isUpdateContent()) {
			if (commentType == 1002) {
				if (!newText.startsWith("/*")) {
					newText = "/*" + newText;
				}
				if (!newText.endsWith("*/")) {
					newText += "*/";
				}
			} else if (commentType == 1001) {
				if (!newText.startsWith("//")) {
					newText = "//" + newText;
				}
			}
		}
		int lengthDiff = newText.length() - getLength();
		if (isUpdateContent()) {
			// When the content buffer is updated, the length change is taken from its replace
			// result instead of the plain difference.
			lengthDiff = getContent().replace(0, getLength(), newText.toCharArray());
		}
		setLength(newText.length());
		
		// shift the positions of the following siblings
		ASTNode parent = getParent();
		if (parent != null) {
			updatePositions(parent, lengthDiff, parent.indexOfChild(this) + 1);
		}
	}

	public int getNodeType() {
		return COMMENT;
	}

	protected AbstractASTNode cloneThis() {
		return new DefaultComment();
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

	public void populate(ASTNodeFactory factory) {
		setCommentType(1002);
		setRawText("/* */");
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		return Collections.EMPTY_LIST;
	}

	public boolean isWhitespace() {
		// Answers true, so any check on isWhitespace treats a comment like whitespace.
		return true;
	}

	protected int getExpectedChildCount() {
		return 0;
	}

}
