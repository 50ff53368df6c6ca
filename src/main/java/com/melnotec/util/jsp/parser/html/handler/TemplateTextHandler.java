/*
 * Provides a template-text handler whose handle, startElement and endElement methods all do
 * nothing, so text passed to it is neither consumed nor recorded and the reader's cursor stays
 * where it was.
 */
package com.melnotec.util.jsp.parser.html.handler;

import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.jsp.parser.handler.JSPTagHandler;

/**
 * Handles template (HTML) text
 */
public class TemplateTextHandler implements JSPTagHandler {

    /**
     * Constructor
     */
    public TemplateTextHandler() {
        // The class declares no fields, so every instance behaves the same and construction only
        // runs the Object constructor.
        super();
    }

    /* (non-Javadoc)
    * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#handle()
    */
    public void handle(BaseJSPReader reader, ParseListener listener) throws JspParseException {}

    /* (non-Javadoc)
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#startElement()
     */
    public void startElement() throws JspParseException {}
    
    /* (non-Javadoc)
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#endElement()
     */

    public void endElement(Region region) throws JspParseException {
        
    }
}
