/*
 * Builds a scanner over the enclosing statement when there is one, and otherwise over the root's
 * whole source range.
 */
package com.melnotec.util.java.parser.ast.completion;

public class ProblemCompletor extends StatementCompletor {

	protected CompletionScanner getCompletionScanner(EnclosingContext context) {
		if (context.leastEnclosingStatement != null)
			return super.getCompletionScanner(context);

		return new StatementCompletionScanner(context.leastEnclosingNode.getContent(), context.leastEnclosingNode.getRoot().getSourceRange(), context.site);
	}

}
