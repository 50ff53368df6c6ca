/*
 * Members of a type body, listed by kind or all in declaration order. Declarations can be added at
 * the end, at a position, or before or after another. They can be removed singly or all cleared.
 * Also exposes the qualified name, whether the body is anonymous or an interface, its modifiers
 * and a node that represents the type.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.TypeName;

import java.util.List;

public interface TypeBody {

	List getFields();
	
	List getMethods();
	
	List getConstructors();
	
	List getNestedTypes();
	
	List getInitializers();
	
	List getDeclarationsInOrder();
	
	void setDeclarations(List decses);
	
	void addBodyDeclaration(BodyDeclaration mdecl);
	
	void addBodyDeclaration(BodyDeclaration mdecl, int loc);
	
	void addBodyDeclarationBefore(BodyDeclaration mdecl, BodyDeclaration before);	
	
	void addBodyDeclarationAfter(BodyDeclaration mdecl, BodyDeclaration after);
	
	void removeAllBodyDeclarations();
	
	void removeBodyDeclaration(BodyDeclaration decl);
	
	TypeName getQualifiedName();

	boolean isAnonymous();
	
	ASTNode getRepresentativeTypeNode();

	boolean isInterface();
	
	int modifiers();
}
