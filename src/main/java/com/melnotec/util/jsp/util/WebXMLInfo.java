package com.melnotec.util.jsp.util;

import java.util.Map;

/**
 * Information abt a given web.xml file.
 * 
 *
 */
public interface WebXMLInfo
{
	/* a given webxml has associated maps, among them:
	 * tagLibMap, tells whether a given taglib uri is
	 * mapped to a TLD file
	 * servletMap gives whether a given servlet maps to a 
	 * given JSP page
     */
	public Map getTagLibMap();
	public Map getServletMap();
	
	public ServletNameResolution resolve(String jspFile); 
	public Map getServletNameFileMap();
	public long getWebXMLLastModified();
	/**
	 * Returns the servlet url mapped to the servlet of
	 * a given JSP file
	 * @param jspFile , the jsp page file , it can be the full file name with the context path
	 * i.e. /JSPPage.jsp or just the filename , i.e. JSPPage.jsp 
	 * @return String servletMappedUrl, if no servlet maps to the file
	 * returns null
	 */
	public String getServletMappedURI(String jspFile);
}
