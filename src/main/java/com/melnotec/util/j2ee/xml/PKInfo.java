package com.melnotec.util.j2ee.xml;

import java.util.List;

/**
 * Class is used to get and store information about Primary Key.
 *
 */
public class PKInfo
{
	private List cmpFieldList;
	private String pkClassName;
	private boolean isCompound = false;
		
	/**
	 * The list is stored by reference, so getPKcmpFields returns the caller's own list, and later
	 * changes to it show through.
	 */
	PKInfo(List cmpFieldList, String pkClassName, boolean isCompound)
	{
		this.cmpFieldList = cmpFieldList;
		this.pkClassName = pkClassName;
		this.isCompound = isCompound;
	}
	/**
	 * Returns List of cmp-field's.
	 */
	public List getPKcmpFields()
	{
		return cmpFieldList; 
	}
	
	/**
	 * Returns className of corresponding Java Type of cmp-field's.
	 */
	public String getPKClassName()
	{
		return pkClassName;
	}
	
	/**
	 * Returns whether Primary key is compound-key or not.
	 */
	public boolean isPKCompound()
	{
		return isCompound;
	}
	
	/**
	 * To String implementation
	 */
	public String toString() 
	{
		// The values are printed on separate lines between two star rules.
		StringBuffer sb = new StringBuffer();

		sb.append("*****************************************")
		  .append("cmpFieldList is \n").append(cmpFieldList).append("\n")
		  .append("pkClassName is \n").append(pkClassName).append("\n")
		  .append("isCompound is \n").append(isCompound).append("\n")
		  .append("*****************************************");
		  
		return sb.toString();
	}
}
