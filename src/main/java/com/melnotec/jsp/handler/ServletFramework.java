/*
 * Holds the state gathered while one JSP page is turned into a servlet: page directive values, the
 * interfaces and imports of the generated class, and four ordered lists of code generators. Most
 * directive setters keep a paired "Set" flag, so a second call throws JspParseException instead of
 * overwriting the first value. Some settings depend on each other: autoFlush false and a buffer of
 * "none" are rejected whichever of the two is set first, and isThreadSafe false adds an entry to
 * the implements list. A stack of JSP file paths keeps its bottom entry. Two counters hand out
 * running numbers.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.JspDeclarationGenerator;
import com.melnotec.jsp.api.JspServiceMethodDeclGenerator;
import com.melnotec.jsp.api.JspServiceMethodFinallyGenerator;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.generator.GeneratorWrapper;
import com.melnotec.jsp.util.ClassHelper;
import com.melnotec.jsp.util.JspConfig;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.messages.PLogger;

import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class ServletFramework implements ParseListener {
	public String getServletClassName() {
		return servletClassName;
	}

	// Initial set up
	public ServletFramework(String servletClassName, ClassHelper classHelper) {
		this.servletClassName = servletClassName;
		this.classHelper = classHelper;
		
		// Seeds the implements list, so getImplementorsAsString returns a non-empty clause before
		// any directive adds more.
		implementors.add("com.melnotec.jsp.runtime.GeneratedServlet");
	}
	
	// Utility methods
	public ClassHelper getClassHelper() {
		return classHelper;
	}
	
	public static String[] getStandardImports() {
		return JspUtil.STANDARD_IMPORTS;
	}
	
	public void addImplementor(String implementorList){
		if(implementorList != null){
			// Tokens are not trimmed, so "A, B" adds "A" and " B" with its leading space.
			// StringTokenizer skips empty tokens between consecutive commas. Duplicates are kept.
			StringTokenizer tokens = new StringTokenizer(implementorList, ",");
			while(tokens.hasMoreTokens()){
				implementors.addElement(tokens.nextToken());			
			}
		}
	}
	 
	public Vector<String> getImplementors() {
		// Returns the live Vector, not a copy as the generator getters do, so a caller's changes
		// alter the implements clause.
		return implementors;
	}
		
	/**
	 * Joins all implementors behind the word implements. For
	 * [com.melnotec.jsp.runtime.GeneratedServlet, SingleThreadModel] the result is " implements
	 * com.melnotec.jsp.runtime.GeneratedServlet , SingleThreadModel". An empty list gives "".
	 */
	public String getImplementorsAsString() {
		String came = "";
		if(implementors.size() > 0) {
			came = " implements ";
			// Stops one short of the end so the " , " separator goes only between entries. The
			// last element is appended after the loop.
			for(int k =0; k <implementors.size()-1 ;k++)
			came += (String) implementors.elementAt(k) + " , ";
			came += (String) implementors.lastElement();
		}		
		return came;
	}
	
	// Imports
	public void addImport(String impList){
		if(impList != null){
			// Splits exactly like addImplementor: no trimming, empty tokens dropped, duplicates
			// kept.
			StringTokenizer tokens = new StringTokenizer(impList, ",");
			while(tokens.hasMoreTokens()){
				imports.addElement(tokens.nextToken());			
			}				
		}
	}
	
	public Vector<String> getImports() {
		return imports;
	}
	
	// Servlet utility methods
	public String getServletPackageName() {
		return servletPackageName;
	}
	
	/**
	 * The first call wins and later calls are silently ignored, unlike the public setters, which
	 * throw on a repeat.
	 */
	void setServletPackageName(String servletPackageName) {
		if(!servletPackageNameSet) {
			this.servletPackageName = servletPackageName;
			servletPackageNameSet = true;		
		}
	}
	
	public String getSuperClassName() {
		return superClassName;
	}

	public void setSuperClassName(String superClassName)
		throws JspParseException {
		// A second extends directive throws even if it names the same class.
		if(!superClassNameSet) {			
    		this.superClassName = superClassName;
    		superClassNameSet = true;		
		}
		else {
			throw new JspParseException(" Cannot have multiple extends page directives ");
		}	
	}
		
	public String getServiceMethodName() {
		return serviceMethodName;
	}
	
	public String getLanguage() {
		return language;
	}
	
	// Page directive related methods
	public void setLanguage(String value) throws JspParseException {
		if(!languageSet){			
			if(value.equals("java")){
				languageSet = true;			
			}
			else {
				throw new JspParseException(" Mapping for language " + value + " not defined ");
			}			
		}
		else {
			throw new JspParseException(" Cannot have multiple language page directives ");
		}		
	}
	
	public boolean isAutoFlush() {
		return autoFlush;
	}
		
	/**
	 * Parses "true" or "false" without regard to case, then passes the result to the boolean
	 * overload, which enforces the once-only rule. Null or any other text is logged and rejected.
	 */
	public void setAutoFlush(String value) throws JspParseException {	
		if(value == null) {
			logger.logMessage("WEB1007", "autoFlush" , "page directive "  + value);
			throw new JspParseException(" Illegal value for autoFlush page directive " + value);		
		}
		if(value.equalsIgnoreCase("true")) {
			setAutoFlush(true);
		}
		else if(value.equalsIgnoreCase("false")) {
				setAutoFlush(false);
		}
		else {
			logger.logMessage("WEB1007", "autoFlush" , "page directive "  + value);
			throw new JspParseException(" Illegal value for autoFlush page directive " + value);		
		}				
	} 
	
	public void setAutoFlush(boolean value) throws JspParseException {
		if(!autoFlushSet) {
			// bufferSize is 0 only after setBufferSize("none"), so this check covers the order
			// buffer first, then autoFlush. setBufferSize covers the reverse order.
			if((value == false) && (bufferSize == 0)) {
			   String msg = " Illegal value for autoFlush page directive : Cannot set it false when buffer is none ";
			   logger.logMessage("WEB1100", msg);			
			   throw new JspParseException(msg);
			}			
			autoFlush = value;
			autoFlushSet = true;
		}
		else {
			logger.logMessage("WEB1008", "autoflush");
			throw new JspParseException(" Cannot have multiple autoFlush page directives ");
		}		
	}
	
	public boolean getIsErrorPage() {
		return isErrorPage;
	}
	
	/**
	 * Same parsing as the autoFlush string overload. Null or anything other than true or false is
	 * logged and rejected.
	 */
	public void setIsErrorPage(String value) throws JspParseException {
		if(value == null) {
			logger.logMessage("WEB1007", "isErrorPage", "page directive "  + value);
			throw new JspParseException(" Illegal value for isErrorPage page directive " + value);		
		}		
		if(value.equalsIgnoreCase("true")) {
			setIsErrorPage(true);
		}
		else if(value.equalsIgnoreCase("false")) {
			setIsErrorPage(false);
		}
		else {
			logger.logMessage("WEB1007", "isErrorPage", "page directive "  + value);
			throw new JspParseException(" Illegal value for isErrorPage page directive " + value);		
		}			
	}

	public void setIsErrorPage(boolean value) throws JspParseException {
		if(!isErrorPageSet) {
			isErrorPage = value;
			isErrorPageSet = true;
		}
		else {
			logger.logMessage("WEB1008", "isErrorPage");
			throw new JspParseException(" Cannot have multiple isErrorPage page directives ");
		}			
	}
	
	public boolean isThreadsafe() {
		return threadsafe;
	}
	
	/**
	 * Same case-insensitive parsing as the other boolean directives, with the isThreadSafe name
	 * used in logs and errors.
	 */
	public void setThreadsafe(String value) throws JspParseException {
		if(value == null) {
			logger.logMessage("WEB1007", "isThreadSafe", "page directive "  + value);
			throw new JspParseException(" Illegal value for isThreadSafe page directive " + value);		
		}		
		if(value.equalsIgnoreCase("true")) {
			setThreadsafe(true);
		}
		else if(value.equalsIgnoreCase("false")) {
				setThreadsafe(false);
		}
		else {
			logger.logMessage("WEB1007", "isThreadSafe", "page directive "  + value);
			throw new JspParseException(" Illegal value for isThreadSafe page directive " + value);		
		}			
	}

	public void setThreadsafe(boolean value) throws JspParseException {
		if(!threadsafeSet) {
			this.threadsafe = value;
			threadsafeSet = true;
			// A non-thread-safe page gets "SingleThreadModel" appended to the implements list,
			// after the constructor's entry and any earlier addImplementor tokens.
			if(!threadsafe) {
				implementors.addElement("SingleThreadModel");
			}
		}
		else {
			logger.logMessage("WEB1008", "isThreadSafe");
			throw new JspParseException(" Cannot have multiple isThreadSafe  page directives ");
		}					
	}
	
	public int getBufferSize() {
		return bufferSize;
	}
	
	public void setBufferSize(String value) throws JspParseException {
		if(bufferSizeSet) {
			logger.logMessage("WEB1008", "buffer");
			throw new JspParseException(" Cannot have multiple buffer  page directives ");
		}				
		// The flag is set before the value is validated, so a rejected value still counts as the
		// one buffer directive and any later attempt throws the multiple-directives error. A null
		// value throws NullPointerException from equalsIgnoreCase.
		bufferSizeSet = true;
		int intValue;
		
		if(value.equalsIgnoreCase("none")) {
			// autoFlush is still true by default here, so "none" fails only if autoFlush=false was
			// applied earlier.
			if(autoFlush == false) {
				   String msg = " Illegal value for buffer page directive : Cannot set it none when autoflush is false ";
				   logger.logMessage("WEB1100", msg);			
				   throw new JspParseException(msg);				
			}
			bufferSize = 0;
			return;
		}

		String sizeString;		
		int trailingK;
		// Everything from the first 'k' is cut off, and lowercase is searched before uppercase.
		// "16kb" becomes "16" and then 16 * 1024 = 16384. "8" with no k means 8. "k" alone leaves
		// "", which fails to parse and is rejected.
		trailingK = value.indexOf("k");
		
		if(trailingK == -1) {
			trailingK = value.indexOf("K");
		}
		
		if(trailingK == -1) {
		   sizeString = value;	
		}
		else {
		   sizeString = value.substring(0, trailingK);
		}		
			
		
		
		try{
			intValue = Integer.parseInt(sizeString);	
		}
		catch(NumberFormatException nfe) {
			logger.logMessage("WEB1007", "buffer size " , value);				
			throw new JspParseException(" Illegal value for buffer size " + value);
		}
		// Negative numbers are rejected. "0" or "0k" passes and sets bufferSize to 0 without the
		// autoFlush check that "none" gets.
		if(intValue < 0) {
			logger.logMessage("WEB1007", "buffer size " , value);				
			throw new JspParseException(" Illegal value for buffer size " + value);
		}
		
		if(trailingK == -1) {
			bufferSize = intValue;
		}
		else {
			// The multiplication is plain int arithmetic: 2097151k gives 2147482624, and 2097152k
			// or more wraps around.
			bufferSize = intValue * 1024;
		}
	}
	
	public boolean isInfoSet() {
		return infoSet;
	}
	
	public String getInfo() {
		return info;
	}
	
	public void setInfo(String value) throws JspParseException {
		if(!infoSet) {
			info = value;
			infoSet = true;
		}
		else {
			logger.logMessage("WEB1008", "info");
			throw new JspParseException(" Cannot have multiple info page directives ");
		}				
	}
	 
	public boolean isSessionRequired() {
		return sessionRequired;
	}
	
	public void setSessionRequired(String value) throws JspParseException {
		if(value == null) {
			logger.logMessage("WEB1007", "session page directive " , value);
			throw new JspParseException(" Illegal value for session page directive " + value);		
		}		
		if(value.equalsIgnoreCase("true")) {
			setSessionRequired(true);
		}
		else if(value.equalsIgnoreCase("false")) {
				setSessionRequired(false);
		}
		else {
			logger.logMessage("WEB1007", "session page directive " , value);
			throw new JspParseException(" Illegal value for session page directive " + value);		
		}					
	}
	
	public void setSessionRequired(boolean value) throws JspParseException {
		if(!sessionRequiredSet) {
			this.sessionRequired = value;
			sessionRequiredSet = true;
		}
		else {
			logger.logMessage("WEB1008", "session");
			throw new JspParseException(" Cannot have multiple session  page directives ");
		}					
	}
	
	public String getServletContentType() {
		return servletContentType;
	}	
	
	public void setServletContentType(String contentType) throws JspParseException {
		if(!servletContentTypeSet) {
			servletContentType = contentType;
			servletContentTypeSet = true;
		}
		else {
			logger.logMessage("WEB1008", "contentType");
			throw new JspParseException(" Cannot have multiple contentType page directives ");
		}		
	}	
	
	public String getErrorPage() {
		return errorPage;
	}	
	
	public void setErrorPage(String errorPage) throws JspParseException {
		if(!errorPageSet) {
			this.errorPage = errorPage;
			errorPageSet = true;
		}
		else {
			logger.logMessage("WEB1008", "errorPage");			
			throw new JspParseException(" Cannot have multiple errorPage page directives ");
		}		
	}	
	
	// Declaration generators	
	public Vector<GeneratorWrapper> getDeclarationGenerators() {
		// Vector.clone is shallow: callers get their own list to iterate while more generators are
		// added, but the GeneratorWrapper objects are shared.
		return (Vector<GeneratorWrapper>) declarationGenerators.clone();
	}
	
	// Service method generators
	public Vector<GeneratorWrapper> getServiceMethodGenerators() {
		return (Vector<GeneratorWrapper>) serviceMethodGenerators.clone();
	}

	/**
	 * Each generator is wrapped on arrival. Insertion order is kept in the copies the getter
	 * returns. The other three add methods work the same way on their own lists.
	 */
	public void addDeclarationGenerator(JspDeclarationGenerator gen) {
		GeneratorWrapper wrapper = new GeneratorWrapper(gen);
		declarationGenerators.addElement(wrapper);	
	}

	public void addServiceMethodGenerator(JspServiceMethodGenerator gen) {
		GeneratorWrapper wrapper = new GeneratorWrapper(gen);
		serviceMethodGenerators.addElement(wrapper);
	}
	
	// Service method decl generators
	public Vector<GeneratorWrapper> getServiceMethodDeclGenerators() {
		return (Vector<GeneratorWrapper>) serviceMethodDeclGenerators.clone();
	}
	
	public void addServiceMethodDeclGenerator(JspServiceMethodDeclGenerator gen) {
		GeneratorWrapper wrapper = new GeneratorWrapper(gen);
		serviceMethodDeclGenerators.addElement(wrapper);
	}
	
	
	// Finally generators
	public Vector<GeneratorWrapper> getServiceMethodFinallyGenerators() {
		return (Vector<GeneratorWrapper>) serviceMethodFinallyGenerators.clone();
	}
	
	public void addServiceMethodFinallyGenerator(JspServiceMethodFinallyGenerator gen) {
		GeneratorWrapper wrapper = new GeneratorWrapper(gen);
		serviceMethodFinallyGenerators.addElement(wrapper);
	}
	
	// Custom tag related utility methods
	public String getCurrentCustomTagParentName() {
		return currentCustomTagParentName;
	}
	
	public void setCurrentCustomTagParentName(String currentCustomTagParentName) {
		// Callers that track nested custom tags set and restore this themselves. The initial value
		// is the four-character string "null", not a null reference.
		this.currentCustomTagParentName = currentCustomTagParentName;
	}
	
	// Jsp file path
	public void setJspFilePath(String jspFilePath) {
		// Pushes onto the path stack, so getJspFilePath then returns this path until
		// popJspFilePath is called.
		jspFileStack.push(jspFilePath);
	} 
		
	public String getJspFilePath() {
		// Throws EmptyStackException if setJspFilePath was never called.
		return(String) jspFileStack.peek();		
	}
	
	public void popJspFilePath(){
		// The bottom path is never popped, so after the first push getJspFilePath always has a
		// value, and extra pops are ignored.
		if(jspFileStack.size() > 1){
			jspFileStack.pop();
		}
	}
	
	public void setJspRelativeURL(String jspRelativeURL) {
		this.jspRelativeURL = jspRelativeURL;
	}
	
	public String getJspRelativeURL() {
		return jspRelativeURL;
	}
	
	public void setJspConfig(JspConfig jspConfig) {
		this.jspConfig = jspConfig;
	}
	
	public JspConfig getJspConfig() {
		return jspConfig;
	}
	
	public int getNextSetPropHandlerIndex(){
		// Post-increment returns 0, then 1, 2 and so on, giving each caller a distinct index
		// within this page.
		return nextSetPropHandlerIndex++;
	}
	
	public void setIncludeForwardCount(int includeForwardCount){
		this.includeForwardCount = includeForwardCount;
	}
	
	public int getIncludeForwardCount(){
		return includeForwardCount;
	}
	 
	private String servletClassName;
	private ClassHelper classHelper;
	
	private PLogger logger = PLogger.getLogger(ServletFramework.class.getName());

	private Vector<String> implementors = new Vector<String>();
	private Vector<String> imports = new Vector<String>();
	/**
	 * Package used unless setServletPackageName is called. Only its first call takes effect.
	 */
	private String servletPackageName = "com.melnotec.jsp.generated";
	private boolean servletPackageNameSet = false;
	
	private String superClassName = "HttpJspSuper";
	private boolean superClassNameSet = false;
	
	private String serviceMethodName = "_jspService";
	
	private String language = "java";
	private boolean languageSet = false;
	
	/**
	 * autoFlush starts true, which is why buffer "none" is allowed unless autoFlush=false was
	 * applied first.
	 */
	private boolean autoFlush = true;
	private boolean autoFlushSet = false;
	
	private boolean isErrorPage = false;
	private boolean isErrorPageSet = false;
	
	private boolean threadsafe = true;
	private boolean threadsafeSet = false;
	
	private int bufferSize = JspUtil.DEFAULT_BUFFERSIZE;  // 8K
	/**
	 * Starts false like the other flags, through Java's default field value.
	 */
	private boolean bufferSizeSet;
	
	/**
	 * Returned by getInfo until an info directive replaces it. isInfoSet tells whether it did.
	 */
	private String info = "Jsp 1.1 servlet ";
	private boolean infoSet = false;
	
	private boolean sessionRequired = true;
	private boolean sessionRequiredSet = false;
	
	private String servletContentType = "text/html";
	private boolean servletContentTypeSet = false;
	
	private String errorPage;
	private boolean errorPageSet = false;

	private Vector<GeneratorWrapper> declarationGenerators = new Vector<GeneratorWrapper>();	
	private Vector<GeneratorWrapper> serviceMethodGenerators = new Vector<GeneratorWrapper>();
	private Vector<GeneratorWrapper> serviceMethodDeclGenerators = new Vector<GeneratorWrapper>();
	private Vector<GeneratorWrapper> serviceMethodFinallyGenerators = new Vector<GeneratorWrapper>();	
	/**
	 * Holds the literal text "null", likely so it can be written as-is into code, though the shown
	 * methods only store and return it.
	 */
	private String currentCustomTagParentName = "null";

	/**
	 * Bottom entry is the first path pushed. Later pushes sit above it until popped.
	 */
	private Stack<String> jspFileStack = new Stack<String>();
	private String jspRelativeURL = null;
	
	private JspConfig jspConfig = null;
	private int nextSetPropHandlerIndex = 0;
	private int includeForwardCount= 0;
	
}
