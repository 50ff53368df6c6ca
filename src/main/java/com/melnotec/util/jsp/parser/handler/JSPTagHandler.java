package com.melnotec.util.jsp.parser.handler;

import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.jsp.parser.Region;

/**
 * The interface that should be implemented by all the 
 * JSP Tag Handlers.
 *
 */
public interface JSPTagHandler {

	/**
	 * Method that will be called by the JSP PARSER when
	 * ever the tag is encountered.
	 * @param jspReader - The Current Reader as encountered by the PARSER.
	 * @param jspListener - The Listener describing different aspects of Parsing to the 
	 * Consumer of the PARSER.
	 * Returns nothing.
	 * @throws JspParseException
	 */
	void handle(BaseJSPReader jspReader, ParseListener jspListener) throws JspParseException;
	
	/**
	 * The handlers shown here leave this empty.
	 */
	void startElement() throws JspParseException;
	
	/**
	 * The handlers shown here leave this empty.
	 */
	void endElement(Region jspRegion) throws JspParseException;
}
