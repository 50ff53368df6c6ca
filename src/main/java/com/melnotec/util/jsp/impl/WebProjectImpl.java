/*
 * Routes each source by its type: JSP_TYPE sources go to a JSP parser, a WebTypeResolver and an
 * AugmentedJSPSymbolTable, and all others go to the JavaProjectImpl versions. Generated JSP class
 * names are mapped back to their sourcepath entries before parsing, and the loader it creates is a
 * WebJavaTypeLoader bound to this project.
 */
package com.melnotec.util.jsp.impl;

import com.melnotec.util.java.Classpath;
import com.melnotec.util.java.Constants;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.Sourcepath;
import com.melnotec.util.java.impl.JavaProjectImpl;
import com.melnotec.util.java.impl.JavaTypeLoaderImpl;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.AugmentedSymbolTable;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.ast.resolution.TypeResolver;
import com.melnotec.util.jsp.WebProject;
import com.melnotec.util.jsp.parser.Parser;
import com.melnotec.util.jsp.parser.ast.AugmentedJSPSymbolTable;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;
import com.melnotec.util.jsp.parser.ast.impl.DefaultJSPAST;
import com.melnotec.util.jsp.parser.ast.resolution.WebTypeResolver;
import com.melnotec.util.jsp.util.TLDInfo;
import com.melnotec.util.jsp.util.WebXMLInfo;

import java.io.IOException;

/**
 * Project that parses JSP_TYPE sources with a JSP parser and supplies the matching loader,
 * resolver and symbol table. Subclasses supply the parsers and the web configuration.
 */
public abstract class WebProjectImpl extends JavaProjectImpl implements WebProject{
	
	public WebProjectImpl() {
		super();
	}

	public WebProjectImpl(String name, Sourcepath path, Classpath classpath) {
		super(name, path, classpath);
	}

	/**
	 * A name that starts with the generated prefix is cut by
	 * DefaultJSPAST.JSP_QUALIFIED_NAME_PREFIX_LENGTH and looked up on the sourcepath. If that
	 * lookup misses or is not a JSP entry, the full name is looked up instead, as
	 * WebJavaTypeLoader._geEntryData does for entries.
	 */
	public AST getAST(String typeName) throws IOException {
		String originalName = typeName;
		if(typeName.startsWith("com.melnotec.jsp.generated.")){
			typeName = typeName.substring(DefaultJSPAST.JSP_QUALIFIED_NAME_PREFIX_LENGTH);
		}
		Path.Entry entry = sourcepath.getEntry(typeName);
		// Use the stripped name only if it resolves to a JSP entry
		if(entry != null && entry.getEntryType() == Constants.JSP_TYPE)
			return getAST(entry);
		else
			return getAST(sourcepath.getEntry(originalName));
	}
	
	/**
	 * Synchronized on the project, so a parse and its getAST are not interleaved with another
	 * getAST(Source) call on the same project; parse must run before getAST.
	 */
	protected synchronized AST getAST(Source source) {
		if(source.getType() == Constants.JSP_TYPE){
			Parser jspParser = getJSPParser(source);
			jspParser.parse();
			return jspParser.getAST(this);
		}else{
			return super.getAST(source);
		} 
	}
	
	protected Resolver createResolver(AST ast) {
		// Chooses by the AST root class rather than by source type, as getAugmentedSymbolTable
		// does; both resolvers get the augmented table and the AST's own symbol table.
		if(ast.getRoot() instanceof JSPTopLevel)
			return new WebTypeResolver(getAugmentedSymbolTable(ast), ast.getSymbolTable());
		else
			return new TypeResolver(getAugmentedSymbolTable(ast), ast.getSymbolTable());
	}
	
	/**
	 * The project is set before the loader is returned because WebJavaTypeLoader reads
	 * getProject() when it builds anonymous class types.
	 */
	protected JavaTypeLoaderImpl createLoader(){
		JavaTypeLoaderImpl impl = new WebJavaTypeLoader();
		impl.setProject(this);
		return impl;
	}
	protected abstract Parser getJSPParser(Source source);
	protected abstract com.melnotec.util.java.parser.Parser getParser(Source source);
	public abstract String getMappedTagLibURI(String uri);
	public String getContextName(){
		return getName();
	}
	public abstract boolean isValidRootRelativePath(String filePath);
	public AugmentedSymbolTable getAugmentedSymbolTable(AST ast){
		if(ast.getSource().getType() == Constants.JSP_TYPE){
			// A new JSP symbol table is built on every call for JSP_TYPE sources.
			return new AugmentedJSPSymbolTable(ast, getLoader());
		}else{
			return super.getAugmentedSymbolTable(ast);
		}
	}
	public abstract TLDInfo getTLDInfo(String taglibURI);
	public abstract WebXMLInfo getWebXMLInfo();

}
