/*
 * Callback interface whose fileIncluded method receives a file path.
 */
package com.melnotec.jsp.api;

public interface IncludeDirectiveListener {
	public void fileIncluded(String filepath);
}
