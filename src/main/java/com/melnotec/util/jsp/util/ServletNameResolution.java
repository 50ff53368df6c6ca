package com.melnotec.util.jsp.util;

/**
 * Gives the servlet path of a JSP node and whether it is a JSP file.
 * 
 */
public interface ServletNameResolution {
	public boolean isJSPFile();
	public String getServletPath();
}
