/*
 * Sets up a JSP reader by installing a template-text handler and a table of tag handlers keyed by
 * the opening text of each tag. It then links the directive handler back to this reader as its
 * include listener.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.IncludeDirectiveListener;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.ParseListener;

/**
 * The JspReader class is derived from BaseJSPReader. It registers
 * all the JSP related tag handlers and parses the JSP file.
 */

public class JspReader extends BaseJSPReader implements IncludeDirectiveListener {

  private final JspTemplateTextHandler DEFAULT_TAG_HANDLER = new JspTemplateTextHandler();

  public void addDefaultHandlers() {
    addTagHandler("<%",new JspScriptletHandler());
    addTagHandler("<%--", new JspCommentHandler());
    addTagHandler("<jsp:param", new JspParamHandler());
    addTagHandler("<jsp:params", new JspParamsHandler());
    addTagHandler("<%!", new JspDeclarationHandler());
    addTagHandler("<%=", new JspExpressionHandler());
    addTagHandler("<%@",new JspDirectiveHandler());
    addTagHandler("<servlet", new JspServletHandler());

    JspIncludeAndForwardHandler includeAndForwardHandler = new JspIncludeAndForwardHandler();
    addTagHandler("<jsp:include", includeAndForwardHandler);
    // One handler instance serves both the include and the forward tags.
    addTagHandler("<jsp:forward", includeAndForwardHandler);

    addTagHandler("<jsp:useBean",new JspUseBeanHandler());
    addTagHandler("<jsp:getProperty", new JspGetPropertyHandler());
    addTagHandler("<jsp:setProperty", new JspSetPropertyHandler());
  }

  public JspReader(ParseListener pl,boolean checkCharEnc){
    // init must run first, because it registers the "<%@" handler that the two lookups below cast
    // and configure, including whether character encoding is to be considered.
    init();
    listener = pl;
    ((JspDirectiveHandler) handlers.get("<%@")).addInsertListener(this);
    ((JspDirectiveHandler)handlers.get("<%@")).isCharEncodingConsidered(checkCharEnc);
  }


  protected void init() {
    templateTextHandler = DEFAULT_TAG_HANDLER;
    addDefaultHandlers();
  }

}
