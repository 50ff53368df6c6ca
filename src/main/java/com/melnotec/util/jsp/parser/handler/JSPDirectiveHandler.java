/*
 * Parses a JSP directive "<%@ ... %>". It opens a directive node, emits the start token, then
 * emits a name token and lets the parser read the attributes. The names "page", "include" and
 * "taglib" are recognised by a match at the cursor; any other name runs up to whitespace or "%>".
 * A page directive turns on the parser's page-attribute mode only while its attributes are read. A
 * taglib directive registers a custom action handler for its prefix, so later "<prefix:" tags are
 * sent to that handler.
 */
package com.melnotec.util.jsp.parser.handler;

import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JSPTagConstants;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.ParseListener;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder;
import com.melnotec.util.jsp.parser.impl.JSPParser;

import java.util.Hashtable;

/**
 * This class represents JSP Directive Handler.
 *
 */
public class JSPDirectiveHandler implements JSPTagHandler, JSPTagConstants {

	
	public void handle(BaseJSPReader jspReader, ParseListener jspListener)
			throws JspParseException {
		
		JSPParser jspParser = (JSPParser) jspReader;
		
		BaseJSPForestBuilder forestBuilder = jspParser.getForestBuilder();

		Cursor cursor = jspParser.getCursor();
		//First, consume the '<%@' token !
		forestBuilder.consumeDirectiveStart(cursor.getIndex());
		jspParser.advance(JSP_DIRECTIVE_START_TOKEN_LENGTH);
		forestBuilder.consumeToken(JSPASTNodeConstants.JSP_DIRECTIVE_START, cursor.getIndex(), JSP_DIRECTIVE_START_TOKEN_LENGTH);
		
		//Skip spaces to see what possible directive it is !
		jspParser.skipSpaces();
		
		// matches tests the text at the cursor, so the checks run in this order and only the first
		// one that matches is used.
		if (jspParser.matches("page")) {
            
            cursor = jspParser.getCursor();
            jspParser.advance(JSP_PAGE_DIRECTIVE_NAME_LENGTH);
            forestBuilder.consumeToken(JSPASTNodeConstants.JSP_DIRECTIVE_NAME, cursor.getIndex(), JSP_PAGE_DIRECTIVE_NAME_LENGTH);

            // page directive	            
            handleDirectiveAttributes(jspParser, false, true);
        } else if (jspParser.matches("include")) {
            cursor = jspParser.getCursor();
            jspParser.advance(JSP_INCLUDE_DIRECTIVE_NAME_LENGTH);
            forestBuilder.consumeToken(JSPASTNodeConstants.JSP_DIRECTIVE_NAME, cursor.getIndex(), JSP_INCLUDE_DIRECTIVE_NAME_LENGTH);
    
            // include directive
            handleDirectiveAttributes(jspParser, false, false);
        } else if (jspParser.matches("taglib")) {
            cursor = jspParser.getCursor();
            jspParser.advance(JSP_TAGLIB_DIRECTIVE_NAME_LENGTH);
            forestBuilder.consumeToken(JSPASTNodeConstants.JSP_DIRECTIVE_NAME, cursor.getIndex(), JSP_TAGLIB_DIRECTIVE_NAME_LENGTH);

            // taglib directive
            handleDirectiveAttributes(jspParser, true, false);
        }
        else {
        	Cursor temp = jspParser.getCursor();
        	int count = 0;
   			// An unknown name is measured one char at a time; count is the name length, for
   			// example 3 for "foo" in "<%@ foo x="1" %>".
   			while(!jspParser.isSpace() && !jspParser.matches("%>")) {
   				count++;
                	jspParser.advance(1);
   			}
           	forestBuilder.consumeToken(JSPASTNodeConstants.JSP_DIRECTIVE_NAME, temp.getIndex(), count);
           	handleDirectiveAttributes(jspParser, false, false);
       	}		
	}


	public void startElement() throws JspParseException {
	}

	
	public void endElement(Region region) throws JspParseException {
	}
	

	//Handle various aspects of the directive attributes !
	
    private void handleDirectiveAttributes(JSPParser jspParser, boolean isTaglib,
        boolean isPageDirective) {
        
        // The page-attribute mode is turned on before parsing and turned off in finally, so it is
        // reset even when attribute parsing throws.
        if (isPageDirective) {
            jspParser.setParsingPageDirectiveAttributes(true);
        }
            
        try {
			Hashtable attributes = jspParser.parseTagAttributes(BaseJSPReader.JSP_STYLE);          
			
			if (isTaglib) {
			    // register a new tag handler
			    String prefix = (String) attributes.get("prefix");
			    // For prefix "c" the trigger is "<c:"; a token built from a null prefix is never
			    // registered, because of the check below.
			    String actionStartToken = new StringBuffer().append("<").append(prefix)
			            .append(":")
			            .toString();
			    // Registration needs a prefix that is not blank and has no space, '/' or '%', and
			    // a trigger that is not yet registered. A repeated taglib with the same prefix
			    // therefore keeps the first handler.
			    if (prefix != null &&
			            (prefix.trim().length() > 0) && 
			            (prefix.indexOf(" ") == -1) &&
			            (prefix.indexOf("/") == -1) &&
			            (prefix.indexOf("%") == -1) &&
			            (!jspParser.getRegisteredHandlers().containsKey(actionStartToken))) {
			        jspParser.addTagHandler(actionStartToken, new JSPCustomActionHandler());
			    }
			}
		} catch (JspParseException jx) {
			// Attribute parse errors are printed and swallowed, so handle returns normally and
			// parsing continues after the directive.
			jx.printStackTrace();
		} finally {
			if (isPageDirective) {
			    jspParser.setParsingPageDirectiveAttributes(false);
			}
		}
    }
}
