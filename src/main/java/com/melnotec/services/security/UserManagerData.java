/*
 * Serializable holder for a user manager's class name and options map; only the options can be
 * replaced after construction.
 */
package com.melnotec.services.security;

import java.io.Serializable;
import java.util.Map;

/**
 * This class contains userManager data needed for the creation and initialization of UserManager.
 *
 **/

public class UserManagerData implements Serializable {
	private String className;
	private Map options;

	public UserManagerData(String className,Map options) {
		this.className = className;
		this.options = options;
	}

	public String getClassName() {
		return className;
	}

	public Map getOptions() {
		return options;
	}

	/**
	 * Replaces the stored map reference outright; nothing is copied or merged.
	 */
	public void setOptions(Map options) {
		this.options = options;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Output starts with a newline and indents by two tabs; options print through the map's
		// own toString, or as null.
		buf.append("\n\t\tClassName ").append(className).append("\n\t\t");
		buf.append("Options ").append(options);
		return buf.toString();
	}
}
