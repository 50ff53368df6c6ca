/*
 * Holds the rules for one tag attribute: whether it must be given and whether a runtime expression
 * may be its value, both fixed when built, plus a description that stays null until set.
 */
package com.melnotec.util.jsp.util;

public class TagAttributeInfo
{
	private boolean attributeRequired;
	private boolean rtExprAllowed;
	private String description;
	
	/**
	 * Both flags are fixed at construction; only the description has a setter.
	 */
	public TagAttributeInfo(
		boolean attributeRequired,
		boolean rtExprAllowed)
	{
		this.attributeRequired = attributeRequired;
		this.rtExprAllowed = rtExprAllowed;
	}

	public boolean isAttributeRequired()
	{
		return this.attributeRequired;
	}
	
	public boolean isRtExprAllowed()
	{
		return this.rtExprAllowed;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
}
