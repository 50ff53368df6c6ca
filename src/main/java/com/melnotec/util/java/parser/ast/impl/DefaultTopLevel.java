/*
 * Holds the root of a parsed compilation unit and edits its package, import and type declarations
 * as children, which stay in that order. Imports added without an anchor go after the last import
 * or, failing that, after the package declaration, so they stay in the import section; addImport
 * hands placement to the AST's AddImportHelper when there is one. getTopLevelType picks the main
 * type using topLevelTypeName, which DefaultASTBuilder.getAST sets from the source name without
 * its .java suffix, and which cloneThis copies.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TypeBody;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.printer.AddImportHelper;
import com.melnotec.util.java.parser.util.ImportTypeName;
import com.melnotec.util.java.parser.util.TypeName;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Node of type TOPLEVEL, the root of a compilation unit: an optional package declaration
 * (PACKAGEDECLARATION), import declarations (IMPORTDECLARATION) and type declarations
 * (TYPEDECLARATION), in that order.
 */
public class DefaultTopLevel extends AbstractASTNode implements TopLevel {

	/**
	 * Name of the type the compilation unit is named after; null when the source has no file name.
	 */
	private String topLevelTypeName = null;

	public String getTopLevelTypeName() {
		return topLevelTypeName;
	}

	public void setTopLevelTypeName(String typeName) {
		// Only the name is stored; getTopLevelType compares it with the declared type names each
		// time it is called, so later edits to the types are seen.
		this.topLevelTypeName = typeName;
	}

	public PackageDeclaration getPackage() {
		return (PackageDeclaration) getNodeOfType(PACKAGEDECLARATION);
	}

	public void setPackage(PackageDeclaration pdecl) {
		// A new package declaration goes first.
		defaultSetChildOperationAfter(pdecl, getPackage(), null);
	}

	/**
	 * Returns an empty string both when there is no package declaration and when the declaration
	 * has no name.
	 */
	public String getPackageString() {
		PackageDeclaration pdecl = getPackage();
		if (pdecl == null || pdecl.getPackageName() == null) {
			return "";
		}
		return pdecl.getPackageName().getName();
	}

	public List getImports() {
		return getNodesOfType(IMPORTDECLARATION);
	}

	public ImportTypeName[] getImportedTypes() {
		// Entries come out in child order, each built from the declaration's name text and its
		// on-demand flag.
		List imports = getImports();
		ImportTypeName[] names = new ImportTypeName[imports.size()];
		for (int i = 0; i < names.length; i++) {
			ImportDeclaration decl = (ImportDeclaration) imports.get(i);
			names[i] = new ImportTypeName(TypeName.getTypeName(decl.getImport().getName()), decl.isOnDemand());
		}
		return names;
	}

	public void setImports(ImportTypeName[] imports) {
		// Each new import goes after the one added just before it, so the array order is kept. For
		// example, [a.B, c.*] gives package, a.B, c.* as children.
		removeAllImports();
		for (int i = 0; i < imports.length; i++) {
			addImportBefore(imports[i], null);
		}
	}

	public ASTNode addImport(ImportTypeName typeName) {
		// getAST is null for a node not yet attached to an AST, and the local placement is used in
		// that case.
		AST ast = getAST();
		// An AST-level helper decides the placement when one is present.
		AddImportHelper helper = ast == null ? null : ast.getAddImportHelper();
		if (helper != null) {
			return helper.addImport(typeName, ast);
		}
		return addImportBefore(typeName, null);
	}

	/**
	 * Without an anchor the import goes after the last import, or after the package declaration,
	 * or first.
	 */
	public ASTNode addImportBefore(ImportTypeName typeName, ASTNode before) {
		ASTNode decl = createImport(typeName);
		if (before != null) {
			addChildBefore(decl, before);
		} else {
			addChildAfter(decl, lastImportOrPackage());
		}
		return decl;
	}

