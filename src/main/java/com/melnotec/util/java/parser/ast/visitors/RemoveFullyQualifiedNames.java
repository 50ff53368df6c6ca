package com.melnotec.util.java.parser.ast.visitors;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.impl.DefaultType;
import com.melnotec.util.java.parser.ast.resolution.NameResolution;
import com.melnotec.util.java.parser.ast.resolution.ResolutionProblem;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.ast.resolution.TypeResolver;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.JavaParser;
import com.melnotec.util.java.parser.util.ImportTypeName;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class dequalifies all possible name from a passed in ASTNode. 
 * It can also optionally add imports so that dequalified name does not break or 
 * create problems.<br>
 * 
 * 
 * 
 * <B>Usage :</B>
 * <pre>
 * 		AST ast = ...;
 * 		JavaTypeLoader loader = ...;
 * 		RemoveFullyQualifiedNames rfqName = new RemoveFullyQualifiedNames(loader, true);
 * 
 * 		rfqName.dequalify(ast.getRoot());
 * 		
 * 		//Now ast has fully qualified names dequalified to minimum. If minimum Name needs a new import,
 * 		// then it will be added to ASTNode as this flag is enabled "true".
 * </pre>
 * 
 */
public class RemoveFullyQualifiedNames {

	private QualifiedNamesVisitor qualifiedNamesVisitor 
			= new QualifiedNamesVisitor();
	private FindPackageNameVisitor nameVisitor = new FindPackageNameVisitor();
	private JavaTypeLoader loader;
	
	private boolean addNewImports;
	
	/**
	 * Maps each qualified type Name under the current node to the Name of its package part.
	 * Refilled on every dequalify call.
	 */
	private Map qualifiedNames = new HashMap();
	private ASTNode nodeToDequalify;
	/**
	 * Kept across calls; replaced when it is not a TypeResolver.
	 */
	protected Resolver resolver;
	
	/**
	 * Public constructor with JavaProject and whether or not new imports
	 * should be added as well. This constructor is better used when there
	 * are many "JavaSourceComponent"s that needs to be dequalify. 
	 * 
	 * @param javaProject
	 * @param addNewImports
	 */
	public RemoveFullyQualifiedNames(JavaProject javaProject, boolean addNewImports) {
		this.addNewImports = addNewImports;
		this.loader = javaProject.getLoader();
	}
	
	/**
	 * Public constructor with JavaTypeLoader and whether or not new imports
	 * should be added as well. 
	 * 
	 * @param loader The loader used to find enclosing types and the resolver.
	 * @param addNewImports Whether or not new import should be added if needed.
	 * 		Keep "false" if you do not need any new imports to be added for this task.
	 */
	public RemoveFullyQualifiedNames(JavaTypeLoader loader, boolean addNewImports) {
		this.loader = loader;
		this.addNewImports = addNewImports;
	}
	
	public RemoveFullyQualifiedNames(JavaTypeLoader loader, Resolver resolver,
			boolean addNewImports) {
		this.addNewImports = addNewImports;
		this.loader = loader;
		this.resolver = resolver;
	}
	
	/**
	 * This method dequlifies the passed <CODE>ASTNode</CODE>.
	 * 
	 * @param node The <CODE>ASTNode</CODE> which needs to be dequlified. 
	 */
	public void dequalify(ASTNode node) { 
		if(node == null || node.getAST() == null) {
			return;
		}
		
		int nodeType = node.getNodeType();
		// These node types are not dequalified
		if(nodeType == ASTNode.IMPORTDECLARATION 
				|| nodeType == ASTNode.TOPLEVEL) {
			return;
		}
		
		// init must run first, because it sets the resolver and nodeToDequalify that
		// dequalifyNames and addImport use.
		init(node);
		dequalifyNames();
	}
	
	/**
	 * Initializes the objects for the run. Creates the resovler if needed
	 * and collects the qualified names.
	 * 
	 * @param node The node which needs to be de qualified. 
	 */
	private void init(ASTNode node) {
		AST ast = node.getAST();
		createNewResolverIfNeeded(ast);
		
		// Only names under the current node are processed, not those from an earlier call.
		qualifiedNames.clear();
		
		nodeToDequalify = node;
		// Collecting resolves names, so the resolver must be set before this.
		node.deepVisit(qualifiedNamesVisitor);
	}
	
	/**
	 * Initilzes the resolver if needed.
	 * 
	 * @param ast The AST that is passedform where the resolver can be found. 
	 **/
	private void createNewResolverIfNeeded(AST ast) {
		// Check type of resolver. If resolver is not right one, then
		// get new one. Also, we need augmented symbol table for 
		// Resolver here, if "resolver" is null then we always get
		// new "Resolver" here.
		if(!(resolver instanceof TypeResolver)) {
			// Cleared first so getResolver does not hand back the old resolver of the wrong kind.
			resolver = null;
			resolver = getResolver(ast);
		}
	}
	
