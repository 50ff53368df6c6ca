package com.melnotec.util.jsp.parser.handler;

import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JSPTagConstants;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.impl.JSPParser;

/**
 * This is a Handler for the JSP comment tag.
 *
 */
public class JSPCommentHandler implements JSPTagHandler, JSPTagConstants {

	
	/**
	 * Expects the cursor on "<%--". Consumes through the first "--%>" and records one token
	 * spanning the whole comment. End of input before that throws.
	 */
	public void handle(BaseJSPReader jspReader, ParseListener jspListener)
			throws JspParseException {
		
		JSPParser jspParser = (JSPParser) jspReader;
		//Remember the starting position of the comment tag.
		Cursor commentStartCursor = jspParser.getCursor();
		
		//Advance the JSP cursor to begin comment contents i.e after the 
		//JSP comment start tag "<%--".
		jspParser.advance(JSP_COMMENT_START_TOKEN_LENGTH);
		
		
		//As you get the contents of JSP Comment tag whenever the comment end tag
		//"--%>" is encountered, just consume the tag and return as the handler is
		//now complete.
		while(jspParser.peekChar() != -1) {
			// The first-character test skips the full match on most characters.
			if((jspParser.peekChar() == "--%>".charAt(0))
				   	&& jspParser.matches("--%>")) {
			   	jspParser.advance("--%>".length());
			   	// Example: a comment starting at index 10 with "--%>" at 20 leaves the cursor at
			   	// 24, so the token is at 10 with length 14.
			   	jspParser.getForestBuilder().consumeToken(JSPASTNodeConstants.JSP_COMMENT,
	   				commentStartCursor.getIndex(), //Starting Index of the comment tag 
	   				jspParser.getCursor().getIndex() - commentStartCursor.getIndex()); //Length of the whole comment tag
				//COMMENT_END_TOKEN found and tag consumed just return.
	   			return;
	   	   	}
			jspParser.advance(1);
		}
		if(jspParser.peekChar() == -1) {
			throw new JspParseException("un-closed JSP comment.");
		}
	}

	
	public void startElement() throws JspParseException {
	}

	
	public void endElement(Region region) throws JspParseException {
	}
}
