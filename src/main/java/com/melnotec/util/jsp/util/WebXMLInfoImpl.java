/*
 * Reads a parsed web.xml once through WebModule and builds three lookups in the constructor: URL
 * pattern to the string it maps to, servlet name to its servlet-class or jsp-file, and the tag
 * library mappings. It also keeps the caller's modification time. getServletMappedURI tests a
 * request path against the patterns in a fixed order: exact, longest directory prefix, extension,
 * then default. If none match, it returns the path itself. resolve then turns a servlet name into
 * a ServletNameResolution that reports whether the target ends in ".jsp". Every field is assigned
 * only in the constructor, so the lookups need no call order after construction.
 */
package com.melnotec.util.jsp.util;

import com.melnotec.util.j2ee.xml.WebModule;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Element;

public class WebXMLInfoImpl implements WebXMLInfo {
	/**
	 * Stays -1 only until the constructor stores the caller's timestamp.
	 */
	private long webXMLLastModified = -1;
	private WebModule webModule;
	private Map servletMap;
	private Map tagLibMap;
	/**
	 * The key is the servlet name; the value is the servlet-class text, or the jsp-file text when
	 * the class text is blank.
	 */
	private Map servletNameFileMap; 
 
	public WebXMLInfoImpl(XmlDocument doc, long lastModified) {
		this.webXMLLastModified = lastModified;

		webModule = new WebModule(doc);

		servletMap = webModule.getAllServletMappings();
		Vector servletNames = webModule.getAllServletNames();
		Vector servletElems = webModule.getAllServlets();
		servletNameFileMap = new HashMap(0);
		
		// Names and elements are read by the same index, so both vectors must be parallel and
		// servletElems must be at least as long as servletNames.
		for (int servlets = 0; servlets < servletNames.size(); servlets++) {
			Element servlet  = (Element)servletElems.get(servlets);
			String  servletClassOrFileName = XMLUtil.getTextFor(servlet, "servlet-class");
			
			// A whitespace-only servlet-class falls back to jsp-file; a repeated servlet name
			// overwrites the earlier entry.
			if (servletClassOrFileName.trim().length() == 0) {
						servletClassOrFileName = XMLUtil.getTextFor(servlet, "jsp-file");
			} 
			
			servletNameFileMap.put( servletNames.get(servlets), servletClassOrFileName);		
		}
		
		tagLibMap     = webModule.getAllTagLibMappings();
	}
	/* (non-Javadoc)
	 * @see com.melnotec.util.jsp.util.WebXMLInfo#getTagLibMap()
	 */
	public Map getTagLibMap() {
		return tagLibMap;
	}
	/* (non-Javadoc)
	 * @see com.melnotec.util.jsp.util.WebXMLInfo#getServletMap()
	 */
	public Map getServletMap() {
		return servletMap;
	}
	/* (non-Javadoc)
	 * @see com.melnotec.util.jsp.util.WebXMLInfo#getServletNameFileMap()
	 */
	public Map getServletNameFileMap() {
		return servletNameFileMap;
	}

	private class ServletNameResolutionImpl implements ServletNameResolution {
		private String servletPath;

		public ServletNameResolutionImpl(String servletPath) {
			this.servletPath = servletPath;
		}

		/* (non-Javadoc)
		 * @see com.melnotec.util.jsp.util.ServletNameResolution#isJSPFile()
		 */
		public boolean isJSPFile() {
			// The suffix test is case-sensitive: "/a/b.jsp" gives true, "/a/b.JSP" gives false.
			return servletPath.endsWith(".jsp");
		}

