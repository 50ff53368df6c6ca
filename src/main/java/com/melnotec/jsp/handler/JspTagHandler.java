/*
 * Declares the callbacks a JSP tag handler offers: handle reads a tag from a reader and reports to
 * a parse listener, while startElement and endElement mark element boundaries.
 */
package com.melnotec.jsp.handler;

import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.jsp.parser.Region;

public interface JspTagHandler {
    void handle(JspReader reader, ParseListener framework) throws JspParseException;
    
    void startElement() throws JspParseException;
    
    void endElement(Region endLoc) throws JspParseException;
}
