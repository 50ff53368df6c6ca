/*
 * Parses a custom action tag whose prefix was registered as a trigger, such as "<c:", and records
 * its pieces in the forest builder. It opens an action node, emits tokens for the prefix and name,
 * and lets the parser read the attributes. The tag then ends either at an empty "/>" close or at
 * ">" followed by a body. The body is scanned for the matching "</prefix:" marker, and any nested
 * construct that starts with a registered trigger goes to that trigger's handler. The closing
 * tag's name must then equal the opening name.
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

import java.util.Vector;

/**
 * This is a handler for the JSP custom actions/Tag Library tags.
 *
 */
public class JSPCustomActionHandler implements JSPTagHandler, JSPTagConstants {

	
	public void handle(BaseJSPReader jspReader, ParseListener jspListener)
			throws JspParseException {
		
		JSPParser jspParser = (JSPParser) jspReader;
		BaseJSPForestBuilder forestBuilder = jspParser.getForestBuilder();
		
		Cursor currentCursor = jspParser.getCursor();
		// The action node is opened here, before any token is consumed, and doneWithCurrentParent
		// closes it at the end.
		forestBuilder.consumeActionStart(currentCursor.getIndex());
		
		// skip to the ':'
		if (jspParser.skipUntil(":") == null) {
		    throw new JspParseException(jspParser.getCursor(), "Could not locate ':'.");
		}
		jspParser.advance(1);
		
		// The prefix runs from the '<' through the ':', so for "<c:example>" it is "<c:", length
		// 3.
		String actionPrefix = String.valueOf(jspParser.getCharsBetween(currentCursor, jspParser.getCursor()));
		int actionPrefixLength = actionPrefix.length();
		
		//Start building the correct end tag to be matched.
		String endActionMarker = new StringBuffer("</").append(actionPrefix.substring(1, actionPrefixLength - 1)).append(":").toString();
		int endActionMarkerLength = endActionMarker.length();
		
		forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ACTION_START, currentCursor.getIndex(), actionPrefixLength);
		
		//Get the action name !
		StringBuffer actionName = new StringBuffer();
		Cursor actionNameCursor = jspParser.getCursor();
		
