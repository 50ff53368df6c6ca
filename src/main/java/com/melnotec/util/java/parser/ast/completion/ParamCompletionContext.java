/*
 * Abstract CompletionContext subtype that adds no members of its own.
 */
package com.melnotec.util.java.parser.ast.completion;

abstract class ParamCompletionContext extends CompletionContext {
	
}
