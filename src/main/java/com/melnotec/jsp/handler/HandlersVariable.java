package com.melnotec.jsp.handler;

import com.melnotec.jsp.JSPParser;
import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.util.ClassHelper;
import com.melnotec.util.messages.PLogger;

import java.io.File;
import java.util.Map;

public class HandlersVariable {
	String jspFile;
	Framework framework;
	ClassHelper classHelper; 
	String warRoot;
	Map tagHandlersMap;
	JSPParser parseController;
	String parentDir;
	
	private PLogger logger = PLogger.getLogger(HandlersVariable.class.getName());

	public HandlersVariable(String jspFile, Framework framework, ClassHelper classHelper, String warRoot,Map tagHandlersMap, JSPParser parseController){
		this.jspFile = jspFile;
		this.framework = framework;
		this.classHelper = classHelper;
		this.warRoot = warRoot;
		this.tagHandlersMap = tagHandlersMap;
		this.parseController = parseController;
	}	

	Framework getFrameWork(){
		return framework;
	}
	
	ClassHelper getClassHelper(){
		return classHelper;
	}

	String getWarRoot(){
		return warRoot;
	}
	
	Map getTagHandlerMap(){
		return tagHandlersMap;
	}

	JSPParser getParserController(){
		return parseController;
	}
	String getFile(){
		return jspFile;
	}

	/**
	 * Method used to return the parent directory for a given file path
	 * 
	 * @return
	 * 		Returns the parent directory of the given file path
	 * 
	 */
	String getParentDir(){	
		// The parent directory is computed once and cached. A value given to setParentDir takes
		// precedence.
		if(parentDir != null)
			return parentDir;
		logger.debug("JSP FILE IS [{0}] ",jspFile);
		int fileLength = jspFile.length();
		int index = jspFile.lastIndexOf(File.separatorChar);
		// A trailing separator is removed first so that a directory path yields its own parent.
		// This also changes jspFile, which getFile then returns.
		if(index == fileLength - 1){
			jspFile = jspFile.substring(0, index);
			index = jspFile.lastIndexOf(File.separatorChar);
		}
		// The result keeps its trailing separator: with '/' as the separator, a/b/c.jsp gives
		// a/b/. With no separator, index is -1 and the result is empty.
		parentDir = jspFile.substring(0,index+1);
		return parentDir;
	}
	
	/**
	 * Method used to set the parent directory. If it is not set, the parent
	 * directory is derived from the jsp file path on first request.
	 *   
	 * @param parentDir
	 * 		The parent dir name to be set
	 */
	void setParentDir(String parentDir){
		this.parentDir = parentDir;
	}
}
