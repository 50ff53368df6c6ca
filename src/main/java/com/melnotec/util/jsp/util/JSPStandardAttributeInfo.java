package com.melnotec.util.jsp.util;

/**
 * - This class encapsulates information about all standard
 *   JSP attributes.
 * - This class do not provide implementation for getting
 *   any standard attribute information. 
 *   The class just provides name space for attributes,
 *   which can be used by appropriate classes.
 */
public class JSPStandardAttributeInfo {
	//IncludeDirectiveMetadata methods
	public static final String[] includeDirectiveValidAttributeList =
		{"file"};
	
	//PageDirectiveMetadata methods
	public static final String[] pageDirectiveValidAttributeList =
		{"language", "extends", "import", "session",
		"buffer", "autoFlush", "isThreadSafe",
		"info", "errorPage", "isErrorPage",
		"contentType", "pageEncoding"};
	
	//TagLibDirectiveMetadata methods
	public static final String[] taglibDirectiveValidAttributeList = 
		{"uri", "prefix"};
	
	//ForwardActionStringUtil methods
	public static final String[] forwardActionValidAttributeList = {"page"};
	
	//GetPropertyActionStringUtil methods
	public static final String[] getPropertyActionValidAttributeList = {"name", "property"};
	
	//IncludeActionStringUtil methods
	public static final String[] includeActionValidAttributeList = {"page", "flush"};
	
	//ParamActionStringUtil methods
	public static final String[] paramActionValidAttributeList = {"name", "value"};
	
	//PluginActionStringUtil methods
	public static final String[] pluginActionValidAttributeList = {"type", "code", 
		"codebase", "name", "archive", 
		"align", "height", "width",
		"hspace", "vspace", "jreversion",
		"nspluginurl", "iepluginurl" };
	//setPropertyActionStringUtil methods
	public static final String[] setPropertyActionValidAttributeList = {"name", "property", "param", "value"};
	
	//useBeanActionStringUtil methods
	public static final String[] useBeanActionValidAttributeList = {"id", "scope", "class", "type", "beanName"};
	
//////////////////////////////////////////////////////
//start of attributes values block
/////////////////////////////////////////////////////
	//pageDirectiveStringUtil methods
	public static final String[] booleanAttributeValues = {"true", "false"};
	
	//pluginActionStringUtil methods
	public static final String[] pluginActionTypeAttValues = {"bean", "applet"};
	/**
	 * Every list in this class is read by JSPAttributeInfoValidatorUtil with String.equals, so
	 * entries are case-sensitive: "Top" fails where "top" passes. Changing an entry changes what
	 * the validator accepts everywhere.
	 */
	public static final String[] pluginActionAlignAttValues = {"bottom", "top", "middle", "left", "right"};
	
	//useBeanActionStringUtil methods
	public static final String[] useBeanActionScopeAttValues = {"page", "request", "session", "application"};
}
