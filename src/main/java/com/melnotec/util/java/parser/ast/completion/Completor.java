package com.melnotec.util.java.parser.ast.completion;

/**
 * An interface that allows objects to provide completions in a specific scope.
 */
public interface Completor {
	
	/**
	 * Callers pass the completion type as the int argument. A null result means no completion.
	 */
	CompletionProvider.Completion getCompletions ( EnclosingContext context, int site);
}
