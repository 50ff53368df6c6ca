/*
 * Offers keyword and name completions while the cursor sits in a class or interface header. A
 * TypeHeaderCompletionScanner classifies the cursor position into a completion context. It is
 * built from the least enclosing node's content and the enclosing type's source range. handle then
 * dispatches on that context's type to a builder that fills a Completion with fixed keyword lists
 * or the top-level type name. Any other context type is passed to the superclass. Type name
 * completion reads the inherited enclosingContext field rather than its argument, so it depends on
 * that field describing the same request.
 */
package com.melnotec.util.java.parser.ast.completion;

import java.util.Arrays;
import java.util.List;

public class TypeHeaderCompletor extends StatementCompletor {
	/**
	 * These fixed-size lists are handed to every completion by reference, so setting an element
	 * through one completion would change it for all later ones.
	 */
	private static final List MODIFIER_TYPE_COMPLETION_LIST = Arrays.asList(new String[]{"public", "abstract" , "final" , "strictfp" , "static" , "class" , "interface"});
	private static final List EXTENDS_IMPLEMENTS_COMPLETION_LIST = Arrays.asList(new String[]{"extends" , "implements"});
	private static final List EXTENDS_COMPLETION_LIST = Arrays.asList(new String[]{"extends"});
	private static final List IMPLEMENTS_COMPLETION_LIST = Arrays.asList(new String[]{"implements"});

	protected CompletionScanner getCompletionScanner(EnclosingContext context) {
		return new TypeHeaderCompletionScanner(context.leastEnclosingNode.getContent(), context.leastEnclosingType.getSourceRange(), context.site);
	}

	
	/**
	 * Apart from a null context, only the type name branch returns null here; what the default
	 * branch returns is up to the superclass.
	 */
	protected CompletionProvider.Completion handle(CompletionContext context) {
		if(context == null) return null;
		switch(context.type) {
			case CompletionConstants.MODIFIER_TYPE_TOKEN_COMPLETION:
				return handleModifierTypeTokenCompletion(context);
			case CompletionConstants.EXTENDS_IMPLEMENTS_TOKEN_COMPLETION:
				return handleExtendsImplemetnsTokenCompletion(context);
			case CompletionConstants.EXTENDS_TOKEN_COMPLETION:
				return handleExtendsTokenCompletion(context);
			case CompletionConstants.IMPLEMENTS_TOKEN_COMPLETION:
				return handleImplementsTokenCompletion(context);
			case CompletionConstants.TYPE_NAME_COMPLETION:
				return handleTypeNameCompletion(context);
			default:
				return super.handle(context);
		}
	}



	private CompletionProvider.Completion handleImplementsTokenCompletion(CompletionContext context) {
		CompletionProvider.Completion completion = new CompletionProvider.Completion(context);
		completion.symbols = IMPLEMENTS_COMPLETION_LIST;
		return completion;
	}

	private CompletionProvider.Completion handleExtendsTokenCompletion(CompletionContext context) {
		CompletionProvider.Completion completion = new CompletionProvider.Completion(context);
		completion.symbols = EXTENDS_COMPLETION_LIST;
		return completion;
	}



	private CompletionProvider.Completion handleExtendsImplemetnsTokenCompletion(CompletionContext context) {
		CompletionProvider.Completion completion = new CompletionProvider.Completion(context);
		completion.symbols = EXTENDS_IMPLEMENTS_COMPLETION_LIST;
		return completion;
	}


	/**
	 * Offers the file's top-level type name: a top-level name Foo yields the one-element list
	 * [Foo]. Returns null when no top-level name is known, and also for any node inside another
	 * type, which falls through to the final return.
	 */
	private CompletionProvider.Completion handleTypeNameCompletion(CompletionContext context) {
		if(enclosingContext.leastEnclosingNode.getAST().getTopLevel().getTopLevelTypeName() == null) {
			return null;
		} else if(enclosingContext.leastEnclosingNode.getEnclosingType() != null) {
			//-- this is an inner/local/anonymous type
		} else {
			String topLevelTypeName = enclosingContext.leastEnclosingNode.getAST().getTopLevel().getTopLevelTypeName();
			CompletionProvider.Completion completion = new CompletionProvider.Completion(context);
			completion.symbols = Arrays.asList(new String[]{topLevelTypeName});
			return completion;
		}
		return null;
	}
	
	private CompletionProvider.Completion handleModifierTypeTokenCompletion(CompletionContext context) {
		CompletionProvider.Completion completion = new CompletionProvider.Completion(context);
		completion.symbols = MODIFIER_TYPE_COMPLETION_LIST;
		return completion;
	}

}
