/*
 * Serializable holder for one login module's class name, control flag and options map; the flag
 * and options can be replaced after construction.
 */
package com.melnotec.services.security;

import java.io.Serializable;
import java.util.Map;

/**
 * This class holds the class name, flag and options of a login module.
 **/

public class LoginModuleData implements Serializable {
	private String className;
	private String flag;
	/**
	 * The map is kept and returned by reference, so later changes to it are seen here.
	 */
	private Map options;

	public LoginModuleData(String className,String flag,Map options) {
		this.className = className;
		this.flag = flag;
		this.options = options;
	}

	public String getClassName() {
		return className;
	}

	public String getFlag() {
		return flag;
	}

	public void setOptions(Map options) {
		this.options = options;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public Map getOptions() {
		return options;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Output begins with a newline and indents each part by two tabs.
		buf.append("\n\t\tClassName ").append(className).append("\n\t\t").append("Flag ").append(flag).append("\n\t\t");
		buf.append("Options ").append(options);
		return buf.toString();
	}
}
