/*
 * Holds a variable declaration made of a base Type followed by a comma-separated list of
 * fragments, with modifiers kept among the leading children. Fragments go in one at a time through
 * addVariableDeclarationFragmentBefore, which puts a whitespace node after the type before the
 * first fragment. setVariableDeclarationFragments clears the list and re-adds each element in list
 * order.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;

import java.util.Arrays;
import java.util.List;

public class DefaultVariableDeclaration extends AbstractASTNode implements
		VariableDeclaration {

	public Type getBaseType() {
		return (Type) getNodeOfType(TYPE);
	}

	public List getVariableDeclarationFragments() {
		return this.getNodesOfType(VARIABLEDECLARATIONFRAGMENT);
	}

	public boolean isLocal() {
		return true;
	}
	
	/**
	 * Modifiers are read from child index 0 onward, while setModifiers passes -1 as its start
	 * index.
	 */
	public int modifiers() {
		return getModifiers(0);
	}
	
	public void setBaseType(Type type) {
		// The first fragment is the anchor, so the new type lands before the fragment list; with
		// no fragment the anchor is null.
		defaultSetChildOperationBefore(type, getBaseType(), getNodeOfType(VARIABLEDECLARATIONFRAGMENT));
	}

	public void setVariableDeclarationFragments(List varDecl) {
		removeAllFromList(getVariableDeclarationFragments());
		// A null list leaves the declaration with no fragments after the removal above, instead of
		// failing.
		if (varDecl == null)
			return;
		for (int i = 0; i < varDecl.size(); i++)
			addVariableDeclarationFragmentBefore((VariableDeclarationFragment) varDecl.get(i), null);
	}
	
	/**
	 * Before the first fragment is added, a node of type WHITESPACE must follow the base type, and
	 * one is created and populated when absent. Without a base type the declaration cannot take
	 * fragments and throws.
	 */
	public void addVariableDeclarationFragmentBefore(
			VariableDeclarationFragment varDecl, VariableDeclarationFragment before) {
		// The fragment list is read before any whitespace is inserted; the whitespace node is not
		// a fragment, so the same list stays valid for addToCommaListBefore.
		List siblings = getVariableDeclarationFragments();
		if (varDecl != null && siblings.size() == 0) {
			ASTNode typeNode = getBaseType();
			if (typeNode == null) {
				throw new IllegalArgumentException("ASTNode has not been populated before modification");
			}
			// make sure a separating node follows the base type
			ASTNode nextSibling = typeNode.getNextSibling();
			if (nextSibling == null || nextSibling.getNodeType() != WHITESPACE) {
				ASTNode separator = getFactory().createNode(WHITESPACE);
				separator.populate(getFactory());
				addChildAfter(separator, typeNode);
			}
		}
		addToCommaListBefore(varDecl, before, siblings, null);
	}
	
	public void removeVariableDeclarationFragment(VariableDeclarationFragment varDecl) {
		if (varDecl == null)
			return;
		removeFromCommaList(varDecl, getVariableDeclarationFragments());
	}
	
	public void setModifiers(int modifiers) {
		// Old modifiers are removed before the new ones are written, both from start index -1, so
		// repeated calls replace the modifiers rather than stacking them.
		removeModifiers(-1);
		setModifiers(modifiers, -1);

	}
	
	public int getNodeType() {
		return VARIABLEDECLARATION;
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
		return new DefaultVariableDeclaration();
	}

	protected List getChildrenForPopulate(ASTNodeFactory nodeFactory) {
		return Arrays.asList(new ASTNode[] { 
				nodeFactory.createNode(TYPE), 
				});
	}

	protected int getExpectedChildCount() {
		return 5;
	}
}
