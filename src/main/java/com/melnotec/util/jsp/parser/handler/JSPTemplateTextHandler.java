package com.melnotec.util.jsp.parser.handler;

import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.jsp.parser.impl.JSPParser;

/**
 * Handles template (pure HTML) text
 */
public class JSPTemplateTextHandler implements JSPTagHandler {
    /**
     * Constructor
     */
    public JSPTemplateTextHandler() {
        super();
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#handle()
     */
    public void handle(BaseJSPReader reader, ParseListener listener)
            throws JspParseException {
        // The cast assumes the reader is always a JSPParser; any other BaseJSPReader fails here
        // with a ClassCastException.
        JSPParser parser = (JSPParser) reader;

        Cursor startPos, endPos;
        // Template text runs from the point the parser last marked as complete up to the current
        // cursor.
        startPos = parser.getParseComplete(); // Position where template text started
        endPos = parser.getCursor(); // Current position
        // Matching indices mean an empty span, so no zero-length token reaches the forest builder.
        if (startPos.getIndex() == endPos.getIndex()) {
            // No template text was encountered
            return;
        }
        // The length is end minus start: start 10 and cursor 25 give a 15-char token. Builder
        // exceptions are printed and not rethrown, so parsing carries on.
        try {
            // Token 2 denotes template text
            parser.getForestBuilder().consumeToken(
                    2,
                    startPos.getIndex(), endPos.getIndex() - startPos.getIndex());
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#startElement()
     */
    public void startElement() throws JspParseException {
        // Do nothing
    }

    /* (non-Javadoc)
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#endElement()
     */

    public void endElement(Region region) throws JspParseException {
    }
}
