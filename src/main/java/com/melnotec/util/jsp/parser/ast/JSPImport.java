/*
 * Declares an import node that holds ImportTypeName items and their name nodes. It can replace all
 * items, add or remove one, insert an item before or after a given node, and test membership.
 */
package com.melnotec.util.jsp.parser.ast;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.util.ImportTypeName;

import java.util.List;

//for nodeType 30
public interface JSPImport extends JSPASTNode{

	public ImportTypeName[] getImportItems();
	public List getNameNodes();
	public void setImports(ImportTypeName[] importItems );

	public void removeImport(ImportTypeName importItem);
	public void addImport(ImportTypeName importItem);
	public ASTNode addImportAfter(ImportTypeName importItem, ASTNode importNode);
	public ASTNode addImportBefore(ImportTypeName importItem, ASTNode importNode);

	public boolean hasImport( ImportTypeName importItem);
	public boolean hasImportName( ASTNode importName);
	
	
	
}