	/**
	 * Creates if needed and returns the resolver.
	 * 
	 * @param ast The AST that is passedform where the resolver can be found. 
	 **/
	protected Resolver getResolver(AST ast) {
		if(resolver != null)
			return resolver;
		
		// Does not exists, so go ahead create one.
		resolver = loader.getProject().getResolverFor(ast);
		
		return resolver;
	}
	
	private void dequalifyNames() {
		// HashMap order is unspecified. An import added for one name can change how later names
		// resolve.
		for (Iterator iterator = qualifiedNames.keySet().iterator(); iterator
				.hasNext();) {
			Name name = (Name) iterator.next();
			List nameParts = getNameParts(name);
			JavaType type = getEnclosingJavaType(name);
			
			// Enclosing type may not be found; such names are skipped
			if(type == null) 
				continue;
			expandNameAndProcess(nameParts, name, type, name.getStartOffset());
		}
	}
	
	protected JavaType getEnclosingJavaType(Name name) {
		JavaType type = null;
		
		// A loader failure counts as no enclosing type, so the name is left as it is.
		try {
			type = loader.getEnclosingJavaTypeForASTNode(name);
		} catch (JavaTypeLoaderException e) { //TODO: Should we eat exception ... ? 
		}
		
		return type;
	}
	
	/**
	 * Tries suffixes from shortest to longest, each resolved at the original offset. For
	 * java.util.Map.Entry with package java.util, if neither Entry nor Map.Entry resolves: Entry's
	 * qualifier is java.util.Map, not the package, so it is skipped. Map.Entry's qualifier is
	 * java.util, so java.util.Map is imported and the name becomes Map.Entry.
	 */
	protected void expandNameAndProcess(List nameParts, 
			Name nameToProcess, JavaType type, int offset) {
		for (int i = 0; i < nameParts.size(); i++) {
			
			String name = (String) nameParts.get(i);
			ASTNode expandedNodeName = getNameNodeForString(name);
			
			NameResolution nameResolution = 
					resolve((Name) expandedNodeName, type, offset);
			String nameAsString = getQualifier(name, nameToProcess.getName());
			
			// Unresolved, or the only problem has category COULD_NOT_RESOLVE or
			// COULD_NOT_QUALIFY_NAME: the short form can work only through a new import.
			if(nameResolution == null 
					|| (nameResolution.getProblems().size() == 1
							&& (((ResolutionProblem)nameResolution
											.getProblems().get(0))
											.getCategory() == ResolutionProblem.COULD_NOT_RESOLVE
									|| ((ResolutionProblem)nameResolution
											.getProblems().get(0))
											.getCategory() == ResolutionProblem.COULD_NOT_QUALIFY_NAME))) {
				
				// If new import is to be added (caller asked for this 
				// new import), then we check if part of name before last '.' is
				// actually a package, if its package then only we do this,
				// else skip it.
				if(addNewImports && isPackage(nameAsString, nameToProcess)) {
					// Only the suffix's first segment is imported; any later segments stay in the
					// name.
					int firstIndexOfDot = name.indexOf('.');
					String newName = firstIndexOfDot != -1 ? name
							.substring(0, firstIndexOfDot) : name;
					
					addImport(nameAsString + '.' + newName);
					dequalifyNameTo(nameToProcess, name);
					
					break;
				}
				
				// No import can be made for this suffix, so the next longer one is tried.
				continue;
			} else if(nameResolution.getQualifiedType() != null) { // Found .. ?
				String resolvedName = nameResolution.getQualifiedType()
						.getTypeNameAsString();
				
				// Rewritten only if the short form resolves to this same type. Either way, no
				// longer suffix is tried.
				if(resolvedName.equals(nameToProcess.getName()))
					dequalifyNameTo(nameToProcess, name);
				break;
			} else if(isPackage(nameAsString, nameToProcess)) {// Check for pkg? 
				break;
			}
		}
	}
	
	protected void addImport(String importName) {
		ASTNode importDeclaration = 
			nodeToDequalify.getAST().getTopLevel()
					.addImport(new ImportTypeName(TypeName.getTypeName(importName), false));
		
		// Registers the import in the resolver's symbol table, so names resolved later in this run
		// see it.
		if(resolver instanceof TypeResolver)
			((TypeResolver)resolver).getAugmentedSymbolTable()
					.processSingleTypeImport(importName, importDeclaration);
		else
			createNewResolverIfNeeded(nodeToDequalify.getAST());
	}
	
