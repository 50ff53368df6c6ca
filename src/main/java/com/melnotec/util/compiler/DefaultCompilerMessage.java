/*
 * Holds one parsed compiler message: its file, line, column and text, with its kind decided from
 * the text.
 */
package com.melnotec.util.compiler;

/**
 * The default parsing of the java compiler message
 */

public class DefaultCompilerMessage implements CompilerMessage {
	
	protected boolean isError;
	protected boolean isWarning;
	protected String message;
	protected String fileName;
	protected int lineNumber;
	protected int columnNumber;
	
	/**
	 * The message-only form leaves the file null and the line and column zero. It is neither error
	 * nor warning, so CompilerOutput does not count it as an error.
	 */
	public DefaultCompilerMessage(String message){
		this.message = message;
		isError = false;
	}
	public DefaultCompilerMessage(String fileName,int lineNumber, int colNumber, String message){
		this.fileName = fileName;
		this.lineNumber = lineNumber;
		this.message = message;
		this.columnNumber = colNumber;
		
		this.checkErrorOrWarning(message);
	}
	
	/**
	 * Text containing "warning:" or "Note:" counts as a warning. Any other text, including
	 * unrelated output, counts as an error.
	 */
	protected void checkErrorOrWarning(String message) {
		if(message.indexOf("warning:")>-1 || message.indexOf("Note:")>-1){
			isError = false;
			isWarning = true;
		} else {
			isError = true;
			isWarning = false;
		}
	}
	
	public boolean isError() {
		return isError;
	}


	public boolean isWarning() {
		return isWarning;
	}
	public String getMessage() {
		return message;
	}
	public String getFileName() {
		return fileName;
	}
	public int getLineNumber() {
		return lineNumber;
	}


	public int getColumnNumber() {
		return columnNumber;
	}



	public String toString(){
		return fileName+":"+lineNumber+":"+message;
	}

}
