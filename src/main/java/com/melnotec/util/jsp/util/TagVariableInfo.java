/*
 * Holds one scripting variable of a tag: its class, whether its name comes from an attribute,
 * whether it is declared, its scope and its description. TLDInfoCache fills one per variable.
 */
package com.melnotec.util.jsp.util;

public class TagVariableInfo
{
	private String variableClass;
	private boolean declared;
	private boolean nameFromAttribute;
	private String scope;
	private String description;
	
	public TagVariableInfo(
		String variableClass,
		boolean nameFromAttribute)
	{
		this.variableClass = variableClass;
		this.nameFromAttribute = nameFromAttribute;
	}

	public String getVariableClass()
	{
		return this.variableClass;
	}

	public boolean isDeclared()
	{
		return this.declared;
	}
	
	public boolean isNameFromAttribute()
	{
		return this.nameFromAttribute;
	}
	
	public String getScope()
	{
		return this.scope;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public void setDeclared(boolean declared)
	{
		this.declared = declared;
	}		
	
	public void setScope(String scope)
	{
		this.scope = scope;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * scope must be set before this is called because it is dereferenced. Matching ignores case,
	 * so nested and NESTED both count.
	 */
	public boolean hasScopeNestedInTag()
	{
		if(this.scope.equalsIgnoreCase("nested"))
			return true;
		return false;
	}
	
	public boolean hasScopeFromTagBegin()
	{
		if(this.scope.equalsIgnoreCase("AT_BEGIN"))
			return true;
		return false;
	}
	
	public boolean hasScopeFromTagEnd()
	{
		if(this.scope.equalsIgnoreCase("AT_END"))
			return true;
		return false;
	}

}
