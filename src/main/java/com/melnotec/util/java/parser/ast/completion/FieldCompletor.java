/*
 * Supplies completions inside a field declaration. The scanner reads the content of the least
 * enclosing node, limited to the source range of the enclosing field declaration. A context of
 * type IN_FIELD_MODIFIERS_TYPE gets the usual type completions with the field modifier keywords
 * appended. Every other context type goes to StatementCompletor unchanged.
 */
package com.melnotec.util.java.parser.ast.completion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class FieldCompletor extends StatementCompletor {

	private static final Collection FIELD_MODIFIERS = Arrays.asList(new String[] {
				"public", "private", "protected", "static",
				"strictfp", "final", "volatile", "transient"
	});

	protected CompletionScanner getCompletionScanner(
			EnclosingContext enclosingContext) {
		return new FieldCompletionScanner(enclosingContext.leastEnclosingNode
				.getContent(), enclosingContext.leastEnclosingFieldDeclaration
				.getSourceRange(), enclosingContext.site);
	}

	protected CompletionProvider.Completion handle(CompletionContext completionContext) {
		switch (completionContext.type) {
		case CompletionConstants.IN_FIELD_MODIFIERS_TYPE:
			return handleFieldModifiersTypeCompletion(completionContext);
		default:
			return super.handle(completionContext);
		}
	}

	private CompletionProvider.Completion handleFieldModifiersTypeCompletion(CompletionContext completionContext) {
		CompletionProvider.Completion completion = getTypesCompletion(enclosingContext.loader, getAST(enclosingContext), completionContext);
		if (completion.symbols != null) {
			// The list is copied into a new ArrayList before the keywords are appended, so the
			// list returned by getTypesCompletion is not changed. When symbols is null, no
			// keywords are added.
			completion.symbols = new ArrayList(completion.symbols);
			completion.symbols.addAll(FIELD_MODIFIERS);
		}
		return completion;
	}

}
