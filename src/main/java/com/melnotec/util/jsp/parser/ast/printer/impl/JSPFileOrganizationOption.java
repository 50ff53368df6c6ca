package com.melnotec.util.jsp.parser.ast.printer.impl;

/**
 * One section of the file organization: the section key (page directives, taglib directives,
 * declarations) and whether that section is organized.
 */
public class JSPFileOrganizationOption
{
	private String key;

	private Boolean enabled;

	public JSPFileOrganizationOption(String key, Boolean enabled)
	{
		this.key = key;
		this.enabled = enabled;
	}
}
