/*
 * Parses a JSP declaration "<%! ... %>" into the forest builder. It opens a declaration node,
 * emits the start token, skips leading whitespace, and takes the text up to "%>" as Java body
 * declarations. Trailing whitespace is cut from the parsed range and emitted as a separate
 * whitespace token. The end token is then emitted and the declaration node closed.
 */
package com.melnotec.util.jsp.parser.handler;

import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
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
 * This class represents JSP Declaration handler.
 *
 */
public class JSPDeclarationHandler implements JSPTagHandler, JSPTagConstants {

	
	public void handle(BaseJSPReader jspReader, ParseListener jspListener)
			throws JspParseException {
		
		JSPParser jspParser = (JSPParser) jspReader;
		Cursor declarationStartCursor = jspParser.getCursor();
		BaseJSPForestBuilder forestBuilder = jspParser.getForestBuilder();
		//First, consume the declaration Start Token "<%!".
		forestBuilder.consumeDeclarationStart(declarationStartCursor.getIndex());
		jspParser.advance(JSP_DECLARATION_START_TOKEN_LENGTH);
		forestBuilder.consumeToken(JSPASTNodeConstants.JSP_DECLARATION_START,
				declarationStartCursor.getIndex(), JSP_DECLARATION_START_TOKEN_LENGTH);
		
		//Skip spaces just after the Declaration start tag e.g. <%!  //nothing, spaces or new-line
		jspParser.skipSpaces();
		
		//Get the contents within the <%! %> tags and Java parse it to retrieve the Java nodes.
		Cursor declarationContentsCursor = jspParser.getCursor();
		// skipUntil leaves the cursor at the start of "%>", which is where the end token is
		// consumed below; null means there is no terminator, and the parse fails.
		if (jspParser.skipUntil("%>") == null) {
		    throw new JspParseException(jspParser.getCursor(), "Could not find '%>'.");
		}
		Cursor declarationContentsEndCursor = jspParser.getCursor();
		
		char[] temp = jspParser.getCharsBetween(declarationContentsCursor, declarationContentsEndCursor);
		int numTrailingWhitespace = 0;
		int tli = temp.length;
		// Counts whitespace backwards from the end to the last other character; for example,
		// contents "int x; \n" give 2, so the range spans 6 chars.
		for(int i = tli - 1; i >= 0; i--) {
			if(Character.isWhitespace(temp[i])) {
				numTrailingWhitespace++; continue;
			}
			else {
				break;
			}
		}
		
		/*
		 * Trailing whitespace is left out of the range that is Java parsed.
		 */
		Range range = new Range(declarationContentsCursor.getIndex(), 
	            declarationContentsEndCursor.getIndex() - declarationContentsCursor.getIndex() - numTrailingWhitespace);
		// Contents that are empty after trimming get no Java parse, only the surrounding tokens.
		if (range.getCount() != 0) {
		    JavaSourceString javaSource = new JavaSourceString(jspParser.getStream(), "", range);
		    JavaParser javaParser = new JavaParser(new DefaultScanner(javaSource));
		    
		    // A strict parse is tried first. Only when it reports failure is the same range parsed
		    // again with the recoverable parser, and that result is used as it is.
		    if(!javaParser.parseBodyDeclarations()) {
		        javaParser = new RecoverableJavaParser(new DefaultScanner(javaSource));
		        javaParser.parseBodyDeclarations();
		    }
		    
		    AST ast = javaParser.getASTBuilder().getAST();
		    // The root is cast to TypeDeclaration and placed at the contents' start offset; a null
		    // root adds no Java nodes.
		    if(ast.getRoot() != null) {
				forestBuilder.consumeBodyDeclarationAST((TypeDeclaration) ast.getRoot(), declarationContentsCursor.getIndex());
		    }
		}
		
		if(numTrailingWhitespace != 0) {
			// The whitespace token covers the last numTrailingWhitespace chars before "%>"; in the
			// example above it starts at the end index minus 2.
			forestBuilder.consumeWhiteSpace((declarationContentsEndCursor.getIndex() - numTrailingWhitespace), numTrailingWhitespace);
		}
		Cursor declarationEndCursor = jspParser.getCursor();
		//Advance the cursor for the Declaration End token.
		jspParser.advance(JSP_DECLARATION_END_TOKEN_LENGTH);
		forestBuilder.consumeToken(JSPASTNodeConstants.JSP_DECLARATION_END, declarationEndCursor.getIndex(), JSP_DECLARATION_END_TOKEN_LENGTH);
		// Closes the node opened by consumeDeclarationStart.
		forestBuilder.doneWithCurrentParent();
	}

	
	public void startElement() throws JspParseException {
	}

	
	public void endElement(Region region) throws JspParseException {
	}
}
