package com.melnotec.util.java.parser.ast.completion;

/**
 * Completion in between methods, directly in the type scope. Provides no completion.
 */
public class BetweenMethodsCompletor extends StatementCompletor {

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.parser.ast.completion.StatementCompletor#getCompletions(com.melnotec.util.java.parser.ast.completion.EnclosingContext, int)
	 */
	public CompletionProvider.Completion getCompletions(
			EnclosingContext context, int offset) {				
		// Always null, so sites routed here get no completion.
		return null;
	}
}