	public ASTNode addImportAfter(ImportTypeName typeName, ASTNode after) {
		ASTNode decl = createImport(typeName);
		// With a null anchor this falls back the same way as addImportBefore, so both methods
		// place an unanchored import identically.
		addChildAfter(decl, after != null ? after : lastImportOrPackage());
		return decl;
	}

	private ASTNode lastImportOrPackage() {
		List imports = getImports();
		if (!imports.isEmpty()) {
			return (ASTNode) imports.get(imports.size() - 1);
		}
		return getPackage();
	}

	private ASTNode createImport(ImportTypeName typeName) {
		ASTNodeFactory factory = getFactory();
		ImportDeclaration decl = (ImportDeclaration) factory.createNode(IMPORTDECLARATION);
		// The declaration is populated with its default children first, so that setImport and
		// setOnDemand have a complete node to edit.
		decl.populate(factory);
		Name name = (Name) factory.createNode(NAME);
		name.setName(typeName.getTypeName().getType());
		decl.setImport(name);
		decl.setOnDemand(typeName.isOnDemand());
		return decl;
	}

	public void removeAllImports() {
		removeChildren(getImports());
	}

	public void removeImport(ASTNode toRemove) {
		// Other node types are rejected, so this cannot be used to remove a package or type
		// declaration.
		if (toRemove.getNodeType() != IMPORTDECLARATION) {
			throw new IllegalArgumentException("AST Node passed is not an import declaration.");
		}
		removeChild(toRemove);
	}

	public void removeImport(ImportTypeName typeName) {
		for (Iterator i = getImports().iterator(); i.hasNext();) {
			ImportDeclaration decl = (ImportDeclaration) i.next();
			// A match needs both the same on-demand flag and the exact name text. Only the first
			// match is removed, and nothing happens when none matches.
			if (decl.isOnDemand() == typeName.isOnDemand()
					&& decl.getImport().getName().equals(typeName.getTypeName().getType())) {
				removeChild(decl);
				return;
			}
		}
	}

	public List getDeclaredTypes() {
		return getNodesOfType(TYPEDECLARATION);
	}

	public void addTypeDeclarationBefore(TypeDeclaration decl, TypeDeclaration before) {
		addChildBefore(decl, before);
	}

	public void removeTypeDeclaration(TypeDeclaration decl) {
		removeChild(decl);
	}

	/**
	 * The type named after the compilation unit; without a name, the first public type, or else
	 * the first type declared.
	 */
	public TypeDeclaration getTopLevelType() {
		List types = getDeclaredTypes();
		if (types.isEmpty()) {
			return null;
		}
		for (Iterator i = types.iterator(); i.hasNext();) {
			TypeDeclaration type = (TypeDeclaration) i.next();
			// With a name, only an exact name match counts and public modifiers are ignored;
			// without one, the first type whose modifier bits include PUBLIC is returned.
			if (topLevelTypeName != null) {
				if (type.getName() != null && topLevelTypeName.equals(type.getName().getName())) {
					return type;
				}
			} else if ((type.modifiers() & Modifier.PUBLIC) != 0) {
				return type;
			}
		}
		// When a name is set but no type matches, the result is null rather than the first type.
		// For example, name Foo with types Bar and Baz gives null, while no name with a
		// package-private Bar and a public Baz gives Baz.
		return topLevelTypeName == null ? (TypeDeclaration) types.get(0) : null;
	}

	public TypeBody getTopLevelTypeBody() {
		// Returns the same node as getTopLevelType, seen through the TypeBody interface.
		return getTopLevelType();
	}

	public int getNodeType() {
		return TOPLEVEL;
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
		DefaultTopLevel topLevel = new DefaultTopLevel();
		// The name is copied so that a clone resolves the same top-level type.
		topLevel.topLevelTypeName = topLevelTypeName;
		return topLevel;
	}

	protected List getChildrenForPopulate(ASTNodeFactory factory) {
		// An empty compilation unit.
		return Collections.EMPTY_LIST;
	}

	protected int getExpectedChildCount() {
		return 10;
	}
}
