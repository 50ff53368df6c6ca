/*
 * Serializable pair of a context name and a start flag for an exploded application, both set once
 * in the constructor with no setters.
 */
package com.melnotec.services.web;

import java.io.Serializable;

public class ExplodedAppInfo implements Serializable
{
	private String contextName = null;
	private boolean start	   = true;

	public ExplodedAppInfo(String name,boolean start)
	{
		this.contextName = name;
		this.start		 = start;
	}

	public String getName()
	{
		return contextName;
	}

	public boolean isStart()
	{
		return start;
	}
}
