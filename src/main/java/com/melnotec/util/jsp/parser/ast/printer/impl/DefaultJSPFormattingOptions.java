/*
 * Supplies fixed default values for every JSP formatting option, and the formatter's no-argument
 * constructor uses it. Each getter returns a constant, so the defaults cannot be changed at
 * runtime. The file organization is a static list of three entries in order: page directives,
 * taglib directives, then declarations, each enabled.
 */
package com.melnotec.util.jsp.parser.ast.printer.impl;

import com.melnotec.util.java.parser.ast.printer.impl.DefaultFormattingOptions;
import com.melnotec.util.jsp.parser.ast.printer.JSPFormattingOptions;

import java.util.ArrayList;
import java.util.List;

public class DefaultJSPFormattingOptions extends DefaultFormattingOptions implements
	JSPFormattingOptions
{
	public static final String PAGE_DIRECTIVES_KEY = "Page Directives"; //$NON-NLS-1$

	public static final String TAGLIB_DIRECTIVES_KEY = "Taglib Directives"; //$NON-NLS-1$

	public static final String JSP_DECLARATIONS_KEY = "Declarations"; //$NON-NLS-1$

	/**
	 * The static block fills this list once, and getFileOrganization returns this same instance,
	 * so a change to it is seen by every options object.
	 */
	public static final List DEFAULT_FILE_ORGANIZATION = new ArrayList();

	static
	{
		DEFAULT_FILE_ORGANIZATION.add(new JSPFileOrganizationOption(
				PAGE_DIRECTIVES_KEY, Boolean.TRUE));
		DEFAULT_FILE_ORGANIZATION.add(new JSPFileOrganizationOption(
				TAGLIB_DIRECTIVES_KEY, Boolean.TRUE));
		DEFAULT_FILE_ORGANIZATION.add(new JSPFileOrganizationOption(
				JSP_DECLARATIONS_KEY, Boolean.TRUE));
	}

	public boolean isReorganizeFile()
	{
		return true;
	}

	public List getFileOrganization()
	{
		return DEFAULT_FILE_ORGANIZATION;
	}

	public boolean isMergeAdjacentDeclarations()
	{
		return true;
	}

	public boolean isRemoveEmptyScriptlets()
	{
		return true;
	}

	public boolean isRemoveEmptyExpressions()
	{
		return true;
	}

	public boolean isRemoveEmptyDeclarations()
	{
		return true;
	}

	/**
	 * When this is true, the formatter splits a page directive with two or more attributes into
	 * separate directives, one per attribute.
	 */
	public boolean isNewPageDirectivePerAttribute()
	{
		return true;
	}

	public boolean isMergeAdjacentScriptlets()
	{
		return true;
	}

	public boolean isNewLineBeforeDeclarationStart()
	{
		return false;
	}

	public boolean isSpaceAfterExpressionStart()
	{
		return true;
	}

	public boolean isSpaceBeforeExpressionEnd()
	{
		return true;
	}

	public boolean isNewLineAfterDeclarationEnd()
	{
		return false;
	}

	public boolean isNewLineBeforeScriptletStart()
	{
		return false;
	}

	public boolean isNewLineAfterScriptletEnd()
	{
		return false;
	}

	public boolean isAddImportToExistingPageDirective()
	{
		return false;
	}
}
