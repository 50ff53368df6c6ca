/*
 * Node that holds a package declaration, imports and type declarations. Imports can be read as
 * nodes or as ImportTypeName values and added at the end or next to an existing node. They can be
 * removed by node, by type name or all at once. Type declarations can be listed, inserted before
 * another and removed.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.ImportTypeName;

import java.util.List;

	public interface TopLevel extends ASTNode {

		String getTopLevelTypeName();
		
		void setTopLevelTypeName(String typeName);
		
		PackageDeclaration getPackage();
		
		void setPackage(PackageDeclaration pdecl);
		
		List getImports();
		
		ImportTypeName[] getImportedTypes();

		void setImports(ImportTypeName[] imports);
		
		/**
		 * The add methods return an ASTNode, so callers can keep it as the anchor for later before
		 * or after insertions or a removal.
		 */
		ASTNode addImport(ImportTypeName typeName);
		
		ASTNode addImportBefore(ImportTypeName typeName, ASTNode before);
		
		ASTNode addImportAfter(ImportTypeName typeName, ASTNode after);
		
		void removeAllImports();
		
		void removeImport(ASTNode toRemove);
		
		void removeImport(ImportTypeName typeName);
		
		List getDeclaredTypes();
		
		void addTypeDeclarationBefore(TypeDeclaration decl, TypeDeclaration before);
		
		void removeTypeDeclaration(TypeDeclaration decl);
		
		TypeDeclaration getTopLevelType();
		
		TypeBody getTopLevelTypeBody();
		
		String getPackageString();

		
	}
