package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.parser.util.Range;

import java.util.BitSet;

// a completion context defines how a completion call is to be handled.
abstract class CompletionContext implements CompletionConstants {

	/**
	 * Starts as INVALID, and a completion scanner sets it to a scanner state or completion type.
	 */
	int type;
	BitSet controlFlags;
	
	CompletionContext () {
		type = INVALID;
		// The bits are indexed by the *_CONTROL_FLAG constants of CompletionConstants.
		controlFlags = new BitSet ( CONTROL_FLAG_COUNT);	
	}
	
	/**
	 * Returns the range of the expression to the left of the current caret position.
	 */
	abstract Range getExpressionRange ();
	
	/**
	 * returns the range of the enclosing method invocation's qualifying expression
	 */
	abstract Range getMethodInvocationExpressionRange();
	
	/**
	 * return the Range of the enclosing method invocation.
	 */
	abstract Range getMethodInvocationRange();

	
	/**
	 * returns the zero based param index of the current position in the enclosing method
	 * parameter list, that is, the index of the param that is currently being typed.
	 */
	abstract int getParamIndex();

}
