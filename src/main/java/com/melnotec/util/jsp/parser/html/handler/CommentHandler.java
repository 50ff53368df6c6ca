package com.melnotec.util.jsp.parser.html.handler;

import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.jsp.parser.handler.JSPTagHandler;
import com.melnotec.util.jsp.parser.html.HTMLTagConstants;

/**
 * Skips a HTML comment
 */
public class CommentHandler implements JSPTagHandler, HTMLTagConstants {

    /**
     * Constructor
     */
    public CommentHandler() {
        // Nothing is reported for a comment; handle only moves the cursor past it. Anchors or
        // forms inside a comment therefore never reach their handlers.
        super();
    }

    /**
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#handle(com.melnotec.util.jsp.parser.BaseJSPReader,
     *      com.melnotec.util.jsp.parser.ParseListener)
     */
    public void handle(BaseJSPReader reader, ParseListener listener)
            throws JspParseException {
        // Skip over the comment start construct (<!--)
        reader.advance(HTML_COMMENT_START_LENGTH);
        // The advance below assumes skipUntil stops at the start of "-->" and not past it. When no
        // end marker exists, the cursor is left wherever skipUntil stopped.
        if (reader.skipUntil("-->") == null) {
            // Could not find comment end. Chunk invalid
            return;
        }
        // Skip past the comment end construct (-->)
        reader.advance(HTML_COMMENT_END_LENGTH);
    }

    /**
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#startElement()
     */
    public void startElement() throws JspParseException {
    }
    
    /* (non-Javadoc)
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#endElement()
     */

    public void endElement(Region region) throws JspParseException {
        
    }
}
