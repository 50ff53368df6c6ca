/*
 * Holds what is known about one tag: its handler and TEI class names, body content, description,
 * and two maps keyed by name, one of attribute flags and one of scripting-variable details.
 * TLDInfoCache and TLDInfo's factory methods fill it through the add and set methods, and the list
 * methods derive their answers by walking the attribute map.
 */
package com.melnotec.util.jsp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Information for a Tag
 * 
 *
 */
public class TagInfo
{
	private String tagClassName;
	private String teiClassName;
	private String bodyContent;
	private String info;
	/**
	 * Keys are attribute names; a later add with the same name replaces the earlier entry.
	 */
	private HashMap attributeInfo;
	private HashMap variableInfo;

	public TagInfo(String tagClassName)
	{
		this.tagClassName = tagClassName;
		this.attributeInfo = new HashMap();
		this.variableInfo = new HashMap();
	}

	public String getTagClassName()
	{
		return this.tagClassName;
	}

	public String getTeiClassName()
	{
		return this.teiClassName;
	}

	public String getBodyContent()
	{
		return this.bodyContent;
	}

	public String getInfo()
	{
		return this.info;
	}

	public void setTeiClassName(String teiClassName)
	{
		this.teiClassName = teiClassName;
	}

	public void setBodyContent(String bodyContent)
	{
		this.bodyContent = bodyContent;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public void addAttributeInfo(
		String attributeName,
		TagAttributeInfo attributeInfo)
	{
		this.attributeInfo.put(attributeName, attributeInfo);
	}

	public void addVariableInfo(
		String variableName,
		TagVariableInfo variableInfo)
	{
		this.variableInfo.put(variableName, variableInfo);
	}

	/**
	 * Returns the internal map itself, so a caller that changes it changes this tag's attributes.
	 */
	public HashMap getAttributeInfo()
	{
		return this.attributeInfo;
	}

	public HashMap getVariableInfo()
	{
		return this.variableInfo;
	}

	/**
	 * Returns null for an attribute name never added.
	 */
	public TagAttributeInfo getInfoForAttribute(String attributeName)
	{
		if (this.attributeInfo.containsKey(attributeName)) {
			return (TagAttributeInfo) this.attributeInfo.get(attributeName);
		} else {
			return null;
		}
	}

	public TagVariableInfo getInfoForVariable(String variableName)
	{
		if (this.variableInfo.containsKey(variableName)) {
			return (TagVariableInfo) this.variableInfo.get(variableName);
		} else {
			return null;
		}
	}

	public List getValidAttributes()
	{
		Iterator iterator = this.attributeInfo.keySet().iterator();
		List l = new ArrayList(this.attributeInfo.size());
		while (iterator.hasNext()) {
			l.add(iterator.next());
		}
		return l;
	}

	/**
	 * Builds a new list on each call, in HashMap key order, keeping the names whose
	 * TagAttributeInfo reports required. With no required attributes the list is empty, not null.
	 */
	public List getMandatoryAttributes()
	{
		Iterator iterator = this.attributeInfo.keySet().iterator();
		List l = new ArrayList();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			if (((TagAttributeInfo) this.attributeInfo.get(o))
				.isAttributeRequired())
			{
				l.add(o);
			}
		}
		return l;
	}

	public List getAttributesAllowedToHaveRTEValues()
	{
		Iterator iterator = this.attributeInfo.keySet().iterator();
		List l = new ArrayList();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			if (((TagAttributeInfo) this.attributeInfo.get(o)).isRtExprAllowed())
			{
				l.add(o);
			}
		}
		return l;
	}

}
