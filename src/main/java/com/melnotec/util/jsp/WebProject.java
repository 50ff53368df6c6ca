/*
 * Extends JavaProject with lookups that return a context name, a mapped tag-library URI,
 * WebXMLInfo and TLDInfo for each URI, plus a root-relative path check.
 */
package com.melnotec.util.jsp;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.jsp.util.TLDInfo;
import com.melnotec.util.jsp.util.WebXMLInfo;

public interface WebProject extends JavaProject {
	public String getMappedTagLibURI (String tagLibURI);
	public String getContextName ();
	public WebXMLInfo getWebXMLInfo ();
	public TLDInfo getTLDInfo (String tagLibURI);
	public boolean isValidRootRelativePath (String relativePath);
}
