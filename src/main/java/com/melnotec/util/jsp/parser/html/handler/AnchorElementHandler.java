package com.melnotec.util.jsp.parser.html.handler;

import com.melnotec.util.java.parser.util.Range;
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
 * Handles HTML anchor elements
 */
public class AnchorElementHandler implements JSPTagHandler, HTMLTagConstants {

    /**
     * Constructor
     */
    public AnchorElementHandler() {
        super();
    }

    /**
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#handle(com.melnotec.util.jsp.parser.BaseJSPReader,
     *      com.melnotec.util.jsp.parser.ParseListener)
     */
    public void handle(BaseJSPReader reader, ParseListener listener)
            throws JspParseException {
        // The cast assumes the reader is always a JSPHTMLParser.
        JSPHTMLParser parser = (JSPHTMLParser) reader;

        /**
         * Format: <a ... href="URI"> ... </a>
         */
        Cursor elementStart = reader.getCursor();
        // Skip past the a
        parser.advance(HTML_ANCHOR_ELEMENT_START_LENGTH);

        // After "<a" the next character must be whitespace. This rejects tags that share the
        // prefix, such as "<abbr", and it leaves the cursor just past "<a".
        if (!parser.isSpace()) {
            // Not a well-formed anchor tag
            return;
        }

        // Collect the attributes of interest of this anchor element
        Hashtable attributeMap = parser.parseHTMLTagAttributes(elementStart,
                ANCHOR_ELEMENT_ATTRIBS_OF_INTEREST);
        if (parser.peekChar() == '>') {
            // Skip past the > char
            parser.advance(1);
        }
        // The body starts where the cursor sits after the tag. The > is skipped only when the
        // attribute scan stopped right on it.
        Cursor startRegion = reader.getCursor();
        // Skip through to until closing tag
        if (reader.skipUntil("</a>") == null) {
            // Could not find closing tag. Chunk invalid
            return;
        }
        // The body of the anchor element lies between startRegion and
        // endRegion

        Cursor endRegion = reader.getCursor();

        // The closing tag is searched before this check, so the body is skipped even when no href
        // was found. Hashtable iteration order is unspecified, so "first key" only means something
        // while href is the single attribute of interest. The main range is the href attribute;
        // the associated range is the body.
        if (attributeMap.size() == 0) {
            // No attribute of interest found
            return;
        }

        // Use the region of the first attribute of interest
        Region elementRegion = (Region) attributeMap.get((String) attributeMap
                .keySet().iterator().next());
        // Add this range to the list
        parser.getElementRanges().add(
                parser.getHTMLElementRange(
                        HTMLJSPParserUtil.getRange(elementRegion),
                        new Range[] { HTMLJSPParserUtil.getRange(new Region(
                                startRegion, endRegion)) },
                        HTMLElementRange.ANCHOR_ELEMENT_RANGE));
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
