/*
 * Classifies the caret site within a parsed compilation unit and dispatches to a matching
 * completor. The constructor finds the innermost node at the site, then walks its parent chain
 * through processNode, which sets flags and records the innermost catch clause, statement, method,
 * field, initializer and type until a stopping node is reached. getCompletion picks a completor
 * from those flags in a fixed precedence, and the completors read the recorded nodes, loader, site
 * and lazily looked-up enclosing JavaType back from this object. getAllClassesCompletion and
 * getParamCompletion are further entry points over the same state.
 */
package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.CatchClause;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.Initializer;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.MethodInvocation;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.Statement;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.ast.visitors.FindLeastEnclosingNodeVisitor;
import com.melnotec.util.java.reflect.JavaType;

import java.lang.reflect.Modifier;

/**
 * The EnclosingContext contains the state of the site of code completion.
 * It defines the state of the scope where the call site ( where completion information is
 * requested ) lies.
 * 
 * This object simply depends on the 
 * enclosing node provided to it on initialization. Incorrect enclosing node passed to it
 * would result in undefined results.
 * 
 * @see com.melnotec.util.java.parser.ast.completion.CompletionProvider
 */
public class EnclosingContext {

	/**
	 * All flags start false; processNode sets most of them during construction, and
	 * getAllClassesCompletion sets provideAllClassNamesCompletion just before dispatch.
	 */
	boolean isInStaticContext, isInStatement, isInCatchClause, isInMethodHeader,
	        isInTypeHeader, isInPackageStatement,  isInImportStatement, isInBetweenMethods,
	        isInMethodBody, isInTypeBody, isInInitializerBody,
	        isInType, isInMethod, isInField, isInInitializer,
	        provideAllClassNamesCompletion;

	/**
	 * The initial user given enclosing node.
	 */
	ASTNode enclosingNode;
	/**
	 * May be null when neither search pass finds a node, in which case getCompletion returns null.
	 */
	ASTNode leastEnclosingNode;
	/**
	 * Each of these holds the first node of its kind met while walking upward, so it is the
	 * innermost one; processNode records a node only while the matching flag is still false.
	 */
	Statement leastEnclosingStatement;
	MethodDeclaration leastEnclosingMethodDeclaration;
	FieldDeclaration leastEnclosingFieldDeclaration;
	Initializer leastEnclosingInitializer;
	/**
	 * Either a TypeDeclaration or, for an anonymous class body, that body's parent node, which is
	 * why it is typed as ASTNode.
	 */
	ASTNode leastEnclosingType;
	
	/**
	 * Innermost catch clause; CatchClauseCompletor scans its content.
	 */
	CatchClause catchClause;
	MethodInvocation topMostMethodInvocation;
	PackageDeclaration packageDeclaration;
	ImportDeclaration importDeclaration;
	
	protected JavaTypeLoader loader;
	protected Resolver resolver;
	protected int site;
	/**
	 * Filled lazily by getEnclosingJavaType.
	 */
	protected JavaType enclosingJavaType;
	
	/**
	 * All classification happens here, so the fields must be assigned before
	 * constructConfiguration runs.
	 */
	public EnclosingContext ( ASTNode enclosingNode, JavaTypeLoader loader, Resolver resolver, int site) {
		this.enclosingNode = enclosingNode;
		this.loader = loader;
		this.resolver = resolver;
		this.site = site;		
		constructConfiguration  ( this.enclosingNode );
	}

	private void constructConfiguration (ASTNode enclosingNode) {
		leastEnclosingNode = findLeastEnclosingNode (enclosingNode, site);
		
		ASTNode current = leastEnclosingNode;
		// The walk stops at the first comment, Javadoc, anonymous class body, type, package or
		// import declaration, so nothing above the innermost type is recorded. For example, for a
		// statement in a method of a nested class the walk records the statement, the method and
		// the nested type, then stops before the outer type.
		while ( current != null) {
			if ( !processNode (current))
				break;
			
			current = current.getParent();
		}
	}

	private ASTNode findLeastEnclosingNode (ASTNode enclosingNode, int site) {
		// First search rejects whitespace nodes, except node type ASTPROBLEM. If that finds nothing,
		// the plain criteria are used.
		ASTNode node = findLeastEnclosingNode (enclosingNode, site, true);
		// The second pass means a site lying only in whitespace can still yield a node.
		if ( node == null)
			return findLeastEnclosingNode (enclosingNode, site, false);
		return node;
	}
	
	private ASTNode findLeastEnclosingNode (ASTNode enclosingNode, final int site,
			                                final boolean ignoreWhitespace) {
		// With ignoreWhitespace set, the overridden isValid never consults the default check: any
		// non-whitespace node or ASTPROBLEM node is accepted.
		FindLeastEnclosingNodeVisitor whitespaceVisitor = new FindLeastEnclosingNodeVisitor ( new FindLeastEnclosingNodeVisitor.DefaultFindCriteria ( site, 0) {
			public boolean isValid (ASTNode node) {
				if ( ignoreWhitespace)
					return ( !node.isWhitespace() || node.getNodeType() == ASTNode.ASTPROBLEM);
				return super.isValid ( node );
			}			
		});				
		return whitespaceVisitor.getFoundNode ( enclosingNode);
	}
	
