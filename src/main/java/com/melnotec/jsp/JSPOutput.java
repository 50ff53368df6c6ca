package com.melnotec.jsp;

import com.melnotec.util.compiler.CompilerOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * Response given by the parser
 * 
 */

public class JSPOutput {
	/**
	 * Package-private fields, so code in the same package can set them without going through the
	 * setters.
	 */
	ArrayList parseExceptionList; // Contains a list of errors encountered
									// during the parsing

	private String compilationErrorMsg = null; // Contains a compilation error
												// message.

	List includedFile; // Files included by the JSP

	/**
	 * Stays null until setCompilerOutput is called.
	 */
	CompilerOutput compilerOutput = null;

	/**
	 * Sets the compiler output from the compiler
	 * 
	 * @param compilerOutput
	 */
	public void setCompilerOutput(CompilerOutput compilerOutput) {
		this.compilerOutput = compilerOutput;
	}

	public CompilerOutput getCompilerOutput() {
		return compilerOutput;
	}

	/**
	 * This method is for setting the compile time error
	 * 
	 * @param compilationErrorMsg
	 */
	public void setCompilationErrorMsg(String compilationErrorMsg) {
		this.compilationErrorMsg = compilationErrorMsg;
	}

	/**
	 * The compilation error msg if present
	 * 
	 * @return compilation error message
	 */

	public String getCompilationErrorMsg() {
		return compilationErrorMsg;
	}

	/**
	 * Add the exception generated during parsing. Several exceptions may be
	 * generated for one or more JSP files.
	 * 
	 * @param pex
	 */
	public void addParseException(Exception pex) {
		// The list is created lazily, so it remains null when no parse error was added.
		// getParseExceptionList returns this same list, not a copy.
		if (parseExceptionList == null)
			parseExceptionList = new ArrayList();
		parseExceptionList.add(pex);

	}

	/**
	 * Gets the list of exceptions, if any, encountered during parsing of JSP
	 * file and all files included by this JSP file (using the include
	 * directive). If no exception/error is encountered during parsing,
	 * <code>null</code> is returned.
	 * 
	 * @return The list of exceptions
	 */
	public List getParseExceptionList() {
		return parseExceptionList;
	}

	public void setInludedFiles(List includedFile) {
		// Stores the caller's list itself, so later changes to it show through getIncludedFiles.
		this.includedFile = includedFile;
	}

	/**
	 * Gets the list of the files included using the include directive.
	 * 
	 * @return the included files
	 */
	public List getIncludedFiles() {
		return includedFile;
	}

}
