/*
 * Tracks, token by token, where the completion site falls within a method header and turns that
 * into a completion context. consumeToken moves one shared CompletionContextImpl through private
 * states, sets its control flags and records the offsets of the expression seen so far.
 * getCompletionContext0 then replaces the private state code in place with a CompletionConstants
 * type and attaches the recorded range. A header that reaches INVALID yields no context.
 */
package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.util.Range;

public class MethodHeaderCompletionScanner extends CompletionScanner {

	private static final int INVALID = -1;
	private static final int IN_MODIFIERS_TYPES = 10;
	private static final int BEFORE_NAME = 12;
	private static final int IN_TYPE = 13;
	private static final int BEFORE_ARGUMENT_NAME = 14;
	private static final int IN_EXPRESSION = 18;

	private CompletionContextImpl state = new CompletionContextImpl(IN_MODIFIERS_TYPES);
	private boolean afterThrows = false;

	/**
	 * These are the start and end offsets of the current expression. They stay INVALID until a
	 * listed token sets them, and tokens 44, 91 and 100 reset them to INVALID.
	 */
	private int exprStart = INVALID;
	private int exprEnd = INVALID;

	public MethodHeaderCompletionScanner(Content content, Range range, int site) {
		super(content, range, site);
	}

	protected CompletionContext getCompletionContext0() {
		if (state.type == INVALID) return null;

		if (state.type == IN_TYPE || state.type == IN_EXPRESSION) {
			state.type = CompletionConstants.IN_EXPRESSION;
			if (exprStart != INVALID && exprEnd != INVALID) {
				// Range takes a start and a length, so a token starting at 20 with the scanner at
				// 26 gives Range(20, 6).
				state.exprRange = new Range(exprStart, exprEnd - exprStart);
			}
			return state;
		}
		
		if (state.type == BEFORE_ARGUMENT_NAME) {
			if (exprStart != INVALID && exprEnd != INVALID) {
				state.exprRange = new Range(exprStart, exprEnd - exprStart);
			}
			state.type = CompletionConstants.IN_VARIABLE_DECLARATION_NAME;
			return state;
		}
		
		if (state.type == IN_MODIFIERS_TYPES) {
			state.type = CompletionConstants.IN_METHOD_MODIFIER_TYPES;
			return state;
		}
		
		if (state.type == BEFORE_NAME) {
			state.type = CompletionConstants.METHOD_NAME_COMPLETION;
			return state;
		}
		
		return null;
	}

	protected void consumeToken(int token) {
		switch (token) {
			case 0:
			case 3:
			case 5:
			case 8:
			case 13:
			case 19:
			case 25:
			case 27:
			case 36:
			case 48:
				{
					// The first listed token in IN_MODIFIERS_TYPES moves to BEFORE_NAME. Later
					// listed tokens leave BEFORE_NAME unchanged, because no branch below matches
					// it.
					if (state.type == IN_MODIFIERS_TYPES) {
						state.type = BEFORE_NAME;
						if (exprStart == INVALID) {
							exprStart = this.scanner.getCurrentTokenStart();
						}
						exprEnd = getCurrentScannerOffset();
						break;
					}
					// exprStart keeps its value once set, so after token 101 the next listed token
					// widens the existing range instead of starting a new one.
					if (state.type == IN_TYPE || state.type == IN_EXPRESSION) {
						state.type = BEFORE_ARGUMENT_NAME;
						if (exprStart == INVALID) {
							exprStart = this.scanner.getCurrentTokenStart();
						}
						exprEnd = getCurrentScannerOffset();
						break;
					}
					if (state.type == BEFORE_ARGUMENT_NAME) {
						state.type = INVALID;
						// A BitSet xor-ed with itself has every bit cleared, so INVALID also drops
						// all control flags.
						state.controlFlags.xor(state.controlFlags);
					}
					break;
				}
			case 44:
				{
					// afterThrows is never reset, so every later token 100 in this header also
					// sets the throws-list flag.
					afterThrows = true;
					state.type = IN_TYPE;
					state.controlFlags.set(CompletionConstants.THROWS_LIST_CONTROL_FLAG);
					state.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
					exprStart = INVALID;
					exprEnd = INVALID;
					break;
				}
			case 91:
				{
					state.type = IN_TYPE;
					state.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
					exprStart = INVALID;
					exprEnd = INVALID;
					break;
				}
			case 100:
				{
					state.type = IN_TYPE;
					if (afterThrows)
						state.controlFlags.set(CompletionConstants.THROWS_LIST_CONTROL_FLAG);
					state.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
					exprStart = INVALID;
					exprEnd = INVALID;
					break;
				}
			case 101:
				{
					// Unlike tokens 44, 91 and 100, this keeps exprStart and exprEnd.
					state.type = IN_EXPRESSION;
					break;
				}
			default:
				break;
		}
	}
}
