package com.melnotec.util.java.parser.ast.completion;

public class PackageCompletor extends StatementCompletor {

	protected CompletionScanner getCompletionScanner(
			EnclosingContext context) {
		
		return new StatementCompletionScanner(context.packageDeclaration.getContent(), context.packageDeclaration.getSourceRange(), context.site);
	}

	protected CompletionProvider.Completion handle(CompletionContext completionContext) {
		if (completionContext == null) return null;
		
		// IN_THIS_CONTEXT_LOCAL yields nothing in a package declaration. Otherwise the type and
		// package-name flags are both set before the superclass handles it.
		if (completionContext.type == CompletionConstants.IN_THIS_CONTEXT_LOCAL) {
			return null;
		}
		
		completionContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
		completionContext.controlFlags.set(CompletionConstants.PACKAGE_NAME_CONTROL_FLAG);
		
		return super.handle(completionContext);
	}
}
