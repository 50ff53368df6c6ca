package com.melnotec.util.jsp.parser.ast.printer;

import com.melnotec.util.java.parser.ast.printer.FormattingOptions;

/**
 * Formatting options that can be used by the printer engine. These options are only parameters
 * that can be used. So the printer engine may or maynot be able to follow/obey these "rules". 
 *
 */
public interface JSPFormattingOptions extends FormattingOptions {
	
    /**
     * space after '%=' and 'jsp:scriplet ...>' 
     */
    public boolean isSpaceAfterExpressionStart();
    
    
    /**
     * space before '%>' and </jsp:scriplet>. 
     */
    public boolean isSpaceBeforeExpressionEnd();

    
    /**
     * Whether imports are added to an existing page directive.
     */
    public boolean isAddImportToExistingPageDirective();

    /**
     * Like every option in this interface, this is only a hint the printer engine may not obey.
     */
    public boolean isNewPageDirectivePerAttribute();
    
	/**
	 * This refers to adjacent jsp declaration blocks not java code blocks.
	 * @return a flag indicating if jsp declaration blocks be merged into one.
	 */
	public boolean isMergeAdjacentDeclarations();

	/**
	 * Some scriplet blocks can be empty. If the flag is true, then these tokens 
	 * will be removed.
	 * @return a flag indicating if empty scriplet blocks be removed.
	 */
	public boolean isRemoveEmptyScriptlets();

	/**
	 * Some expression blocks can be empty. If the flag is true, then these tokens 
	 * will be removed.
	 * @return a flag indicating if empty expression blocks be removed.
	 */
	public boolean isRemoveEmptyExpressions();

	/**
	 * Some declaration blocks can be empty. If the flag is true, then these tokens 
	 * will be removed.
	 * @return a flag indicating if empty declaration blocks be removed.
	 */
	public boolean isRemoveEmptyDeclarations();

	/**
	 * Adjacent scriplets can be merged into one.
	 * @return true is scriplet blocks can be merged.
	 */
	public boolean isMergeAdjacentScriptlets();
	
	/**
	 * Say <% meaning declaration is a single line declaration block followed by a newline
	 */
	public boolean isNewLineBeforeDeclarationStart();

	/**
	 * single line declaration block folllowed by a newline then %>
	 * @return true if the extra new line is needed.
	 */
	public boolean isNewLineAfterDeclarationEnd();
	
	/**
	 * Say <% meaning a single line scriplet block followed by a newline
	 */
	public boolean isNewLineBeforeScriptletStart();

	/**
	 * single line scriplet block folllowed by a newline then %>
	 * @return true if the extra new line is needed.
	 */
	public boolean isNewLineAfterScriptletEnd();
	
	
}
