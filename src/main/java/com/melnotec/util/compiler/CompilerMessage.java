package com.melnotec.util.compiler;

/**
 * 
 * CompilerMessage is abstraction to the Compiler output
 * Compilers can provide message information like the 
 * file name 
 * line number,
 * column number, 
 * description,
 * if it is warning or error
 * 
 * CompilerMessage hides the compiler specific output
 */

public interface CompilerMessage {

	/**
	 * Returns true if the CompilerMessage output is a error message
	 */	
	public boolean isError();
	
	/**
	 * Returns true if the CompilerMessage output is a warning message
	 */
	public boolean isWarning();
	
	
	/**
	 * Returns the java compiler output message 
	 */
	public String getMessage();

	/**
	 * Returns the message file name. Used to find the compiler output 
	 * corresponding to a source file
	 */
	public String getFileName();

	
	/**
	 * Returns the message line number. Used to find the message 
	 * close to this line
	 */
	public int getLineNumber();
	
	/**
	 * Returns the message column number .
	 */	
	public int getColumnNumber();
}