	/**
	 * Returns false to stop the parent walk and true to keep climbing.
	 */
	private boolean processNode ( ASTNode node) {
		switch ( node.getNodeType()) {			
			// The walk continues past a catch clause, so the enclosing statement and method are
			// also recorded.
			case ASTNode.CATCHCLAUSE:
				if (! isInCatchClause ) {
					isInCatchClause = true;
					catchClause = (CatchClause) node;				
				}
				break;
			case ASTNode.COMMENT:
			case ASTNode.JAVADOC:
				return false;
			// Stops the walk, so an anonymous class body counts as the enclosing type even inside
			// a method. Unlike the TYPEDECLARATION case, isInBetweenMethods stays false.
			case ASTNode.ANONYMOUSCLASSBODYDECLARATION:
				if ( ! isInType ) {
					isInType = true;
					// For ANONYMOUSCLASSBODYDECLARATION the parent is taken as the enclosing type,
					// and the site counts as being in the type body.
					leastEnclosingType = node.getParent();
					isInTypeBody = true;				
				}
				return false;
			// isInInitializerBody separates a site in the body from one elsewhere in the
			// initializer; getCompletion returns null for the latter.
			case ASTNode.INITIALIZER:
				if ( ! isInInitializer ) {
					isInInitializer = true;
					if ( (( Initializer) node).getBody().getSourceRange().contains (site))
						isInInitializerBody = true;
					leastEnclosingInitializer =( Initializer) node;				
				}
				break;
			// Stops the walk, so a package site records no type.
			case ASTNode.PACKAGEDECLARATION:					
				isInPackageStatement = true;
				packageDeclaration = (PackageDeclaration) node;
				return false;
			case ASTNode.IMPORTDECLARATION:
				isInImportStatement = true;
				importDeclaration = (ImportDeclaration) node;
				return false;
			// The header test here uses containsClose, while the method header test uses contains.
			// isInBetweenMethods is true only when no initializer, field or method was met below,
			// for example a site in a class body outside any member.
			case ASTNode.TYPEDECLARATION:	
				if ( ! isInType ) {
					isInType = true;
					leastEnclosingType = (TypeDeclaration) node;
					if ( ((TypeDeclaration) leastEnclosingType).getHeaderRange().containsClose(site))
						isInTypeHeader = true;
					else {
						isInTypeBody = true;
						isInBetweenMethods  = !isInInitializer && !isInField &&
											  !isInMethod;
					}
				} 
				return false;
			// A site in the header sets only isInMethodHeader; any other site in the method counts
			// as the body.
			case ASTNode.METHODDECLARATION:
				if ( ! isInMethod ) {
					isInMethod = true;
					leastEnclosingMethodDeclaration = (MethodDeclaration) node;
					if ( leastEnclosingMethodDeclaration.getHeaderRange().contains(site)) {
						isInMethodHeader = true;
						break;
					}
					isInMethodBody = true;
				}				
				break;
			case ASTNode.FIELDDECLARATION:
				if ( ! isInField ) {
					isInField = true;
					leastEnclosingFieldDeclaration = (FieldDeclaration) node;
				}
				break;
			default:
				// Runs for every node type not listed above, recording the innermost Statement on
				// the chain.
				if ( node instanceof Statement  && ! isInStatement) {
					isInStatement = true;
					leastEnclosingStatement = (Statement) node;
				}
				break;
		}				
		return true;
	}
	
	/**
	 * The precedence is field, initializer, statement, method header, type header, import,
	 * package, problem node, then between-methods. An initializer site outside its body returns
	 * null without trying the later branches. completionType is passed through unchanged and is -1
	 * from getAllClassesCompletion.
	 */
	public CompletionProvider.Completion getCompletion(int completionType) {
		if ( leastEnclosingNode == null)
			return null;
		
		// Checks only the innermost node; this also covers getAllClassesCompletion, which reaches
		// getCompletion without the ancestor check in CompletionProvider.
		switch ( leastEnclosingNode.getNodeType()) {
		case ASTNode.COMMENT:
		case ASTNode.JAVADOC:
		case ASTNode.STRINGLITERAL:		
			return null;
		default:
			break;
		}
		
		if ( isInField) {
			return handleInFieldCompletion (completionType);
		}
		else if ( isInInitializer) {
			if ( isInInitializerBody)
				return handleInInitializerCompletion (completionType);
			return null;
		}			
		else if ( isInStatement) {			
			return handleInStatementCompletion (completionType);
		}
		
		else if ( isInMethodHeader) {
			return handleInMethodHeaderCompletion (completionType);	
		}		
		
		else if ( isInTypeHeader) {
			return handleInTypeHeaderCompletion (completionType);			
		}	
		else if ( isInImportStatement) {			
			return handleInImportStatementCompletion (completionType);
		}	
		else if ( isInPackageStatement) {			
			return handleInPackageStatementCompletion (completionType);
		}
		else if ( leastEnclosingNode.getNodeType() == ASTNode.ASTPROBLEM) {
			return handleInProblemCompletion (completionType);
		}
		else if ( isInBetweenMethods) {
			return handleInMethodHeaderCompletion (completionType);
		}	

		return null;	
	}
	
