/*
 * Base for tag handlers that keeps per-element state. setProperties records the element name, its
 * SAX attributes, the shared handler variables and the start location, characters gathers body
 * text, and validate checks both against what a tag permits. Subclasses implement the
 * ServletFramework form of handle and endElement, and cloning is refused.
 */
package com.melnotec.jsp.handler;

import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.jsp.parser.handler.JSPTagHandler;
import com.melnotec.util.messages.PLogger;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;

public abstract class JspTagHandlerBase implements JSPTagHandler {
    String[] namespacerawName;
    Attributes attrs;
    HandlersVariable handlersVariable;
    Region startLoc;
    boolean hasBody;
    StringBuffer text;

    private PLogger logger = PLogger.getLogger(JspTagHandlerBase.class.getName());

    public void handle(BaseJSPReader reader, ParseListener framework)
            throws JspParseException {
        // Only a ServletFramework listener reaches the subclass; for any other listener, one
        // character is consumed so the reader still advances.
        if (framework instanceof ServletFramework) {
            handle(reader, (ServletFramework)framework);
        } else {
            reader.nextChar();
        }
    }

    public abstract void handle(BaseJSPReader reader, ServletFramework jspInfo) throws JspParseException;

    public void setProperties(String[] namespacerawname, Attributes attrs, HandlersVariable handlersVariable, Locator locator) {
        this.namespacerawName = namespacerawname;
        this.handlersVariable = handlersVariable;
        this.attrs = attrs;
        // The start location comes from the SAX locator's current line and column, so this must be
        // called while the locator points at the element.
        this.startLoc = new Region(handlersVariable.getFile(), locator.getLineNumber(), locator.getColumnNumber());
    }

    public String[] getName() {
        return this.namespacerawName;
    }

    public String getTagRawName() {
        // Index 1 of the stored name array holds the raw tag name, so the array given to
        // setProperties needs at least two entries.
        return this.namespacerawName[1];
    }

    public void setBody(boolean hasBody) {
        this.hasBody = hasBody;
    }

    public void characters(char[] ch, int start, int length)
            throws JspParseException {
        // The buffer is created lazily, so a null text means no character data arrived at all.
        if (text == null) {
            text = new StringBuffer();
        }
        text.append(ch, start, length);
    }

    StringBuffer getText() {
        return text;
    }

    void validate(Region loc, boolean hasAttributes, boolean hasBody) throws JspParseException {
        if (!hasAttributes && attrs.getLength() != 0) {
            String msg = "VALIDATE ERROR: " + namespacerawName[1] + " cannot have attributes.";
            logger.logMessage("WEB1100",loc.toString() + msg );
            throw new JspParseException(loc, msg);
        }

        // Whitespace-only text passes; any other text fails when the tag takes no body.
        if (!hasBody && text != null && text.toString().trim().length() > 0) {
            String msg = "jspx.error.templateDataNotInJspCdata";
            logger.logMessage("WEB1100",loc.toString() + msg );
            throw new JspParseException(loc, msg);
        }
    }

    public boolean hasBody() {
        return hasBody;
    }

    public void startElement() throws JspParseException {}

    /**
     * Cloning always throws, so instances cannot be duplicated through clone.
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone not supported by this handler");
    }

    public abstract void endElement(Region loc) throws JspParseException;

}
