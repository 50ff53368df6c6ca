package com.melnotec.util.java.parser.ast;

public class ASTNodeUtilities {

	/**
	 * Steps back through siblings, climbing to ancestors where there are none. Returns the last
	 * token of the first earlier node that has one, or null at the very start.
	 */
	public static JavaToken getLexicallyPreviousJavaToken(ASTNode node)
	{
		ASTNode previousNode = getPreviousSibling(node);

		if (previousNode == null)
			return null;

		if (previousNode.getChildCount() > 0)
		{
			return findLastJavaToken(previousNode);
		}
		else if (previousNode.getNodeType() == ASTNode.JAVATOKEN)
		{
			return (JavaToken) previousNode;
		}

		return getLexicallyPreviousJavaToken(previousNode);
	}

	/**
	 * Follows only the last child at each level. If that leaf is not a token, the search continues
	 * backwards from that leaf.
	 */
	private static JavaToken findLastJavaToken(ASTNode node)
	{
		ASTNode lastChild = node.getLastChild();

		if (lastChild.getChildCount() > 0)
		{
			return findLastJavaToken(lastChild);
		}
		else if (lastChild.getNodeType() == ASTNode.JAVATOKEN)
		{
			return (JavaToken) lastChild;
		}

		return getLexicallyPreviousJavaToken(lastChild);
	}

	/**
	 * Returns the previous sibling of the node, or of its nearest ancestor that has one. Returns
	 * null when none exists.
	 */
	public static ASTNode getPreviousSibling(ASTNode node)
	{
		ASTNode sibling = null;

		while (node != null)
		{
			sibling = node.getPreviousSibling();

			if (sibling != null)
				break;

			node = node.getParent();
		}

		return sibling;
	}

	/**
	 * Returns the nearest earlier token whose type is not 100, stepping back past each such token.
	 */
	public static JavaToken getLexicallyPreviousJavaTokenInNameList(ASTNode node)
    {
    	ASTNode temp = node;
    	while(temp!=null)
    	{
			temp = getLexicallyPreviousJavaToken(temp);
			if(temp==null)
				return null;
			// token type 100 separates the parts of a qualified name
			if (((JavaToken) temp).getTokenType() != 100)
	            return (JavaToken) temp;
			temp = getPreviousSibling(temp);
    	}
    	return null;
    }
}