	private CompletionProvider.Completion handleInProblemCompletion(int completionType) {
		return new ProblemCompletor().getCompletions( this, completionType);
	}

	private CompletionProvider.Completion handleInStatementCompletion (  int completionType) {
		// A catch clause takes precedence over the do-statement check, even when the innermost
		// statement has type DOSTATEMENT.
		if ( isInCatchClause) {
			// leastEnclosingStatement is non-null in this branch because isInStatement is set
			// together with it.
			return handleInCatchClauseCompletion (  completionType);
		}
		else if ( leastEnclosingStatement.getNodeType() == ASTNode.DOSTATEMENT)
			return handleInDoStatementCompletion ( completionType);
		
		return new StatementCompletor().getCompletions(this, completionType);
	}
	
	private CompletionProvider.Completion handleInCatchClauseCompletion (  int completionType) {
		return new CatchClauseCompletor().getCompletions(this, completionType);
	}
	
	private CompletionProvider.Completion handleInDoStatementCompletion (  int completionType) {
		return new DoStatementCompletor().getCompletions(this, completionType);
	}
	
	private CompletionProvider.Completion handleInPackageStatementCompletion(  int completionType) {
		return new PackageCompletor().getCompletions(this, completionType);
	}
	
	private CompletionProvider.Completion handleInImportStatementCompletion (  int completionType) {
		return new ImportCompletor().getCompletions(this, completionType);
	}
	
	private CompletionProvider.Completion handleInInitializerCompletion (  int completionType) {
		return new StatementCompletor().getCompletions(this, completionType);	
	}
	
	private CompletionProvider.Completion handleInFieldCompletion (  int completionType) {		
		return new FieldCompletor().getCompletions(this, completionType);
	}

	private CompletionProvider.Completion handleInMethodHeaderCompletion (  int completionType) {
		return new MethodHeaderCompletor().getCompletions(this, completionType);									
	}
	
	private CompletionProvider.Completion handleInBetweenMethodsCompletion ( int completionType) {
		if ( leastEnclosingNode.getNodeType() == ASTNode.ASTPROBLEM) {
			System.out.println ( "Inside problem");
		}
		return new BetweenMethodsCompletor().getCompletions(this, completionType);									
	}
	
	private CompletionProvider.Completion handleInTypeHeaderCompletion (  int completionType) {		
		return new TypeHeaderCompletor().getCompletions(this, completionType);									
	}
	
	/**
	 * Returns the enclosing java type for the site. 
	 */
	public JavaType getEnclosingJavaType() {
		// Only a non-null result short-circuits, so a failed lookup is retried on the next call.
		if ( enclosingJavaType != null) //use caching
			return enclosingJavaType;
		
		try {
			enclosingJavaType = loader.getEnclosingJavaTypeForASTNode(leastEnclosingNode);
			// When the walk met no type declaration, for example at an import site, the lookup
			// falls back to the AST's top-level type. An anonymous class body sets
			// leastEnclosingType, so this fallback is skipped there.
			if ( enclosingJavaType == null && leastEnclosingType == null)
				return enclosingJavaType = loader.getEnclosingJavaTypeForASTNode( leastEnclosingNode.getAST().getTopLevel().getTopLevelType() );
			return enclosingJavaType;
		} catch ( Exception e) {
			// Any failure during the lookup yields null.
			return null;
		}
	}

	/**
	 * Because the walk stops at the innermost type, the recorded method, field and initializer all
	 * belong to that type; a static modifier on any one of them makes the context static.
	 */
	public boolean isInStaticContext() {
		if ( leastEnclosingMethodDeclaration != null && Modifier.isStatic(leastEnclosingMethodDeclaration.modifiers()))
			return true;
		if ( leastEnclosingFieldDeclaration != null && Modifier.isStatic(leastEnclosingFieldDeclaration.modifiers()))
			return true;
		if ( leastEnclosingInitializer != null && Modifier.isStatic(leastEnclosingInitializer.modifiers()))
			return true;
		return false;
	}

	/**
	 * Returns the ParamCompletion object for the enclosing method invocation
	 * at the site, or null if it could not be computed.
	 */
	public CompletionProvider.ParamCompletion getParamCompletion() {
		try {
			// Uses completion type -1 and casts the result; a failed cast or any other exception
			// is printed and yields null.
			return (CompletionProvider.ParamCompletion) new ParamCompletor ().getCompletions (this, -1);
		} catch ( Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}
	
	public CompletionProvider.Completion getAllClassesCompletion() {
		// Stays set on this object after the call, so later getCompletion calls on the same
		// context also see it.
		provideAllClassNamesCompletion = true;
		return getCompletion (-1);
	}


}
