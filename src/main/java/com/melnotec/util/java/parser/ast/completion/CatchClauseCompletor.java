/*
 * Reuses the statement completor's flow but scans only the enclosing catch clause, using its
 * content and source range and stopping at the context's site. It relies on EnclosingContext
 * having recorded a catch clause.
 */
package com.melnotec.util.java.parser.ast.completion;

/**
 * Code completion for try-catch clauses
 */
public class CatchClauseCompletor extends StatementCompletor {

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.completion.StatementCompletor#getCompletionScanner(com.melnotec.util.java.parser.ast.completion.EnclosingContext)
	 */
	protected CompletionScanner getCompletionScanner (EnclosingContext context) {
		return new StatementCompletionScanner ( context.catchClause.getContent(), 
											context.catchClause.getSourceRange(),
			                                context.site) ;
	}
	
}
