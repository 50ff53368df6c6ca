/*
 * String tokens and attribute names for scanning JSP markup, plus token lengths computed from
 * those strings so that cursor advances stay in step with the tokens; as interface fields all of
 * them are public static final.
 */
package com.melnotec.util.jsp.parser;

public interface JSPTagConstants {
	
	String JSP_ATTRIBUTE_EQUALS = "=";
	
    /**
     * JSP_SCRIPTLET_START is a prefix of the comment, declaration, directive and expression
     * starts, so a scanner that tests it first would never see those longer tokens.
     */
    String JSP_SCRIPTLET_START = "<%";
    String JSP_SCRIPTLET_END = "%>";
	
	/**
	 * Only the comment has its own end token; scriptlet, declaration, directive and expression all
	 * end with "%>".
	 */
	String JSP_COMMENT_START = "<%--";
	String JSP_COMMENT_END = "--%>";	

	String JSP_DECLARATION_START = "<%!";
	String JSP_DECLARATION_END = "%>";	
	
	String JSP_DIRECTIVE_START = "<%@";
	String JSP_PAGE_DIRECTIVE = "page";
	/**
	 * "include" is both a directive name here and JSP_INCLUDE_ACTION, and "page" is both a
	 * directive and an attribute name, so context decides which is meant.
	 */
	String JSP_INCLUDE_DIRECTIVE = "include";
	String JSP_TAGLIB_DIRECTIVE = "taglib";
	String JSP_DIRECTIVE_END = "%>";
	
	String JSP_EXPRESSION_START = "<%=";
	String JSP_EXPRESSION_END = "%>";	
	
	//Standard JSP Actions
	String JSP_STANDARD_ACTION_START = "<jsp:";
	
	/**
	 * Action names follow JSP_STANDARD_ACTION_START, so "<jsp:" plus "useBean" opens a useBean
	 * action.
	 */
	String JSP_FALLBACK_ACTION = "fallback";
	String JSP_FORWARD_ACTION = "forward";
	String JSP_GETPROPERTY_ACTION = "getProperty";
	String JSP_INCLUDE_ACTION = "include";
	String JSP_PARAM_ACTION = "param";
	String JSP_PARAMS_ACTION = "params";
	String JSP_PLUGIN_ACTION = "plugin";
	String JSP_SETPROPERTY_ACTION = "setProperty";
	String JSP_USEBEAN_ACTION = "useBean";
	
	/**
	 * An action ends empty with "/>"; otherwise ">" closes a tag and "</jsp:" opens its end tag.
	 */
	String JSP_ACTION_EMPTY_END = "/>";
	String JSP_STANDARD_ACTION_END_TAG_START = "</jsp:";
	String JSP_ACTION_END = ">";
	
	//Jsp Attribute Names
	
	String JSP_FILE_ATTRIBUTE = "file";
	String JSP_IMPORT_ATTRIBUTE = "import";
	String JSP_PAGE_ATTRIBUTE = "page";
	String JSP_ERROR_PAGE_ATTRIBUTE = "errorPage";
	String JSP_EXTENDS_ATTRIBUTE = "extends";
	String JSP_CLASS_ATTRIBUTE = "class";
	String JSP_TYPE_ATTRIBUTE = "type";
	String JSP_BEANNAME_ATTRIBUTE = "beanName";
	String JSP_PROPERTY_ATTRIBUTE = "property";
	String JSP_PREFIX_ATTRIBUTE = "prefix";
	String JSP_URI_ATTRIBUTE = "uri";
	String JSP_SESSION_ATTRIBUTE = "session";
	String JSP_LANGUAGE_ATTRIBUTE = "language";
	String JSP_ID_ATTRIBUTE = "id";
	String JSP_BUFFER_ATTRIBUTE = "buffer";
	String JSP_AUTOFLUSH_ATTRIBUTE = "autoFlush";
	String JSP_ISTHREADSAFE_ATTRIBUTE = "isThreadSafe";	
	String JSP_ISERRORPAGE_ATTRIBUTE = "isErrorPage";
	String JSP_INFO_ATTRIBUTE = "info";
	String JSP_CONTENTTYPE_ATTRIBUTE = "contentType";
	String JSP_PAGEENCODING_ATTRIBUTE = "pageEncoding";	
	String JSP_NAME_ATTRIBUTE = "name";
	String JSP_VALUE_ATTRIBUTE = "value";
	String JSP_CODE_ATTRIBUTE = "code";
	String JSP_CODEBASE_ATTRIBUTE = "codebase";
	String JSP_ALIGN_ATTRIBUTE = "align";
	String JSP_ARCHIVE_ATTRIBUTE = "archive";
	String JSP_HEIGHT_ATTRIBUTE = "height";
	String JSP_WIDTH_ATTRIBUTE = "width";
	String JSP_HSPACE_ATTRIBUTE = "hspace";
	String JSP_JREVERSION_ATTRIBUTE = "jreversion";
	String JSP_VSPACE_ATTRIBUTE = "vspace";	
	String JSP_NSPLUGINURL_ATTRIBUTE = "nspluginurl";
	String JSP_IEPLUGINURL_ATTRIBUTE = "iepluginurl";
	String JSP_SCOPE_ATTRIBUTE = "scope";
	String JSP_FLUSH_ATTRIBUTE = "flush";	
	String JSP_PARAM_ATTRIBUTE = "param";	
	
	//Additional Length Constants
	int JSP_DIRECTIVE_START_TOKEN_LENGTH = JSP_DIRECTIVE_START.length();
	/**
	 * Worked values: the directive start "<%@" gives 3, and the directive names give page 4,
	 * include 7 and taglib 6.
	 */
	int JSP_PAGE_DIRECTIVE_NAME_LENGTH = JSP_PAGE_DIRECTIVE.length();
	int JSP_INCLUDE_DIRECTIVE_NAME_LENGTH = JSP_INCLUDE_DIRECTIVE.length();
	int JSP_TAGLIB_DIRECTIVE_NAME_LENGTH = JSP_TAGLIB_DIRECTIVE.length();
	
    /**
     * The comment tokens are 4 characters each; the scriptlet, expression and declaration tokens
     * below are 2 or 3, and the action ends are 2 and 1.
     */
    int JSP_COMMENT_START_TOKEN_LENGTH = JSP_COMMENT_START.length();
    int JSP_COMMENT_END_TOKEN_LENGTH = JSP_COMMENT_END.length();
    
    int JSP_SCRIPTLET_START_TOKEN_LENGTH = JSP_SCRIPTLET_START.length();
    int JSP_SCRIPTLET_END_TOKEN_LENGTH  = JSP_SCRIPTLET_END.length();
    
    int JSP_EXPRESSION_START_TOKEN_LENGTH = JSP_EXPRESSION_START.length();
    int JSP_EXPRESSION_END_TOKEN_LENGTH = JSP_EXPRESSION_END.length();
    
    int JSP_DECLARATION_START_TOKEN_LENGTH = JSP_DECLARATION_START.length();
    int JSP_DECLARATION_END_TOKEN_LENGTH = JSP_DECLARATION_END.length();     

    int JSP_ACTION_EMPTY_END_TOKEN_LENGTH = JSP_ACTION_EMPTY_END.length();
    int JSP_ACTION_END_TOKEN_LENGTH = JSP_ACTION_END.length();   
    
}
