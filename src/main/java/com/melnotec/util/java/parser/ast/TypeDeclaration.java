/*
 * Named type declaration that is also a body declaration, a resolvable node and a TypeBody, with
 * superclass, superinterfaces, javadoc and a header range. The redeclared body-declaration methods
 * and isInterface have the same signatures as in TypeBody, so one implementation satisfies both.
 * SymbolTable opens a nested scope at each of these nodes.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.Range;

import java.util.List;

public interface TypeDeclaration extends BodyDeclaration, Resolvable, TypeBody {

	void setName(Name name);
	
	Name getName();
	
	boolean isClass();
	
	boolean isInterface();
	
	Name superclass();

	void setSuperClass(Name superclass);
	
	List superInterfaces();
	
	void addSuperInterfaceBefore(Name typeName, Name before);
	
	void removeSuperInterface(Name typeName);
	
	void removeAllSuperInterfaces();
	
	List getDeclarations();	
	void setDeclarations(List declarations);
	void addBodyDeclarationBefore(BodyDeclaration declaration, BodyDeclaration before);
	void removeBodyDeclaration(BodyDeclaration declaration);
	void removeAllBodyDeclarations();
	
	
	JavaDoc getJavaDoc();
	void setJavaDoc(JavaDoc doc);
	
	boolean isTopLevelType();
	boolean isPackageLevelType();
	boolean isNestedType();
	boolean isEmpty();
	
	Range getHeaderRange();
	
}
