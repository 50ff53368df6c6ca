/*
 * Parses a JSP page from a Source into an AST. The constructor registers the tag handlers, creates
 * a forest builder for the source and loads the source characters into the reader. parse() runs
 * the base reader over that stream between forestBuilder.start() and stop(), and the attribute
 * methods here report token offsets to the forest builder along the way. getAST reads the forest
 * builder's top-level children and the scriptlet ranges, so its result reflects only what parse()
 * has gathered by then. The formatter and helper setters take effect only if called before getAST.
 */
package com.melnotec.util.jsp.parser.impl;

import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.DefaultAST;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.ast.printer.AddImportHelper;
import com.melnotec.util.java.parser.ast.printer.Formatter;
import com.melnotec.util.java.parser.impl.DefaultASTBuilder;
import com.melnotec.util.java.parser.impl.JavaParser;
import com.melnotec.util.java.parser.impl.RecoverableJavaParser;
import com.melnotec.util.jsp.WebProject;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JSPTagConstants;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Parser;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;
import com.melnotec.util.jsp.parser.ast.impl.DefaultJSPAST;
import com.melnotec.util.jsp.parser.ast.impl.DefaultJSPASTNodeFactory;
import com.melnotec.util.jsp.parser.ast.impl.ScriptletASTBuilder;
import com.melnotec.util.jsp.parser.handler.JSPCommentHandler;
import com.melnotec.util.jsp.parser.handler.JSPCustomActionHandler;
import com.melnotec.util.jsp.parser.handler.JSPDeclarationHandler;
import com.melnotec.util.jsp.parser.handler.JSPDirectiveHandler;
import com.melnotec.util.jsp.parser.handler.JSPExpressionHandler;
import com.melnotec.util.jsp.parser.handler.JSPScriptletHandler;
import com.melnotec.util.jsp.parser.handler.JSPTagHandler;
import com.melnotec.util.jsp.parser.handler.JSPTemplateTextHandler;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class JSPParser extends BaseJSPReader implements Parser, JSPTagConstants {

	private Source source = null;

	/**
	 * Scriptlet offsets, exposed live through getScriptletRanges; it starts empty, and whether it
	 * is still empty when getAST runs decides which AST path is taken.
	 */
	private Vector scriptletRanges = null;
	
	/**
	 * This and the two helpers below are only stored here and handed to whichever AST
	 * getFinalJSPAST builds; they stay null if their setters were never called.
	 */
	private Formatter formatter;
	
	private AddImportHelper importHelper;
	
	private AddBodyDeclarationHelper bodyDeclarationHelper;
	    
	public JSPParser( Source source ) {
		// init() runs first so the handler table is filled before the stream is inserted; a
		// JspParseException while inserting is only printed, and construction still completes.
		init();
		this.source = source;
		forestBuilder = new BaseJSPForestBuilder();
		forestBuilder.setSource( this.source );
		scriptletRanges = new Vector();
		try {
			insertStream(this.source.getContent().getChars(), "");
		} catch (JspParseException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Returns the same vector getFinalJSPAST reads, not a copy, so ranges added to it change which
	 * AST path is taken.
	 */
	public Vector getScriptletRanges() {
		return scriptletRanges;
	}
	
	/**
	 * Before normal trigger matching, detects a prefix of the form '<name:' and registers a
	 * custom-action handler the first time it is seen. Example: at "<c:out" the loop consumes 'c',
	 * sees ':', consumes it and stops with tag "<c:"; with no handler under that key one is added
	 * and false is returned for this call, while a later "<c:" finds the key and falls through to
	 * super.matches. A '>' or space before any ':' ends the scan with a plain super.matches.
	 */
	public boolean matches( String trigger ) {
		Cursor cursor = getCursor();
		if ( nextChar() == (int) '<' ) {
			
			boolean trgFound = false;
		
			while( !trgFound ) {
				nextChar();
				if ( peekChar() == (int) '>' || isSpace() ) {
					setCursor( cursor );													
					return super.matches( trigger );
				} else if ( peekChar() == (int) '<' ) {
					// A second '<' or end of input stops the scan with trgFound false, so the tag
					// check below is skipped.
					break;
				} else if ( peekChar() == (int) ':' ) {
					nextChar();
					trgFound = true;
				} else if ( peekChar() == -1 ) {
					break;
				}
			}									
			
			String tag = String.valueOf( getCharsBetween( cursor, getCursor() ) );
			
			// preventing to parse the body of custom tags !
			// a prefix ending in ':' without '/', ' ', '%' or '.' names a custom tag library
			 if ( trgFound &&
				 (tag.indexOf( "/" ) == -1 && tag.indexOf( " " ) == -1 &&
				 tag.indexOf( "%" ) == -1 && tag.indexOf( "." ) == -1 &&
				 tag.indexOf( "/" ) == -1 ) ) {
					
				// The cursor goes back to the '<' before registering, so this probe leaves nothing
				// consumed.
				setCursor( cursor );
				
				if ( !handlers.containsKey( tag ) ) {
					addTagHandler( tag, new JSPCustomActionHandler() );
					return false;
				}
			}		
		} 
					
		setCursor( cursor ); // reset the cursor before matching the trigger
		return super.matches( trigger );
	}
	
	public BaseJSPForestBuilder getForestBuilder() {
		return forestBuilder;
	}
	
	public Source getSource() {
		return source;
	
	}
	
	public void setParseComplete( Cursor parseComplete ) {
		this.parseComplete = parseComplete;
	}
	
	/**
	 * Returns the inherited handler table itself, the same one matches() adds custom-action
	 * handlers to.
	 */
	public Hashtable getRegisteredHandlers() {
		return handlers;
	}
	
	public Vector getRegisteredTriggerStrings() {
		return tags;
	}
	
	/**
	 * Errors from parseTill are printed and swallowed, so forestBuilder.stop() is still reached
	 * when parsing fails.
	 */
	public void parse( ) {
		
		if ( forestBuilder != null ) {
			forestBuilder.start();
		}
		
		try {
			parseTill( null );
		} catch (JspParseException e) {
			e.printStackTrace();
		}
		
		if ( forestBuilder != null ) {
			forestBuilder.stop();
		}
	}
		
	public AST getAST( WebProject ctx ) {		
		return getFinalJSPAST( ctx );
	}
	
	/**
	 * With scriptlet ranges, re-parses the source as one Java block statement through
	 * ScriptletScanner, handing ScriptletASTBuilder the ranges and the JSP top-level children, and
	 * casts the builder's AST to DefaultJSPAST. Without ranges, a JSP_TOPLEVEL node spanning
	 * offset 0 to the full source length holds the top-level children directly. Returns null when
	 * there is no forest builder.
	 */
	private AST getFinalJSPAST( WebProject ctx ) {
		if (forestBuilder != null) {
			if (scriptletRanges.size() != 0) {
				ScriptletScanner scriptletScanner = new ScriptletScanner(source, scriptletRanges);
				DefaultASTBuilder astBuilder = 
					new ScriptletASTBuilder(scriptletRanges, getForestBuilder().getTopLevelChildren(), ctx);
				astBuilder.setFormatter(formatter);
				astBuilder.setAddImportHelper(importHelper);
				astBuilder.setAddBodyDeclarationHelper(bodyDeclarationHelper);
				astBuilder.setASTNodeFactory(new DefaultJSPASTNodeFactory());
				JavaParser parser = new RecoverableJavaParser( scriptletScanner, astBuilder );
				parser.parseBlockStatement();		
				return ( ( DefaultJSPAST ) parser.getASTBuilder().getAST() );
			} else {
				JSPTopLevel tlNode = (JSPTopLevel) forestBuilder.getASTNodeFactory().createNode(JSPASTNodeConstants.JSP_TOPLEVEL);
				// Children are attached between the in-progress and complete calls; with no
				// children the add is skipped and the node stays empty over the full length.
				tlNode.setStructureBuildingInProgress();
				tlNode.setStartOffsetRelativeToParent(0);
				tlNode.setLength(source.getContent().getChars().length);
				if (forestBuilder.getTopLevelChildren().size() != 0) {
					tlNode.addChildrenAfter(forestBuilder.getTopLevelChildren(), null);
				}
				tlNode.setStructureBuildingComplete();
				tlNode.setContextRelativePath(source.getName());
				DefaultAST ast = new DefaultJSPAST(tlNode, source, ctx);
				ast.setFormatter(formatter);
				ast.setAddImportHelper(importHelper);
				ast.setAddBodyDeclarationHelper(bodyDeclarationHelper);
				return ast;
			}
		}
		return null;
	}
			
	//------------ JSPReader methods ----------------------------------

	protected void init() {
		
		templateTextHandler = new JSPTemplateTextHandler();
		
		// Each trigger string maps to its handler; "<jsp:" is registered up front, while other
		// '<prefix:' tags are added on demand by matches().
		addTagHandler( "<%@", new JSPDirectiveHandler() );
		addTagHandler( "<jsp:", new JSPCustomActionHandler() );
		addTagHandler( "<%=", new JSPExpressionHandler() );
		addTagHandler( "<%--", new JSPCommentHandler() );

		addTagHandler( "<%", new JSPScriptletHandler());
		addTagHandler( "<%!", new JSPDeclarationHandler() );
	}
		
	public void insertFile( String includeFile ) throws JspParseException {

	}

	public void handleTemplateText() {
		try {
			super.handleTemplateText();
		} catch (JspParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads name="value" pairs until '>' or "/>" and returns them keyed by name, so a repeated
	 * name keeps its last value. A '/' not followed by '>' is parsed as the start of another pair,
	 * and end of input before the closer throws.
	 */
	public Hashtable parseActionAttributes(Cursor start) throws JspParseException {	
		Hashtable attributes = new Hashtable();		
		while (true) {
			skipSpaces();
			int ch = peekChar();
			
			if (ch == (int) '>') {
				break;
			}else if (ch == (int) '/') {
				if (matches("/>")) {
					break;
				}
			}else if (ch == -1) {
				throw new JspParseException(getCursor(), "Un-Terminated Attribute List");
			}
			
			// Reports where each pair begins, ahead of the tokens parseActionAttribValuePair
			// reports for it.
			if (forestBuilder != null) {
				forestBuilder.consumeAttributeStart( getCursor().getIndex() );				
			}
			parseActionAttribValuePair( attributes);
		}		
		return attributes;
	}
	
	protected void parseActionAttribValuePair( Map attributes ) throws JspParseException {
		
		// The '=' must be the very next character after the name token, otherwise the attribute is
		// rejected as value-less; it is reported as a one-character JSP_ATTRIBUTE_EQUALS token at
		// its own offset.
		String attribName = parseToken( false );
		int ch = peekChar();
		if (ch == (int) '=') {
			
			Cursor startAssignMentOperationOffset = getCursor();
			nextChar();
			
			if (forestBuilder != null) {								
			
				forestBuilder.consumeToken( JSPASTNodeConstants.JSP_ATTRIBUTE_EQUALS, startAssignMentOperationOffset.getIndex(), "=".length() );																
			}
		}else {
			throw new JspParseException(getCursor(), "Value less attribute"+ attribName + " ");
		}
		attributes.put(attribName, parseActionAttributeValue());
	}
	
	protected String parseActionAttributeValue() throws JspParseException {

		// Accepts a value quoted with ' or "; the opening quote becomes endCh, so the other quote
		// may appear inside, and the unescaped text is returned.
		Object attribVal = null;
		StringBuffer sb = new StringBuffer();
		sb.setLength( 0 );

		skipSpaces();
		int ch = peekChar(); 
		if (ch != (int) '"' && ch != (int) '\'') {
			throw new JspParseException(getCursor(), "Improperly Terminated Attribute Value");
		}

		Cursor attribValStartOffset = getCursor();
		
		int endCh = nextChar();
		if (forestBuilder != null) {				
			forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_START_DELIMITER, attribValStartOffset.getIndex(), 1 );
		}
		
		boolean scan = true;
		
		// Process scriptlet expressions
		
		if ((ch = peekChar()) == (int) '<') {
			// empty content + scriplet
			if (matches("<%=")) {				
				( (JSPTagHandler) handlers.get("<%=") ).handle(this, null);
			}
			// A value beginning with '<' goes to the expression handler and yields "". Only a
			// following matching quote is taken as the closing quote.
			if (peekChar()==endCh) {
				// When the expression is followed by the matching quote, that quote is consumed
				// and reported; otherwise nothing more is consumed before returning.
				Cursor bufferStartOffset = getCursor();
				advance( 1 );
				if (forestBuilder != null) {
					forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_END_DELIMITER, bufferStartOffset.getIndex(), 1 );
					forestBuilder.doneWithCurrentParent();
				}
			}
			return sb.toString();
		}
		
		Cursor bufferStartOffset = getCursor();
		// The closing quote is consumed by this loop but never appended to sb.
		while (scan) {
			if ((ch = nextChar()) == -1 || ch == endCh) {
				scan = false;
				continue;
			} 
			// a backslash escapes the next character, except in a \\u sequence
			if (ch == (int) '\\' && peekChar() != 'u') {
				ch = nextChar();
			}
			sb.append((char) ch);
		}
		
		// End of input here means no closing quote was found.
		if (ch == -1) {
			throw new JspParseException(getCursor(),"Improperly Terminated Attribute Value");
		}
		
		if (forestBuilder != null) {				
			// Raw length without the consumed closing quote, so escape backslashes count although
			// sb drops them. Example: for a\"b with content starting at index 10, the loop stops
			// past the quote at 14, giving valueLength = 15 - 1 - 10 = 4 and the end delimiter at
			// 14, while a"b (3 chars) is returned.
			int valueLength = getCursor().getIndex() - 1 - bufferStartOffset.getIndex();
			forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE,bufferStartOffset.getIndex(),valueLength );
			forestBuilder.consumeToken( JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_END_DELIMITER, bufferStartOffset.getIndex() + valueLength, 1 );
			forestBuilder.doneWithCurrentParent();
		}
		
		// Trailing spaces are consumed only on this path; the '<' path returns without skipping
		// them.
		skipSpaces();
		return sb.toString();
	}		
	
	public void insertFile( final String baseDir, final String uri ) throws JspParseException {
		
	}
	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;		
	}
	
	public void setAddImportHelper(AddImportHelper helper) {
		importHelper = helper;		
	}
	
	public void setAddBodyDeclarationHelper(AddBodyDeclarationHelper helper) {
		bodyDeclarationHelper = helper;
	}
}
