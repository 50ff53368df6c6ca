package com.melnotec.util.jsp.parser.html.handler;

import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.jsp.parser.handler.JSPTagHandler;
import com.melnotec.util.jsp.parser.html.HTMLElementRange;
import com.melnotec.util.jsp.parser.html.HTMLTagConstants;
import com.melnotec.util.jsp.parser.html.impl.JSPHTMLParser;
import com.melnotec.util.jsp.parser.html.util.HTMLJSPParserUtil;

import java.util.Hashtable;

/**
 * Handles HTML frame elements
 */
public class FrameHandler implements JSPTagHandler, HTMLTagConstants {

    /**
     * Constructor
     */
    public FrameHandler() {
        super();
    }

    /**
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#handle(com.melnotec.util.jsp.parser.BaseJSPReader, com.melnotec.util.jsp.parser.ParseListener)
     */
    public void handle(BaseJSPReader reader, ParseListener listener) throws JspParseException {
        // The cast assumes the reader is always a JSPHTMLParser.
        JSPHTMLParser parser = (JSPHTMLParser) reader;
        /**
         * Format: <frame ... src="url" border=x>
         */
        Cursor elementStart = reader.getCursor();
        // Skip past the frame element start
        parser.advance(HTML_FRAME_ELEMENT_START_LENGTH);
        // After "<frame" the next character must be whitespace. This rejects "<frameset", whose
        // next character is 's', and leaves the cursor just past "<frame".
        if (!parser.isSpace()) {
            // Not a well-formed frame tag
            return;
        }
        // At this point we know this is a frame element of interest.
        Hashtable attributeMap = parser.parseHTMLTagAttributes(
                            elementStart, FRAME_ELEMENT_ATTRIBS_OF_INTEREST);
        
        // We don't care whether the end tag matches
        if (parser.peekChar() == '>') {
            // Skip past the > char
            parser.advance(1);
        }
        
        // The element is not scanned for an end tag. Only the src attribute region is recorded,
        // with null associated ranges. Hashtable order is unspecified, so "first key" relies on
        // src being the only attribute of interest.
        if (attributeMap.size() == 0) {
            // No attribute of interest found
            return;
        }
        
        // Use the region of the first attribute of interest
        Region elementRegion = (Region) attributeMap.get(
            (String) attributeMap.keySet().iterator().next());
        // Add this range to the list
        parser.getElementRanges().add(
            parser.getHTMLElementRange(HTMLJSPParserUtil.getRange(elementRegion),
                                        null, 
                                        HTMLElementRange.FRAME_ELEMENT_RANGE));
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
