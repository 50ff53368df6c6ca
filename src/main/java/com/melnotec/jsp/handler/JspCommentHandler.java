package com.melnotec.jsp.handler;

import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

class JspCommentHandler extends JspTagHandlerBase {

	/** comment begin tag */
	private static final String OPEN_COMMENT = "<%--";

	/** comment end tag */
	private static final String CLOSE_COMMENT = "--%>";
	
	private PLogger logger = PLogger.getLogger(JspCommentHandler.class.getName());
	

	/** 
	 * The <code>JspCommentHandler</code> tag scans and checks 
	 * the jsp comment tags for their existence.
	 * 
	 * @param reader
	 * 		The JSP file reader
	 * @param framework
	 * 		The servlet framework.
	 * 
	 * @throws JspParseException
	 */	
	public void handle(BaseJSPReader reader, ServletFramework framework) throws JspParseException{			
		// The opener is skipped before searching so that <%--%> does not count as closed, since
		// its "--%>" overlaps the opener.
		reader.advance(OPEN_COMMENT.length());			
		// A null cursor means no closing marker was found before the end of input. The comment
		// body itself produces no generator.
		if(reader.skipUntil(CLOSE_COMMENT) == null){
			logger.logMessage("WEB1012", OPEN_COMMENT);
 			throw new JspParseException(reader.getParseComplete(),"Unterminated comment" +
 					"(" + OPEN_COMMENT + ") tag ");
		}
		// The closing marker is consumed so that parsing resumes right after the comment.
		reader.advance(CLOSE_COMMENT.length());			

	}	

	public void endElement(Region endRegion) throws JspParseException{
	
	}
}
