/*
 * Declares a declaration node whose field, method and type lists can be read and replaced, with
 * methods to add a Java BodyDeclaration at either end, list all declarations, and test or clear
 * emptiness.
 */
package com.melnotec.util.jsp.parser.ast;

import com.melnotec.util.java.parser.ast.BodyDeclaration;

import java.util.List;

//for nodeType 18
public interface JSPDeclaration extends JSPASTNode{

	public List getFieldDeclarations();
	public void setFieldDeclarations(List fieldDeclarations);
	public List getMethodDeclarations();
	public void setMethodDeclarations(List methodDeclarations);
	public List getTypeDeclarations();
	public void setTypeDeclarations(List typeDeclarations);
	public void addBodyDeclarationAtEnd(BodyDeclaration node);
	public void addBodyDeclarationAtBeginning(BodyDeclaration node);
	public List getAllDeclarations();
	public boolean isEmpty();
	public void empty();
}
