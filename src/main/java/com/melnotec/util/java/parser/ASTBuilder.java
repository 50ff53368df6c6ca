package com.melnotec.util.java.parser;

import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.ast.printer.AddImportHelper;
import com.melnotec.util.java.parser.ast.printer.Formatter;
import com.melnotec.util.java.parser.util.Range;

/**
 * An interface for AST Building. This implements the Builder pattern to build
 * the AST. <p/>It is responsible for specific node creation and also for the
 * association of the various node parts with the nodes.
 */
public interface ASTBuilder {
	/**
	 * Gets the AST object which a builder is responsible for building. <p/>It
	 * might return null if the builder has just been created or if the compile
	 * unit is not yet associated with the builder. <p/>The AST node returned
	 * here could be a compile unit or a type depending on what the parser was
	 * parsing. <p/>When a source file is being parsed, it'll be a compile unit
	 * and when a string of type declaration is being parsed, it'll be a type.
	 * 
	 * @return AST with which the builder is associated or null. May return the
	 *         actual AST in its current state which may not have been validated
	 *         by the compiler.
	 */
	AST getAST();

	/**
	 * Sets the factory for AST node creation. Node builders use this factory
	 * for creating AST nodes.
	 * 
	 * @param factory
	 *            An implementation of {@link ASTNodeFactory}.
	 */
	void setASTNodeFactory(ASTNodeFactory factory);

	/**
	 * Gets the {@link ASTNodeFactory} with which this builder is associated or
	 * null. Mainly meant for consumers of this API. Use this method to get the
	 * node factory and then use it to create new nodes.
	 * 
	 * @return The {@link ASTNodeFactory} with which this builder is associated
	 *         or null.
	 */
	ASTNodeFactory getASTNodeFactory();

	/**
	 * Receive syntax problems from the parser. It helps in differentiating
	 * different kinds of errors like syntax errors and scanning errors.
	 * 
	 * @param problem
	 *            the problem reported by the parser
	 */
	void consumeProblem(SyntaxProblem problem);

	/**
	 * Sets the formatter to be used to format expressions and statements as
	 * Strings.
	 * 
	 * @param formatter
	 *            An implementation of {@link Formatter}.
	 */
	void setFormatter(Formatter formatter);

	/**
	 * Gets the formatter with which the builder is associated or null. <br/>
	 * Mainly meant for consumers of this API. Use this method to get the
	 * formatter and then use it to format expressions and statements as
	 * Strings.<p/>
	 */
	Formatter getFormatter();

	/**
	 * Sets the {@link AddImportHelper} for the builder.
	 * 
	 * @param helper
	 *            An implementation of {@link AddImportHelper}
	 */
	void setAddImportHelper(AddImportHelper helper);

	/**
	 * Gets the {@link AddImportHelper} with which the builder is associated or
	 * null. <br/>Mainly meant for consumers of this API.
	 * 
	 * @return The {@link AddImportHelper} with which the builder is associated
	 *         or null.
	 */
	AddImportHelper getAddImportHelper();

	/**
	 * Sets the {@link AddBodyDeclarationHelper} for the builder.
	 * 
	 * @param helper
	 *            An implementation of {@link AddBodyDeclarationHelper}
	 */
	void setAddBodyDeclarationHelper(AddBodyDeclarationHelper helper);

	/**
	 * Gets the {@link AddBodyDeclarationHelper} the builder is associated with
	 * or null.
	 * 
	 * @return The {@link AddBodyDeclarationHelper} with which the builder is
	 *         associated or null.
	 */
	AddBodyDeclarationHelper getAddBodyDeclarationHelper();

	/**
	 * One problem passed to ASTBuilder.consumeProblem. getRecoveryType tells syntax errors, each
	 * with its recovery kind, apart from scanner errors.
	 */
	interface SyntaxProblem {
		/**
		 * Code that compares against these recovery codes depends on their exact values, so they
		 * must not be renumbered.
		 */
		static final int TOKEN_INSERTION_RECOVERY = 10;

		static final int TOKEN_DELETION_RECOVERY = 20;

		static final int MERGE_RECOVERY = 30;

		static final int SUBSTITUTION_RECOVERY = 40;

		static final int DELETION_RECOVERY = 50;

		static final int INSERTION_RECOVERY = 60;

		/**
		 * Returned for problems that were not syntax errors, so no recovery kind applies.
		 */
		static final int SCANNER_ERROR_NO_RECOVERY = 100;

		/**
		 * Returns the kind of error recovery performed. If the error was not a
		 * syntax error, then this method returns
		 * <code>SCANNER_ERROR_NO_RECOVERY</code>.
		 * 
		 * @return the kind of error recovery performed, or <code>SCANNER_ERROR_NO_RECOVERY</code>
		 *         if no recovery was performed
		 */
		int getRecoveryType();

		/**
		 * Returns the character position of the start of the token to which the
		 * error relates.
		 * 
		 * @return the index in the original file of the first character of the
		 *         erroneous token
		 */
		int getErrorTokenStart();

		/**
		 * Returns the number of characters of the token to which the error
		 * relates.
		 * 
		 * @return the length in characters of the erroneous token
		 */
		int getErrorTokenLength();

		/**
		 * Returns the range of characters to which the error relates.
		 * 
		 * @return the range of the erroneous token
		 */
		Range getErrorRange();

		/**
		 * Returns the parameters from this error. These give additional
		 * information and only make sense in the context of the error.
		 * 
		 * @return the parameters, or <code>null</code> if none
		 */
		Object[] getParams();
	}
}
