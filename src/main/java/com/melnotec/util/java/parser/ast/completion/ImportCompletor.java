package com.melnotec.util.java.parser.ast.completion;

public class ImportCompletor extends StatementCompletor {

	protected CompletionScanner getCompletionScanner(
			EnclosingContext context) {
		return new StatementCompletionScanner(context.importDeclaration.getContent(), context.importDeclaration.getSourceRange(), context.site);
	}

	protected CompletionProvider.Completion handle(CompletionContext completionContext) {
		if (completionContext == null) return null;
		
		// Context type IN_THIS_CONTEXT_LOCAL gets no completion inside an import. Every other type
		// goes to the superclass with the type flag set.
		if (completionContext.type == CompletionConstants.IN_THIS_CONTEXT_LOCAL) {
			return null;
		}
		
		completionContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
		
		return super.handle(completionContext);
	}
}
