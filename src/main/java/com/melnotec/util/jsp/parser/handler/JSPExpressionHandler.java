/*
 * Parses a JSP expression "<%= ... %>" into the forest builder. It opens an expression node, emits
 * the start token and skips leading whitespace. It then takes the text up to "%>", trims trailing
 * whitespace, and parses what remains as one Java expression. The Java tree, a token for the
 * trailing whitespace and the end token are emitted at their offsets in the page.
 */
package com.melnotec.util.jsp.parser.handler;

import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.JavaParser;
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

/**
 * This is a Handler for the JSP Expression construct of JSP,
 * i.e <%= expression %>
 *
 */
public class JSPExpressionHandler implements JSPTagHandler, JSPTagConstants {

	
	public void handle(BaseJSPReader jspReader, ParseListener jspListener)
			throws JspParseException {
		
		JSPParser jspParser = (JSPParser) jspReader;
		Cursor expressionStartCursor = jspParser.getCursor();
		BaseJSPForestBuilder forestBuilder = jspParser.getForestBuilder();
		//Consume Expression starting token 
		forestBuilder.consumeExpressionStart(expressionStartCursor.getIndex());
		jspParser.advance(JSP_EXPRESSION_START_TOKEN_LENGTH);
		forestBuilder.consumeToken(JSPASTNodeConstants.JSP_EXPRESSION_START, expressionStartCursor.getIndex(), 
				JSP_EXPRESSION_START_TOKEN_LENGTH);
		jspParser.skipSpaces();

		//Get the contents within <%= %> and Java parse it.
		Cursor expressionContentsCursor = jspParser.getCursor();
		// null from skipUntil means no "%>" follows, so the parse fails; otherwise the cursor
		// stops at the "%>".
		if (jspParser.skipUntil("%>") == null) {
		    throw new JspParseException(jspParser.getCursor(), "Could not find '%>'.");
		}
		Cursor expressionContentsCursorEnd = jspParser.getCursor();
		
		char[] temp = jspParser.getCharsBetween(expressionContentsCursor, expressionContentsCursorEnd);
		int numTrailingWhitespace = 0;
		int tli = temp.length;
		// For example, contents "a + b  " end in 2 whitespace chars, so the parsed range covers
		// the 5 chars "a + b".
		for(int i = tli - 1; i >= 0; i--) {
			if(Character.isWhitespace(temp[i])) {
				numTrailingWhitespace++; continue;
			}
			else {
				break;
			}
		}

		//Send this chunk for Java parsing !
		//Trailing whitespace is left out of the parsed range.
		Range range = new Range(expressionContentsCursor.getIndex(), expressionContentsCursorEnd.getIndex() - 
		        expressionContentsCursor.getIndex() - numTrailingWhitespace);
		// A range of zero length, as in "<%= %>", skips Java parsing.
		if (range.getCount() != 0) {
	    	JavaSourceString javaSource = new JavaSourceString(jspParser.getStream(), "", range);
	    	JavaParser javaParser = new JavaParser(new DefaultScanner(javaSource));
	    
		    // The strict parser runs first. If it reports failure, the text is parsed once more
		    // with the recoverable parser, and that result is kept whatever it reports.
		    if (!javaParser.parseExpression()) {
		        javaParser = new RecoverableJavaParser(new DefaultScanner(javaSource));
		        javaParser.parseExpression();
		    }
		    
		    AST ast = javaParser.getASTBuilder().getAST();
		    if (ast.getRoot() != null) {
		        // The AST root is placed at the contents' start offset; a null root adds nothing.
		        forestBuilder.consumeJavaAST(ast.getRoot(), expressionContentsCursor.getIndex());
			}
		}
		
		if(numTrailingWhitespace != 0) {
			// In the example above, the whitespace token starts 2 chars before the "%>" and is 2
			// long.
			forestBuilder.consumeWhiteSpace((expressionContentsCursorEnd.getIndex() - numTrailingWhitespace), numTrailingWhitespace);
		}
		
		Cursor expressionContentsEndCursor = jspParser.getCursor();
		//Advance the cursor for the Expression End token.
		jspParser.advance(JSP_EXPRESSION_END_TOKEN_LENGTH);
		forestBuilder.consumeToken(JSPASTNodeConstants.JSP_EXPRESSION_END, expressionContentsEndCursor.getIndex(), 
				JSP_EXPRESSION_END_TOKEN_LENGTH);
	}

	
	public void startElement() throws JspParseException {
	}

	
	public void endElement(Region region) throws JspParseException {
	}
}
