/*
 * A compiler message counts as an error only when "Error:" appears after the first character of
 * its text, and as a warning otherwise.
 */
package com.melnotec.util.compiler;

public class JikesCompilerMessage extends DefaultCompilerMessage {
	
	public JikesCompilerMessage(String data)
	{
		super(data);		
	}

	public JikesCompilerMessage(String file, int lineNumber, int columnNumber, String message)
	{
		super(file, lineNumber, columnNumber, message);		
	}
	
	protected void checkErrorOrWarning(String message)
	{
		if(message.indexOf("Error:") > 0)
		{
			isError = true;
			isWarning = false;
		}
		else
		{
			isError = false;
			isWarning = true;
		}				
	}	
}
