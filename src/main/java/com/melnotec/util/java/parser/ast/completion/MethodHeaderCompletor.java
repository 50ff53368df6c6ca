/*
 * Completes inside a method header using MethodHeaderCompletionScanner. The reported context goes
 * to modifier-and-type completion or to method-name completion; every other type goes to
 * StatementCompletor, and a null context gives null.
 */
package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.parser.util.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class MethodHeaderCompletor extends StatementCompletor {
	
	private static final Collection METHOD_MODIFIERS = Arrays.asList(new String[] { 
			"public", "protected", "private", "abstract",
			"static", "final", "strictfp", "native", "synchronized"
	});

	protected CompletionScanner getCompletionScanner(
		EnclosingContext context) {
		// With no enclosing method declaration, the range runs from the site to the end of the
		// root's source range. A root count of 500 and a site of 120 give Range(120, 380).
		return new MethodHeaderCompletionScanner(context.leastEnclosingNode
				.getContent(),
				context.leastEnclosingMethodDeclaration == null ? new Range(
						context.site, context.leastEnclosingNode.getRoot()
								.getSourceRange().getCount()
								- context.site) : context.leastEnclosingMethodDeclaration
						.getSourceRange(), context.site);
	}

	protected CompletionProvider.Completion handle(CompletionContext completionContext) {
		if (completionContext == null) return null;
		
		switch (completionContext.type) {
			case CompletionConstants.IN_METHOD_MODIFIER_TYPES :
				return handleMethodModifierTypesCompletion(completionContext);
			case CompletionConstants.METHOD_NAME_COMPLETION :
				return handleMethodNameCompletion(completionContext);
			default:
				return super.handle(completionContext);
		}
	}

	private CompletionProvider.Completion handleMethodModifierTypesCompletion(CompletionContext completionContext) {
		CompletionProvider.Completion completion = getTypesCompletion(enclosingContext.loader, getAST(enclosingContext), completionContext);
		if (completion.symbols != null) {
			// The list is copied before the modifier keywords are appended, so
			// getTypesCompletion's list is left untouched. A null symbols list gets no keywords.
			completion.symbols = new ArrayList(completion.symbols);
			completion.symbols.addAll(METHOD_MODIFIERS);
		}
		return completion;
	}

	private CompletionProvider.Completion handleMethodNameCompletion(
			CompletionContext completionContext) {
		// Always null, so METHOD_NAME_COMPLETION (before the method name) yields no suggestions.
		return null;
	}
}
