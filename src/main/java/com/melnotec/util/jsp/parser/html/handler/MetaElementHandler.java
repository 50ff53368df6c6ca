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
import java.util.Iterator;

/**
 * Handles HTML meta elements that request a refresh
 */
public class MetaElementHandler implements JSPTagHandler, HTMLTagConstants {

    /**
     * Constructor
     */
    public MetaElementHandler() {
        super();
    }

    /**
     * @see com.melnotec.util.jsp.parser.handler.JSPTagHandler#handle(com.melnotec.util.jsp.parser.BaseJSPReader, com.melnotec.util.jsp.parser.ParseListener)
     */
    public void handle(BaseJSPReader reader, ParseListener listener) throws JspParseException {
        // The cast assumes the reader is always a JSPHTMLParser.
        JSPHTMLParser parser = (JSPHTMLParser) reader;
        /**
         * Format: <meta ... http-equiv="refresh" ... 
         *                     content="" ... >
         */
        Cursor elementStart = reader.getCursor();
        // Skip past the meta element start
        parser.advance(HTML_META_ELEMENT_START_LENGTH);
        // After "<meta" the next character must be whitespace, so longer names sharing the prefix
        // are rejected with the cursor just past "<meta".
        if (!parser.isSpace()) {
            // Not a well-formed META tag
            return;
        }
        // At this point we know this is a meta element of interest.
        Hashtable attributeMap = parser.parseHTMLTagAttributes(
                            elementStart, META_ELEMENT_ATTRIBS_OF_INTEREST);
        
        // We don't care whether the end tag matches
        if (parser.peekChar() == '>') {
            // Skip past the > char
            parser.advance(1);
        }
        
        // Both http-equiv and content must be present. A map with fewer than two entries is
        // dropped even when one of them was found.
        if (attributeMap.size() < 2) {
            // We are working with the assumption that the META
            // element will have both attributes of interest
            return;
        }
        // The element is recorded only when http-equiv equals "refresh" ignoring case, so
        // "Refresh" and "REFRESH" also qualify.
        boolean isInteresting = false;
        
        // Region of the attribute other than http-equiv
        Region elementRegion = null;
        // Hashtable iteration order is unspecified, so the loop does not depend on http-equiv
        // coming first.
        for (Iterator ai = attributeMap.keySet().iterator(); ai.hasNext(); ) {
            String attribName = (String) ai.next();
            Region attribRegion = (Region) attributeMap.get(attribName);
            
            String attribValue = new String(parser.getCharsBetween(attribRegion));
            if (attribName.equalsIgnoreCase(
                        META_ELEMENT_ATTRIBS_OF_INTEREST[0])) {
                // Must have the value "refresh" (case-insensitive)
                if (attribValue.equalsIgnoreCase("refresh")) {
                    isInteresting = true;
                }
                continue;
            }
            // Any attribute other than http-equiv becomes the target, which is content when there
            // are exactly two. If there are more, the last one iterated wins.
            elementRegion = attribRegion; // We assume there is no more than one
                                          // other attribute of interest
        }
        
        // The main range is the content attribute region, for example the whole "1;URL=..." value.
        // Associated ranges are null.
        if (isInteresting && 
            elementRegion != null) {
            // Add this range to the list
            parser.getElementRanges().add(
                parser.getHTMLElementRange(HTMLJSPParserUtil.getRange(elementRegion),
                                            null, 
                                            HTMLElementRange.META_ELEMENT_RANGE));
        }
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
