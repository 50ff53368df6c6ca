package com.melnotec.services.web;

import java.io.Serializable;

/**
 * 
 * This class wraps the information needed for web component alias 
 */
public class AliasInfo implements Serializable {
	/**
	 * aliasStarted defaults to true, but the constructor always overwrites it, so the status
	 * argument alone decides it.
	 */
	private boolean aliasStarted   = true;
	private String  docRoot		   = null;
	private String  name		   = null;

	/**
	 * Takes name before docRoot, the reverse of the field order; swapping the two strings still
	 * compiles.
	 */
	public AliasInfo(String name,String docRoot,boolean status)
	{
		this.docRoot	  = docRoot;
		this.name		  = name;
		this.aliasStarted = status;
	}

	public String getDocRoot() {
		return docRoot;
	}
	
	public String getName() {
		return name;
	}

	public boolean isAliasStarted() {
		return aliasStarted;
	}
	
	/**
	 * toString method of the class used mainly for Debugging.
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return "name is "+name+" doc-root is "+docRoot+" status is "+aliasStarted;
	}
}
