package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * Provides completion functionality for java source.
 * 
 * @see com.melnotec.util.java.parser.ast.completion.CompletionProvider.Completion
 */
public class CompletionProvider {

	/**
	 * Provides code completion for the specified site, letting the
	 * completion type be determined.
	 * 
	 * @see com.melnotec.util.java.parser.ast.completion.CompletionProvider.Completion
	 * @param topLevel A compilation unit containing the specified site
	 * @param loader Used for accessing all types across the compilation unit boundaries
	 * @param resolver Resolver to be used for compilation unit
	 * @param site The site, relative to the beginning of the source, where the caret
	 * is currently positioned.
	 * @return A Completion object containing the control information and
	 * symbols for the specified site or null if no relevant completion 
	 * information is found at the specified position.
	 */
	public Completion provideCodeCompletion(ASTNode topLevel, JavaTypeLoader loader, Resolver resolver,
			                                int site) {
		// -1 leaves the completion type unspecified. It is passed unchanged to the completors.
		return provideCodeCompletion(topLevel, loader,  resolver, site, -1);
	}

	/**
	 * Provides code completion for the specified site. No completion is
	 * provided if the site lies within one of the nodes excluded below.
	 * 
	 * @see com.melnotec.util.java.parser.ast.completion.CompletionProvider.Completion
	 * @param topLevel A compilation unit containing the specified site
	 * @param loader Used for accessing all types across the compilation unit boundaries
	 * @param resolver Resolver to be used for compilation unit
	 * @param site The site, relative to the beginning of the source, where the caret is currently positioned.	 
	 * @param completionType Passed on to the completors of the enclosing context.
	 * @return A Completion object containing the control information and
	 * symbols for the specified site or null if no relevant completion 
	 * information is found at the specified position.
	 */
	public Completion provideCodeCompletion(ASTNode topLevel, JavaTypeLoader loader, Resolver resolver,
			                                int site, int completionType) {
		try {
			EnclosingContext context = getEnclosingContext (topLevel, loader, resolver, site);		
			ASTNode leastEnclosingNode = context.leastEnclosingNode;
			// The ancestor walk runs only when the innermost node actually covers the site.
			// Otherwise EnclosingContext decides alone.
			if ( leastEnclosingNode.getSourceRange().contains (site)) {
				// Any ancestor of node type COMMENT, JAVADOC or STRINGLITERAL suppresses completion,
				// not only the innermost node.
				while ( leastEnclosingNode != null) {
					switch (  leastEnclosingNode.getNodeType()) {
						// no completion inside these nodes
						case ASTNode.COMMENT:			
						case ASTNode.JAVADOC:
						case ASTNode.STRINGLITERAL:					
							return null;
						default:
							break;
					}
					leastEnclosingNode = leastEnclosingNode.getParent();
				}
			}

			// getCompletion repeats the check for these three node types, but only on the
			// innermost node.
			return context.getCompletion (completionType);
		} catch ( Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private EnclosingContext getEnclosingContext (ASTNode topLevel, JavaTypeLoader loader, Resolver resolver, int site) {
			return new EnclosingContext ( topLevel, loader, resolver, site);
	}
		
	/**
	 * Returns a ParamCompletion for the currently typed zero based parameter
	 * index of the enclosing method invocation.
	 * 
	 * @param topLevel A compilation unit containing the specified site
	 * @param loader Used for accessing all types across the compilation unit boundaries
	 * @param resolver Resolver to be used for compilation unit
	 * @param site The site, relative to the beginning of the source, where the caret is currently positioned.	
	 * @return ParamCompletion object containing the param types, param index
	 * and the relevant symbols, or null if it could not be computed.
	 */
	public ParamCompletion provideParamCompletion (ASTNode topLevel, JavaTypeLoader loader, Resolver resolver, int site) {
		// This skips the excluded-node walk. Exceptions from building the context propagate, while
		// failures inside the completor yield null.
		return getEnclosingContext (topLevel, loader, resolver, site).getParamCompletion();
	}
	
	/**
	 * Returns completion for all java types currently accessible for the specified site.
	 * 
	 * @see com.melnotec.util.java.parser.ast.completion.CompletionProvider.Completion
	 * @return Completion object containing all the types for the caret position,
	 * or null if no completion is found for the specified site.
	 */
	public Completion provideAllClassesCompletion ( ASTNode topLevel, JavaTypeLoader loader, Resolver resolver, int site ) {
		// This also skips the ancestor walk. getCompletion still rejects the three excluded node
		// types when one of them is the innermost node.
		return getEnclosingContext (topLevel, loader, resolver, site).getAllClassesCompletion();
	}
	
	/**
	 * Defines an interface that allows for retrieval of relevant java symbols
	 * for a specified site in the source.
	 * Users should make no assumptions about the behaviour of this class
	 * if its contents are modified.
	 */
	public static class Completion implements CompletionConstants {


		/**
		 * Package private so that completors fill these in directly. The getters hand out the
		 * stored objects as they are.
		 */
		List symbols;
		int type;
		BitSet controlFlags;
		TypeName typeName;
	
		public Completion () {}
		
		public Completion (CompletionContext context) {
			// Shares the context's BitSet rather than copying it, so later flag changes on the
			// context show here too.
			this.controlFlags = context.controlFlags ;
			this.type = context.type;	
		}
		
		/**
		 * Returns a list of symbols that describes the code completion
		 * of a specific site in a source string. If no symbols exist
		 * for the specified site, this method returns an empty list.
		 */
		public List getSymbols () {
			if ( symbols == null)
				return Collections.EMPTY_LIST;
			return symbols;
		}
	
		/**
		 * Returns the completion type. It determines the semantics of this object.  
		 */
		public int getType () {
			return type;
		}
	
		/**
		 * Control flags associated with this object; the bit indexes are
		 * the control flag constants of CompletionConstants.
		 */
		public BitSet getControlFlags () {
			// The stored set is returned, so flag changes by a caller alter this completion.
			return controlFlags;
		}
		
		public TypeName getTypeName () {
			return typeName;
		}
	}
	
	
	/**
	 * Completion with separate package and type symbol lists. Both stay null until a completor
	 * sets them, with no empty-list fallback as in getSymbols.
	 */
	public static class PackageCompletion extends Completion {
		
		List packageSymbols ;
		List typeSymbols; 
		
		public PackageCompletion ( CompletionContext context ) {
			super ( context );
		}
		
		public List getPackageSymbols() {
			return packageSymbols;
		}
		
		public List getTypeSymbols() {
			return typeSymbols;
		}
	}
	
	/**
	 * A completion object that defines the method parameter index and method
	 * parameter types for the param being typed in the concerned parameter list.
	 * 
	 * @see com.melnotec.util.java.parser.ast.completion.CompletionProvider.ParamCompletion#getParamIndex()
	 * @see com.melnotec.util.java.parser.ast.completion.CompletionProvider.ParamCompletion#getParamTypeNames()
	 */
	public static class ParamCompletion extends Completion {

		int paramIndex ;
		List paramTypeNames;
		List filteredSymbols;
		
		/**
		 * Returns the zero based parameter index of the enclosing
		 * method invocation that is currently being typed.
		 */
		public int getParamIndex() {
			return paramIndex;
		}
		
		/**
		 * Returns the parameter type names of the enclosing method invocation
		 * for the param that is currently being typed.
		 */
		
		public List getParamTypeNames() {
			return paramTypeNames;
		}
		
		/**
		 * Returns a list of symbols that can be potentially assigned
		 * to the param that is currently typed.
		 */
		public List getFilteredSymbols ()
		{
			// May be null. Unlike getSymbols, there is no empty-list fallback.
			return filteredSymbols;
		}
	}

}