		while(true) {
			// The name ends at whitespace, '>' or "/>"; reaching the end of input before any of
			// them fails the parse.
			if(jspParser.isSpace() || jspParser.matches(">") || jspParser.matches("/>")) {
				break;
			}
			else if(jspParser.peekChar() != -1) {
				actionName.append((char) jspParser.peekChar());
				jspParser.nextChar();
				continue;
			}
			else {
				throw new JspParseException("Improper Tag Termination");
			}
		}
		forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ACTION_NAME, actionNameCursor.getIndex(), actionName.length());
		

		//Parse the attributes for the action, if any !
		jspParser.parseActionAttributes(actionNameCursor);
		
		//If ends with an ACTION_EMPTY_END_TOKEN...
		if(jspParser.matches("/>")) {
	    	//in the form <custom:example id="5" name="testing" />
			Cursor emptyCloseEnd = jspParser.getCursor();
			jspParser.advance(JSP_ACTION_EMPTY_END_TOKEN_LENGTH);
			forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ACTION_EMPTY_END, emptyCloseEnd.getIndex(), JSP_ACTION_EMPTY_END_TOKEN_LENGTH);
		}
		//If ends simply with an ACTION_END_TOKEN...
		else if(jspParser.matches(">")) {
			//in the form <custom:example>
			Cursor actionEnd = jspParser.getCursor();
			jspParser.advance(JSP_ACTION_END_TOKEN_LENGTH);
			forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ACTION_END, actionEnd.getIndex(), JSP_ACTION_END_TOKEN_LENGTH);
			
			jspParser.setParseComplete(jspParser.getCursor()); //This custom tag is now parsed and complete.
    	
			int level = 1;

                   Object lastChildAgg = null;
           		while (level != 0) {
                        	// Each pass jumps to the next '<'; if no '<' is left before the
                        	// closing marker, the parse fails.
                        	if (jspParser.skipUntil("<") == null) {
                            	    throw new JspParseException(jspParser.getCursor(), "Could not locate '<'.");
            	            }
                        // The closing marker is checked before the triggers, so "</c:" ends the
                        // body scan even where a registered trigger would also match.
                        if(jspParser.matches(endActionMarker)) {
                            //Any further parsing is abandoned--- Reached the end of tag.
                            break;
                        }
                       	else {
                            String readerToRun = null;
                            // A '<' that starts a registered trigger is a nested construct.
                            // Pending template text is flushed first, the matching handler parses
                            // the construct with no listener, and the parse-complete point moves
                            // past it. Any other '<' is stepped over by one character.
                            if((readerToRun = isReaderMatch(jspParser)) != null) {
                                jspParser.handleTemplateText();
                                JSPTagHandler handler = (JSPTagHandler) jspParser.getRegisteredHandlers().get(readerToRun);
                                handler.handle(jspParser, null);
                                jspParser.setParseComplete(jspParser.getCursor());
                            }
				else {
					jspParser.advance(1);
				}
             		}
                    continue;
            	}
            	// This is reached after the body scan breaks on the marker. Text before the marker
            	// is flushed as template text, and the parse-complete point is set at the marker's
            	// start.
            	if(jspParser.matches(endActionMarker)) {
			jspParser.handleTemplateText();
                	//As we are at the Closing of the custom action !
                	Cursor temp = jspParser.getCursor();
                	jspParser.setParseComplete(temp); //Before the start of closing action e.g. </custom:example>
                	jspParser.advance(endActionMarkerLength);

                	forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ACTION_END_TAG_START, temp.getIndex(), endActionMarkerLength);

			StringBuffer closeActionName = new StringBuffer();
			Cursor tempActionName = jspParser.getCursor();
				
			// The closing name is read up to whitespace or '>'.
			while (!jspParser.isSpace() && !jspParser.matches(">")) {
				closeActionName.append((char) jspParser.peekChar());
				jspParser.advance(1);
			}

			// Names are compared without regard to case, so "<c:Example>" closed by "</c:example>"
			// is accepted, while a different name throws.
			if(!actionName.toString().equalsIgnoreCase(closeActionName.toString())) {
				throw new JspParseException("Improper Tag Termination");
			}
			forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ACTION_NAME, tempActionName.getIndex(), closeActionName.length());
			// Whitespace after the closing name is skipped; any other character before '>' makes
			// the parse fail.
			jspParser.skipSpaces(); //</custom:example  >

			if(jspParser.matches(">")) {
 				//reached the '>' that ends the closing tag </custom:example>
				Cursor tempCursor = jspParser.getCursor();
                    jspParser.advance(JSP_ACTION_END_TOKEN_LENGTH);
				forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ACTION_END, tempCursor.getIndex(), JSP_ACTION_END_TOKEN_LENGTH);
			}
			else {
				throw new JspParseException("Improper Tag Termination");
			}
               }
	    }
		// Closes the action node opened by consumeActionStart, for both the empty form and the
		// form with a body.
		forestBuilder.doneWithCurrentParent();
	}
	
	
	/**
	 * Returns the first registered trigger string, in the parser's vector order, that matches at
	 * the cursor, or null when none matches.
	 */
	private String isReaderMatch(JSPParser jspParser) {
		
		Vector keys = jspParser.getRegisteredTriggerStrings();
		String match = null;
		for(int i = 0;i < keys.size();i++) {
			if(jspParser.matches((String) keys.elementAt(i))) {
				match = (String) keys.elementAt(i);
				break;
			}
		}
		return match;
	}

	
	public void startElement() throws JspParseException {
	}

	
	public void endElement(Region region) throws JspParseException {
	}
}