	protected void dequalifyNameTo(Name nameToProcess, String dequalifiedName) {
		if(nameToProcess.getName().equals(dequalifiedName))
			return;
		   
		nameToProcess.setName(dequalifiedName);
	}
	
	/**
	 * Returns null when the enclosing type cannot be loaded.
	 */
	protected NameResolution resolve(Name name) {
		
		JavaType enclosingType = null;
		try {
			enclosingType = loader.getEnclosingJavaTypeForASTNode(name);
		} catch (JavaTypeLoaderException e) {
			return null;
		}
		
		return resolve(name, enclosingType);
	}
	
	private NameResolution resolve(Name name, JavaType enclosingType) {
		// This will also remove all old transient nodes that live inside 
		// this @param name.
		resolver.removeResolution(name);
		NameResolution resolution = 
				(NameResolution) resolver.resolveThis(enclosingType, name);
		
		return resolution;
	}
	
	private NameResolution resolve(Name name, JavaType enclosingType, int currentOffset) {
		// This will also remove all old transient nodes that live inside 
		// this @param name.
		resolver.removeResolution(name);
		NameResolution resolution = 
				(NameResolution) resolver.resolveThis(enclosingType, name, currentOffset);
		
		return resolution;
	}
	
	private ASTNode getNameNodeForString(String nameAsString) {
		// Create (Scanner and) Parser and parse the passed string.
		DefaultScanner scanner = new DefaultScanner(new JavaSourceString(nameAsString));
		
		JavaParser jParser = new JavaParser(scanner);
		
		// We know that we have a expression here ?
		jParser.parseExpression();
		
		// The parse root is cast to Name, so the string must be a plain dotted name.
		Name nameNode = 
			(Name) jParser.getASTBuilder().getAST().getRoot();
		new DefaultType().setName(nameNode);
		
		return nameNode;
	}
	
	/**
	 * Returns the part of qualifiedName before name and its dot: Map in java.util.Map gives
	 * java.util. Returns the whole name when both are equal, and null when name is not a suffix.
	 */
	private String getQualifier(String name, String qualifiedName) {
		if(qualifiedName.equals(name))
			return qualifiedName;
		
		if(qualifiedName.endsWith(name))
			return qualifiedName.substring(0, 
					qualifiedName.lastIndexOf(name) - 1);
		
		return null;
	}
	
	/**
	 * Joins tokens from the last one outward: tokens a, b, C give C, b.C, a.b.C.
	 */
	protected List getNameParts(Name name) {
		String[] nameParts = StringUtilities.tokenize(name.getName());
		List nameList = new ArrayList(nameParts.length);
		
		String currentName = null;
		for (int i = nameParts.length - 1; i >= 0; i--) {
			if(currentName == null) {
				currentName = nameParts[i];
			} else {
				currentName = nameParts[i] + '.' + currentName;
			}
			nameList.add(currentName);
		}
		
		return nameList;
	}
	
	private boolean isPackage(String nameAsString, Name name) {
		// Called only for keys of qualifiedNames, so the lookup finds a package Name.
		Name nameToCheck = (Name) qualifiedNames.get(name);
		if(nameToCheck.getName().equals(nameAsString))
			return true;
		
		return false;
	}
	
	class QualifiedNamesVisitor extends ASTVisitorAdapter {
		
		public boolean visit(Name node) {
			// Only qualified names that resolve to a type with no problems are collected.
			if(node.isQualified()){
				NameResolution resolution = resolve(node);
				
				if(resolution == null
						|| resolution.getQualifiedType() == null 
						|| resolution.getType() != NameResolution.TYPE_NAME 
						|| resolution.getProblems().size() != 0){
					return true;
				}
				
				// The package part is the first name below this one that resolves as a package.
				nameVisitor.pkgName = null;
				node.deepVisit(nameVisitor);
				Name pkgName = nameVisitor.getPkgName();
				
				if(pkgName == null) { // Error node
					return true;
				}
				
				qualifiedNames.put(node, pkgName);
			}
			
			return true;
		}
		
		public boolean preVisit(ImportDeclaration importDeclaration) {
			return false;
		}
		
		public boolean visit(PackageDeclaration packageDeclaration) {
			return true;
		}
		
	}
	
	class FindPackageNameVisitor extends ASTVisitorAdapter {
		
		/**
		 * Cleared before each search and set when a package name is found.
		 */
		private Name pkgName;
		
		public Name getPkgName() {
			return pkgName;
		}
		
		public boolean visit(Name node) {
			NameResolution resolution = resolve(node);
			
			int category = resolution == null ? 0 : resolution.getType();
			
			// 10 is the resolution type of a package name
			if(category == 10) {
				pkgName = node;
				// Stops descent at the first package name reached.
				return false;
			}
			
			return true;
		}
		
	}
	
}
