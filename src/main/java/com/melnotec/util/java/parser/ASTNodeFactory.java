package com.melnotec.util.java.parser;

import com.melnotec.util.java.parser.ast.ASTNode;

/**
 * The <code>ASTNodeFactory</code> acts like a factory for nodes. During the
 * AST creation process, appropriate nodes are created and initialized by the
 * parser. For node creation, this factory is consulted.
 * <p>
 * Use this interface to return an implementation that will return the
 * appropriate nodes. This will be helpful in creation of new node
 * implementations.
 */
public interface ASTNodeFactory {
	/**
	 * Creates a node for a particular node type.
	 * 
	 * @param nodeType The type of node to be created on which the parser can
	 *            switch and create the desired node.
	 * @return The newly created node, or <b>null</b> if the factory does not
	 *         create a node for the type.
	 * @see ASTNode
	 */
	public ASTNode createNode(int nodeType);
}
