package com.melnotec.util.jsp.impl;

import com.melnotec.util.java.Constants;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.impl.JavaTypeLoaderImpl;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.impl.JavaFile;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;
import com.melnotec.util.jsp.reflect.impl.JSPFile;

/**
 * Type loader that resolves JSP-backed types alongside ordinary Java types, using the
 * generated-name prefix to map between them.
 */
public class WebJavaTypeLoader extends JavaTypeLoaderImpl {

	/**
	 * A node with no enclosing type whose root is a JSP_TOPLEVEL node gets that root as its enclosing
	 * node. Otherwise the result may be null.
	 */
	protected ASTNode getEnclosingTypeNode(ASTNode node) {
		ASTNode enclosingType = node.getEnclosingType();
		if(enclosingType == null){
			if(node.getRoot().getNodeType() == JSPASTNodeConstants.JSP_TOPLEVEL)
				return node.getRoot();
		}
		return enclosingType;
	}

	protected JavaType createEnclosingJavaType(ASTNode node) throws JavaTypeLoaderException {
		// A JSP_TOPLEVEL node is cast to JSPTopLevel, so every node of that type must be one.
		if (node.getNodeType() == JSPASTNodeConstants.JSP_TOPLEVEL)
			return new JSPFile((JSPTopLevel) node, this);
		else
			return super.createEnclosingJavaType(node);
	}

	/**
	 * For example "com.melnotec.jsp.generated.foo.index" is looked up first as "foo.index".
	 */
	protected EntryData _geEntryData(String name) {
		String originalName = name;
		if(name.startsWith("com.melnotec.jsp.generated.")){
			name = name.substring("com.melnotec.jsp.generated.".length());
		}
		EntryData data = super._geEntryData(name);
		// Use the stripped name only if it resolves to a JSP entry
		if(data != null && data.entry.getEntryType() == Constants.JSP_TYPE){
			return data;
		}else{
			// The unstripped name is the fallback, so ordinary classes under the prefix still
			// resolve.
			return super._geEntryData(originalName);
		}
	}

	public JavaType getJavaType(AST ast) throws JavaTypeLoaderException {
		if (ast.getSource().getType() == Constants.JSP_TYPE)
			return new JSPFile((JSPTopLevel) ast.getTopLevel(), this);
		else
			return super.getJavaType(ast);
	}

	public JavaType getJavaTypeForAnonymousClassDeclaration(ClassInstanceCreation creation) throws JavaTypeLoaderException {
		// Anonymous classes in JSP_TYPE sources get a JSP-aware parent and symbol table.
		if (creation.getAST().getSource().getType() == Constants.JSP_TYPE)
			return new JavaFile(getParentJavaType(creation), creation, this, getProject().getAugmentedSymbolTable(creation.getAST()));
		else
			return super.getJavaTypeForAnonymousClassDeclaration(creation);
	}

	private JavaType getParentJavaType(ClassInstanceCreation creation) throws JavaTypeLoaderException {
		// An anonymous class at the top level of a JSP has no enclosing type, so the page itself
		// becomes its parent.
		if (creation.getEnclosingType() == null)
			return new JSPFile((JSPTopLevel)creation.getAST().getTopLevel(), this);
		else
			return createEnclosingJavaType(creation.getEnclosingType());
	}

	protected boolean checkAnonymousTypeNameIsSame(JavaType type, String name) {
		// For root source type SOURCE_JSP the name is compared with the generated prefix added,
		// e.g. "x" matches "com.melnotec.jsp.generated.x".
		if (type.getRootType().getSourceType() == SOURCE_JSP)
			return type.getQualifiedName().getTypeNameAsString().equals(
					"com.melnotec.jsp.generated." + name);
		else
			return super.checkAnonymousTypeNameIsSame(type, name);
	}

}
