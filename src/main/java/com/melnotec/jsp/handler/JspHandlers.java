/*
 * Builds the table that maps standard JSP action element names to the handler objects that process
 * them; the constructor fills it with the default handlers, and callers may add or replace entries
 * afterwards.
 */
package com.melnotec.jsp.handler;

import java.util.HashMap;
import java.util.Map;

public class JspHandlers {

	Map tagHandlersMap;
	
	public JspHandlers(){
		tagHandlersMap = new HashMap();
		addDefaultHandlers();
	}
	
	private void addDefaultHandlers(){
		addTagHandler("jsp:scriptlet",				new JspScriptletHandler());
		
		addTagHandler("jsp:param",					new JspParamHandler());
		addTagHandler("jsp:params",					new JspParamsHandler());
		
		addTagHandler("jsp:declaration",			new JspDeclarationHandler());
		addTagHandler("jsp:expression",				new JspExpressionHandler());
		addTagHandler("jsp:directive.page",			new JspDirectiveHandler());
		addTagHandler("jsp:directive.include",		new JspDirectiveHandler());
		
		// One instance serves both include and forward, while the two directive names each get
		// their own JspDirectiveHandler.
		Object handler = new JspIncludeAndForwardHandler();
		addTagHandler("jsp:include",				handler);
		addTagHandler("jsp:forward",				handler);
		
		addTagHandler("jsp:useBean",				new JspUseBeanHandler());
		addTagHandler("jsp:getProperty",			new JspGetPropertyHandler());
		addTagHandler("jsp:setProperty",			new JspSetPropertyHandler());
		
		addTagHandler("jsp:root",					new JspRootHandler());
		addTagHandler("jsp:text",					new JspTemplateTextHandler());
		
		addTagHandler("jsp:unInterpretedTag",		new JspUnInterpretedHandler());
	}
	
	/**
	 * A name already present is replaced, since the map keeps one handler per key.
	 */
	public void addTagHandler(String tag, Object handler){
		tagHandlersMap.put(tag,handler);
	}

	public Map getTagHandlers(){
		return tagHandlersMap;
	}
}