		/* (non-Javadoc)
		 * @see com.melnotec.util.jsp.util.ServletNameResolution#getServletPath()
		 */
		public String getServletPath() {
			return servletPath;
		}
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.jsp.util.WebXMLInfo#resolve(java.lang.String)
	 */
	public ServletNameResolution resolve(String servletName) {
		// An unknown servlet name yields null rather than a resolution object.
		if (! (servletNameFileMap.containsKey(servletName)) ) {
			return null;
		}
		else {
			String filePath = (String )servletNameFileMap.get(servletName);
			return new ServletNameResolutionImpl(filePath);
		}
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.jsp.util.WebXMLInfo#getServletMappedURI(java.lang.String)
	 */
	public String getServletMappedURI(String requestedPath) {
		String servletMappedName = null;

		servletMappedName = checkExactMapping(requestedPath);
		if (servletMappedName != null) {
			return servletMappedName;
		}

		servletMappedName = checkDirectoryMapping(requestedPath);
		if (servletMappedName != null) {
			return servletMappedName;
		}

		servletMappedName = checkExtensionMapping(requestedPath);
		if (servletMappedName != null) {
			return servletMappedName;
		}

		servletMappedName = checkDefaultMapping(requestedPath);
		if (servletMappedName != null) {
			return servletMappedName;
		}

		// When nothing matches, the path comes back unchanged, so callers cannot use null to
		// detect a miss.
		return requestedPath;
	}

	private String checkExactMapping(String requestedPath) {
		// A path not starting with "/" fails every stage and is returned unchanged by
		// getServletMappedURI.
		if (!requestedPath.startsWith("/")) {
			return null;
		}
		Iterator it = servletMap.keySet().iterator();
		while (it.hasNext()) {
			String mapping = (String) it.next();
			if (isDirectoryMappingPattern(mapping)) {
				continue;
			}
			if (isExtensionMappingPattern(mapping)) {
				continue;
			}
			if (requestedPath.equals(mapping)) {
				return (String) servletMap.get(mapping);
			}
		}
		return null;
	}

	/**
	 * Reverses String order: a positive compareTo becomes negative and a negative one positive, so
	 * a TreeMap built with it iterates keys in descending lexicographic order; equal strings give
	 * 0.
	 */
	private class ServletMapComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			if (!(obj1 instanceof String && obj2 instanceof String)) {
				throw new IllegalArgumentException("Only Strings can be compared.");
			} else {
				String patternA = (String)obj1;
				String patternB = (String)obj2;

				int compareInt = patternA.compareTo(patternB);
				if(compareInt > 0){
				return -compareInt;
				} else {
					return Math.abs(compareInt);
				}
			}
		}
	}

	private String checkDirectoryMapping(String requestedPath) {
		if (!requestedPath.startsWith("/")) {
			return null;
		}

		String servletMappedPath = null;
		int matchingLength = -1;

		// Keeps everything up to and including the last slash, so "/app/x/page.jsp" gives
		// "/app/x/".
		String requestPathDir =
			requestedPath.substring(0, requestedPath.lastIndexOf("/") + 1);

		TreeMap treeMap = new TreeMap(new ServletMapComparator());
		treeMap.putAll(servletMap);
		Set keys = treeMap.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String directoryMappingPattern = (String) it.next();
			String directoryPattern =
			directoryMappingPattern.substring(0, directoryMappingPattern.length() - 1);
			// A pattern is considered only if it is a directory pattern, is no longer than the
			// request directory, and is a prefix of the request directory.
			if (isDirectoryMappingPattern(directoryMappingPattern)
					&& ((directoryPattern.length() <= requestPathDir.length())
				&& (requestPathDir.startsWith(directoryPattern)))) {
				if (requestPathDir.equals(directoryPattern)) {
					return (String) servletMap.get(directoryMappingPattern);
				} else {
					if (requestPathDir.startsWith(directoryPattern)
						&& directoryPattern.length() > matchingLength) {
						matchingLength = directoryPattern.length();
						servletMappedPath = directoryMappingPattern;
					}
				}
			}
		}
		if (servletMappedPath == null) {
			return null;
		} else {
			return (String) servletMap.get(servletMappedPath);
		}
	}

	private String checkExtensionMapping(String requestedPath) {
		if (!requestedPath.startsWith("/")) {
			return null;
		}
		Iterator it = servletMap.keySet().iterator();
		while (it.hasNext()) {
			String mapping = (String) it.next();
			if (!isExtensionMappingPattern(mapping)) {
				continue;
			}
			// "*.jsp" becomes ".jsp" and is tested as a suffix of the whole path; if several keys
			// match, the first one the map's iterator yields wins.
			if (requestedPath.endsWith(mapping.substring(1))) {
				return (String) servletMap.get(mapping);
			}
		}
		return null;
	}

	private String checkDefaultMapping(String requestedPath) {
		if (!requestedPath.startsWith("/")) {
			return null;
		}
		Iterator it = servletMap.keySet().iterator();
		while (it.hasNext()) {
			String mapping = (String) it.next();
			if (isDefaultMappingPattern(mapping)) {
				return (String) servletMap.get(mapping);
			}
		}
		return null;
	}

	private boolean isDirectoryMappingPattern(String mapping) {
		return !mapping.equals("//*") && mapping.startsWith("/") && mapping.endsWith("/*");
	}

	private boolean isExtensionMappingPattern(String mapping) {
		return mapping.startsWith("*.");
	}
	private boolean isDefaultMappingPattern(String mapping) {
		return mapping.equals("/");
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.jsp.util.WebXMLInfo#getWebXMLLastModified()
	 */
	public long getWebXMLLastModified() {
		return webXMLLastModified;
	}
	
	
}
