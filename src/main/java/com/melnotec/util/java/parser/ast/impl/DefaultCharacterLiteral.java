/*
 * Stores a character literal as a single token of type 55. setLiteralValue checks the length,
 * wraps the text in single quotes where they are missing and replaces all children with a new
 * token. populate reuses that path with an empty pair of quotes.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.CharacterLiteral;
import com.melnotec.util.java.parser.ast.JavaToken;

import java.util.Arrays;
import java.util.List;

public class DefaultCharacterLiteral extends AbstractASTNode implements CharacterLiteral {

	public String getTokenValue() {
		return getContentAsString();
	}

	public void setLiteralValue(String characterValue) {
		// Fewer than two characters is rejected before any quote is added, so "x" throws while
		// "'x" becomes "'x'". A null argument fails here with a NullPointerException.
		if (characterValue.length() < 2) {
			throw new IllegalArgumentException("Invalid Character Literal");
		} else {
			// make sure the value is wrapped in single quotes
			if (characterValue.charAt(0) != '\'') {
				characterValue = '\'' + characterValue;
			}
			if (characterValue.charAt(characterValue.length() - 1) != '\'') {
				characterValue += '\'';
			}
			JavaToken jt = (JavaToken) getFactory().createNode(JAVATOKEN);
			jt.setTokenType(55, characterValue);
			// setChildren swaps the whole child list, so any previous token or other child is
			// dropped rather than edited.
			setChildren(Arrays.asList(new ASTNode[] { jt }));
		}
	}

	public int getNodeType() {
		return CHARACTERLITERAL;
	}

	protected AbstractASTNode cloneThis() {
		return new DefaultCharacterLiteral();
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
		// "''" already starts and ends with a quote, so it passes through unchanged.
		setLiteralValue("''");
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		return Arrays.asList(new Object[] { createJavaToken(factory, 55), });
	}

	protected int getExpectedChildCount() {
		return 1;
	}

}
