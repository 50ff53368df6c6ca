/*
 * One declared variable within a declaration: its name, optional initializer and extra array
 * dimensions. SymbolTable combines those dimensions with the base type and starts a local's range
 * at the name.
 */
package com.melnotec.util.java.parser.ast;

public interface VariableDeclarationFragment extends ASTNode, Resolvable {

	int getExtraArrayDims();

	void setExtraArrayDims(int dim);

	Name getName();
	
	void setName(Name name);
	
	Expression getInitializer();

	void setInitializer(Expression initializer);

	boolean hasInitializer();

}
