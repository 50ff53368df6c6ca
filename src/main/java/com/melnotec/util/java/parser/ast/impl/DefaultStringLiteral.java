/*
 * Models a string literal as a node holding one 56 token whose text is the quoted literal.
 * setLiteralValue does nothing while the structure is being built. Otherwise it wraps the value in
 * double quotes when content updating is on, then writes it into the 56 token. populate builds the
 * initial value through the same path.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.StringLiteral;

import java.util.Arrays;
import java.util.List;

/**
 * Node of type STRINGLITERAL. It holds a single token of type 56 whose text is the literal.
 */
public class DefaultStringLiteral extends AbstractASTNode implements StringLiteral {
	public DefaultStringLiteral() {}

	/**
	 * @see com.melnotec.util.java.parser.ast.StringLiteral#getLiteralValue()
	 */
	public String getLiteralValue() {
		return getContentAsString();
	}

	/**
	 * @see com.melnotec.util.java.parser.ast.StringLiteral#setLiteralValue(java.lang.String)
	 */
	public void setLiteralValue(String literalValue) {
		if (!isStructureBuildingInProgress())
		{
			if (isUpdateContent())
			{
				// Quotes are added only at ends that lack them: abc becomes "abc", and an empty
				// value becomes two quote characters. A null value throws NullPointerException at
				// length(), so callers must pass a non-null value when content updating is on.
				if (literalValue.length() == 0)
					literalValue = "\"\"";
				if (literalValue.charAt(0) != '"')
					literalValue = "\"" + literalValue;
				if (literalValue.charAt(literalValue.length() - 1) != '"')
					literalValue = literalValue + "\"";
			}
			
			// The token's own update-content flag is saved. When this node is not updating
			// content, the flag is switched off for the setTokenType call, so the token changes
			// without updating content. The finally block restores the saved flag even if
			// setTokenType throws.
			JavaToken token = safeGetJavaTokenOfType(56);
			boolean origUpdateContent = false;
			try {
				origUpdateContent = token.isUpdateContent();
				if (!isUpdateContent())
					token.setUpdateContent(false);
				token.setTokenType(56, literalValue);
			} finally {
				token.setUpdateContent(origUpdateContent);
			}
		}		
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#getNodeType()
	 */
	public int getNodeType() {
		return STRINGLITERAL;
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#preVisit(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected boolean preVisit(ASTVisitor visitor)
	{
		return visitor.preVisit(this);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#postVisit(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected void postVisit(ASTVisitor visitor)
	{
		visitor.postVisit(this);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.ASTNode#visitThis(com.melnotec.util.java.parser.ast.ASTVisitor)
	 */
	protected boolean visitThis(ASTVisitor visitor)
	{
		return visitor.visit(this);
	}
	
	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#cloneThis()
	 */
	protected AbstractASTNode cloneThis()
	{
		return new DefaultStringLiteral();
	}

	public void populate(ASTNodeFactory factory) {
		// Overrides populate to set the literal to two quote characters through setLiteralValue,
		// which reaches the token through safeGetJavaTokenOfType(56).
		setLiteralValue("\"\"");
	}
	
	protected List getChildrenForPopulate(ASTNodeFactory factory)
	{
		// The single 56 token is the only child, matching the expected child count of 1.
		return Arrays.asList(new ASTNode[] {
			createJavaToken(factory, 56)
		});
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.impl.AbstractASTNode#getExpectedChildCount()
	 */
	protected int getExpectedChildCount()
	{
		return 1;
	}	

	
}
