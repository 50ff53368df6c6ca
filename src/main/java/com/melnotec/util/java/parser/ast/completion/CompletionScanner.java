package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.Scanner;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.util.Range;

/**
 * A light weight scanner for providing code completion. Defines the core
 * functionality for retrieving a CompletionContext.
 */
public abstract class CompletionScanner {

	protected Scanner  scanner;   
	/**
	 * Token values read before the current one. Both are -1 until the first token is read.
	 */
	protected int prevTok = -1;
	protected int currTok = -1;
	
	//site for which the scanner is initialized
	protected int site;
	
	public CompletionScanner( Content content, Range sourceRange, int site) {
		scanner = new DefaultScanner ( false, false, true,  createJavaSource (content, sourceRange) );
		this.site = site;
	}
	
	private Source createJavaSource(Content content, Range sourceRange) {
		return new JavaSourceString ( content.getChars(), "", sourceRange );
	}

	/**
	 * Scans the tokens up to the site and returns the contextual information
	 * as a CompletionContext object.
	 * 
	 * @param prevTok If not -1, this token is consumed after the scanned tokens.
	 * @return the completion context, or null if scanning failed
	 */
	public CompletionContext getCompletionContext ( int prevTok ) {
		try {
			getNextToken();
			// 103 is the value getNextToken forces once a token reaches or covers the site, so the
			// loop stops there and the token at the site is never consumed.
			while ( currTok != 103) {
				consumeToken ( currTok);
				getNextToken();
			}			

			// The caller's token is consumed last, as if it followed the scanned text, and becomes
			// prevTok for getCompletionContext0.
			if ( prevTok != -1) {
				consumeToken ( prevTok);
				this.prevTok = prevTok;
			}			
		} catch ( Exception exception) {
			exception.printStackTrace();
			// A scanning error yields null rather than a partial context.
			return null;
		}
		return getCompletionContext0 ();
	}

	protected abstract CompletionContext getCompletionContext0();

	protected int getCurrentScannerOffset() {
		// End offset of the current token. For example, start 10 and length 4 give 14.
		return scanner.getCurrentTokenStart() + scanner.getCurrentTokenLength();
	}
	
	private void getNextToken () {
		prevTok = currTok;
		currTok = scanner.getNextConvertedToken ();
		
		//trap the loop
		int currentTokenStart = scanner.getCurrentTokenStart();
		// Stops at a token that starts past the site, or at one whose span holds it. For example,
		// start 10 and length 4 cover sites 10 to 13, while at site 14 that token is consumed and
		// the next one stops the loop.
		if ( currentTokenStart > site) {
			currTok = 103;
		} 
		else if ( currentTokenStart <= site && site < (currentTokenStart + scanner.getCurrentTokenLength())) {
			currTok = 103;
		}
	}
	
	protected abstract void consumeToken (int tok );
	
	protected static class CompletionContextImpl extends CompletionContext {		
		protected Range exprRange, methodInvExprRange, methodInvRange;	
		protected int paramIndex;
		
		
		public CompletionContextImpl (int type) {
			this.type = type;
		}
		
		public CompletionContextImpl ( Range range ) {
			exprRange = range;
		}
		
		public CompletionContextImpl ( Range methodInvocationExprRange, Range methodInvRange, int paramIndex) {
			methodInvExprRange = methodInvocationExprRange;
			this.methodInvRange = methodInvRange;
			this.paramIndex = paramIndex;			
		}

		Range getExpressionRange() {
			return exprRange;
		}

		Range getMethodInvocationExpressionRange() {
			return methodInvExprRange;
		}

		Range getMethodInvocationRange() {
			return methodInvRange;
		}

		int getParamIndex() {
			return paramIndex;
		}
	}
	
	
}
