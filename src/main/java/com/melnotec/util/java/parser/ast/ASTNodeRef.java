/*
 * Points at a syntax node without holding the node itself, keeping the qualified name of its tree,
 * its source range, the source id and the node class. To resolve it, the tree is fetched by name
 * from a JavaProject or passed in directly, its source id is compared with the saved one, and
 * FindLeastEnclosingNodeVisitor searches the current root for a node of the saved class around the
 * saved range.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.parser.ast.visitors.FindLeastEnclosingNodeVisitor;
import com.melnotec.util.java.parser.util.Range;

import java.io.IOException;

/**
 * Reference to an ASTNode. The reference makes sure that if the AST is
 * modified later, then an IOException is thrown when the ASTNode is requested.
 */
public class ASTNodeRef {
	private Object sourceId;
	private Range range;
	private String name;
	/**
	 * Used for lookup and toString but left out of equals and hashCode, so two refs differing only
	 * in node class are equal.
	 */
	private Class clazz;
	
	public ASTNodeRef(ASTNode node) {
		name = node.getAST().getQualifiedName();
		range = node.getSourceRange();
		sourceId = node.getAST().getId();
		clazz = node.getClass();
	}
	
	
	/**
	 * Reports false instead of throwing when the tree cannot be loaded, has no root, or carries a
	 * different source id.
	 */
	public boolean isValid(JavaProject project) {
		try {
			AST ast = getAST(project);
			if(ast == null || ast.getRoot() == null)
				return false;
			if(!ast.getSource().getSourceId().equals(sourceId))
				return false;
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	public ASTNode getASTNode(JavaProject project) throws IOException {
		AST ast = getAST(project);
		if(ast == null || ast.getRoot() == null)
			throw new IOException("AST could not be parsed. AST must have changed.");
		if(!ast.getSource().getSourceId().equals(sourceId))
			throw new IOException("AST has changed");
		// The node is found again by range and class, not by object identity, so it comes from the
		// tree as it is now.
		FindLeastEnclosingNodeVisitor visitor = new FindLeastEnclosingNodeVisitor(range, clazz);
		return visitor.getFoundNode(ast.getRoot());
	}
	
	private AST getAST(JavaProject project) throws IOException {
		return project.getAST(name);
	}
	
	/**
	 * Unlike the project overload, this one fails with IllegalArgumentException and also rejects a
	 * tree whose qualified name differs from the saved one.
	 */
	public ASTNode getASTNode(AST ast) throws IllegalArgumentException {
		if(ast == null || ast.getRoot() == null)
			throw new IllegalArgumentException("AST is null or AST root is null");
		if(!ast.getQualifiedName().equals(this.name))
			throw new IllegalArgumentException("invalid AST passed - expected : " + this.name + " & passed : " + ast.getQualifiedName());
		if(!ast.getSource().getSourceId().equals(sourceId))
			throw new IllegalArgumentException("AST has changed");
		FindLeastEnclosingNodeVisitor visitor = new FindLeastEnclosingNodeVisitor(range, clazz);
		return visitor.getFoundNode(ast.getRoot());
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(!(obj instanceof ASTNodeRef))
			return false;
		ASTNodeRef ref = (ASTNodeRef)obj;
		if(!this.name.equals(ref.name))
			return false;
		if(!this.range.equals(ref.range))
			return false;
		if(!this.sourceId.equals(ref.sourceId))
			return false;
		return true;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Folds sourceId, range and name with multiplier 29, matching the fields equals compares:
		// hashes 1, 2 and 3 give (1*29+2)*29+3 = 902.
		int factor = 29;
		int code = sourceId.hashCode();
		code = factor * code + range.hashCode();
		code = factor * code + name.hashCode();
		return code;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer()
			.append(range)
			.append(" ")
			.append(clazz)
			.append(" ")
			.append(name)
			.toString();
	}
}
