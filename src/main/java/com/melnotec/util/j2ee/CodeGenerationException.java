/*
 * Exception for code generation failures that hands a message and an argument array, with or
 * without a cause, to LinkedException. Each fixed-arity constructor packs its parameters, up to
 * four, into a new Object array in the order given.
 */
package com.melnotec.util.j2ee;

import com.melnotec.util.exception.LinkedException;

public class CodeGenerationException extends LinkedException {
	
	public CodeGenerationException(String msg, Throwable cause) {
		// No parameters still gives an empty array rather than null.
		super(msg, new Object[0], cause);
	}
	
	public CodeGenerationException(String msg, Object parameter1, Throwable cause) {
		super(msg, new Object[]{parameter1}, cause);
	}
	
	public CodeGenerationException(String msg, Object parameter1, Object parameter2,
	Throwable cause) {
		super(msg, new Object[]{parameter1, parameter2}, cause);
	}
	
	public CodeGenerationException(String msg, Object parameter1, Object parameter2,
	Object parameter3, Throwable cause) {
		super(msg, new Object[]{parameter1, parameter2, parameter3}, cause);
	}
	
	public CodeGenerationException(String msg, Object parameter1, Object parameter2,
	Object parameter3, Object parameter4, Throwable cause) {
		super(msg, new Object[]{parameter1, parameter2, parameter3, parameter4}, cause);
	}
	
	/**
	 * The caller's array is passed on as is, so callers with more than four arguments use this
	 * form.
	 */
	public CodeGenerationException(String msg, Object[] parameters, Throwable cause) {
		super(msg, parameters, cause);
	}

	/**
	 * Constructors from here on take no cause.
	 */
	public CodeGenerationException(String msg) {
		super(msg, new Object[0]);
	}
	
	public CodeGenerationException(String msg, Object parameter1) {
		super(msg, new Object[]{parameter1});
	}
	
	public CodeGenerationException(String msg, Object parameter1, Object parameter2) {
		super(msg, new Object[]{parameter1, parameter2});
	}
	
	public CodeGenerationException(String msg, Object parameter1, Object parameter2,
	Object parameter3) {
		super(msg, new Object[]{parameter1, parameter2, parameter3});
	}
	
	public CodeGenerationException(String msg, Object parameter1, Object parameter2,
	Object parameter3, Object parameter4) {
		super(msg, new Object[]{parameter1, parameter2, parameter3, parameter4});
	}
	
	/**
	 * Array form without a cause, where the array is passed on unchanged.
	 */
	public CodeGenerationException(String msg, Object[] parameters) {
		super(msg, parameters);
	}
	
}
