/*
 * Node exposing a raw list of body declarations, with insert-before-sibling and remove operations;
 * also a TypeBody.
 */
package com.melnotec.util.java.parser.ast;

import java.util.List;

public interface AnonymousClassBodyDeclaration extends ASTNode, TypeBody {

	List getBodyDeclarations();
	
	void addBodyDeclarationBefore(BodyDeclaration bodyDeclaration, BodyDeclaration sibling);
	
	void removeBodyDeclaration(BodyDeclaration remove);
}
