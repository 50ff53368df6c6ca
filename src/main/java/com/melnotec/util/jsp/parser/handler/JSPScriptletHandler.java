/*
 * Parses a JSP scriptlet "<% ... %>": it emits the start token, scans one character at a time up
 * to "%>", and emits the end token there. Contents that are not empty are handled in one of two
 * ways, depending on whether the forest builder has a current parent. With a parent, the contents
 * are parsed at once as Java block statements and attached, or marked as a problem. Without one,
 * only their range is stored in the parser's scriptlet ranges.
 */
package com.melnotec.util.jsp.parser.handler;

import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.LockException;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.RecoverableJavaParser;
import com.melnotec.util.java.parser.util.Range;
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
 * This Handler represents JSP Scriptlet Handling.
 */
public class JSPScriptletHandler implements JSPTagHandler, JSPTagConstants {

	
	public void handle(BaseJSPReader jspReader, ParseListener jspListener)
			throws JspParseException {
		
		JSPParser jspParser = (JSPParser) jspReader;
		BaseJSPForestBuilder forestBuilder = jspParser.getForestBuilder();
		
		//First, consume the Start token for Scriptlet "<%"
		Cursor scriptletStartCursor = jspParser.getCursor();
		jspParser.advance(JSP_SCRIPTLET_START_TOKEN_LENGTH);
		forestBuilder.consumeToken(JSPASTNodeConstants.JSP_SCRIPTLET_START, scriptletStartCursor.getIndex(),
				JSP_SCRIPTLET_START_TOKEN_LENGTH);
		
		//Get the contents within <% %> and Java parse it.
		Cursor scriptletContentsStartCursor = jspParser.getCursor();
		int count = 0;
		// Whitespace at the start and end stays in the contents; reaching the end of input before
		// "%>" throws.
		while(!jspParser.matches("%>")) {
			if(jspParser.peekChar() != -1) {
				jspParser.advance(1);
				count++;
				continue;
			} else {
				throw new JspParseException("Missing Scriptlet end token.");
			}
		}
		Cursor scriptletContentsEndCursor = jspParser.getCursor();
		
		// count is the length of the contents, so "<%%>" gives 0 and nothing is parsed or
		// recorded.
		if(count > 0) {
			if (forestBuilder.getCurrentParent() != null) {
			    Range range = new Range(scriptletContentsStartCursor.getIndex(), scriptletContentsEndCursor.getIndex() - 
			            scriptletContentsStartCursor.getIndex());
			    JavaSourceString javaSource = new JavaSourceString(jspParser.getStream(), "", range);
			    Vector scriptletRanges = new Vector();
			    scriptletRanges.add(range);
				// Only the recoverable parser is used here, with no strict attempt first.
				RecoverableJavaParser rjp = new RecoverableJavaParser(new DefaultScanner(javaSource));
				rjp.parseBlockStatements();
				AST ast = rjp.getASTBuilder().getAST();
				// A null root becomes a problem that spans the whole contents, passed code 50 and
				// one message argument.
				if (ast.getRoot() == null) {
				    forestBuilder.consumeProblem(50, 
				            scriptletContentsStartCursor.getIndex(), scriptletContentsEndCursor.getIndex() - 
				            scriptletContentsStartCursor.getIndex(), new Object [] {"Invalid scriptlet content."});
				} else {
				    try {
						// The AST is synchronised under its write lock before it is handed over; a
						// lock failure is printed, and the AST is consumed anyway.
						ast.synchASTWithWriteLock();
					} catch (LockException x) {
						x.printStackTrace();
					}
					forestBuilder.consumeScriptletAST(ast.getRoot(), scriptletContentsStartCursor.getIndex());
				}
			} else {
			    // With no current parent, the start index and the length are kept in the parser's
			    // list of scriptlet ranges instead of being parsed now.
			    jspParser.getScriptletRanges().add(new Range(scriptletContentsStartCursor.getIndex(), count));
			}
		}
		//End Java Parsing.
		jspParser.advance(JSP_SCRIPTLET_END_TOKEN_LENGTH);
		// The end token starts at the contents' end index, which is where the "%>" begins.
		forestBuilder.consumeToken(JSPASTNodeConstants.JSP_SCRIPTLET_END, scriptletContentsEndCursor.getIndex(), 
				JSP_SCRIPTLET_END_TOKEN_LENGTH);
	}

	
	public void startElement() throws JspParseException {
	}

	
	public void endElement(Region region) throws JspParseException {
	}
}
