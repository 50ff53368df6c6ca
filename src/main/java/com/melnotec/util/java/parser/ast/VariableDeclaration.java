/*
 * Declaration of one or more variables that share a base type and modifiers, each held as a
 * fragment. SymbolTable copies the modifiers into its symbols and uses isLocal to choose between a
 * scope-wide range and one starting at the name.
 */
package com.melnotec.util.java.parser.ast;

import java.util.List;

public interface VariableDeclaration extends ASTNode {

	Type getBaseType();
	void setBaseType(Type baseType);
	
	boolean isLocal();

	int modifiers();
	void setModifiers(int modifiers);

	List getVariableDeclarationFragments();
	void setVariableDeclarationFragments(List declarations);
	void addVariableDeclarationFragmentBefore(VariableDeclarationFragment frag, VariableDeclarationFragment before);
	void removeVariableDeclarationFragment(VariableDeclarationFragment frag);
}
