/*
 * Scans a field declaration up to the site, keeping its own state, which starts as
 * IN_FIELD_MODIFIERS_TYPE, until certain tokens hand control to StatementCompletionScanner. Until
 * then consumeToken records the declared name's range and switches the state to variable-name or
 * expression. Once letSuperHandle is set, every later token and getCompletionContext0 go to the
 * superclass, whose context type was first set to this scanner's current state.
 */
package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.util.Range;

public class FieldCompletionScanner extends StatementCompletionScanner {

	private CompletionContextImpl state;
	private int exprStart, exprEnd;
	private boolean letSuperHandle;
	
	public FieldCompletionScanner(Content content, Range sourceRange, int site) {
		super(content, sourceRange, site);
		state = new CompletionContextImpl ( CompletionProvider.Completion.IN_FIELD_MODIFIERS_TYPE);
		exprStart = exprEnd = -1;
		letSuperHandle = false;
	}

	protected CompletionContext getCompletionContext0() {
		if ( letSuperHandle)
			return super.getCompletionContext0();
		
		// exprRange is set only when both ends were recorded, and it is built from the start and a
		// length computed as end minus start.
		if ( exprStart != -1 && exprEnd != -1)
			state.exprRange = new Range ( exprStart, exprEnd - exprStart );
		
		return state;
	}

	protected void consumeToken(int tok) {
		if ( letSuperHandle) {
			super.consumeToken(tok);
			return;
		}
		
		switch ( tok) {
			case 0:
				// prevTok is the token before tok, because getNextToken shifts it before each
				// consumeToken; two consecutive 0 tokens hand over to the superclass.
				if ( prevTok == 0) { // not to be handled, super will
					letSuperHandle = true;
					currContext.type = state.type; //type will be as old type when subclass takes over
					super.consumeToken (tok);
				} else if ( prevTok == 101 ) {
					exprEnd = getCurrentScannerOffset();			
					state.type = CompletionProvider.Completion.IN_VARIABLE_DECLARATION_NAME;
				} else {
					exprStart = scanner.getCurrentTokenStart ();					
					exprEnd = getCurrentScannerOffset();
					state.type = CompletionProvider.Completion.IN_VARIABLE_DECLARATION_NAME;
				}				
				break;
			case 101:
				state.type = CompletionProvider.Completion.IN_EXPRESSION;
				state.controlFlags.set( CompletionProvider.Completion.TYPE_CONTROL_FLAG);
				break;
			case 102:
				currContext.type = state.type; //type will be as old type when subclass takes over
				letSuperHandle = true;
				super.consumeToken (tok);
				break;
			default:				
				break;
		}

	}
}
