/*
 * Splits one compiler output line into file, line and column, or keeps it as a plain message when
 * that fails; parseErrors does this for each line of a stream.
 */
package com.melnotec.util.compiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JikesErrorParser extends DefaultErrorParser
{
	private static String DELIMITOR_STRING = ".java:";
	private static char DELIMITOR_CHAR = ':';

	/**
	 * @see com.melnotec.util.compiler.ErrorParser#getMessage(java.lang.String)
	 */
	public  CompilerMessage getMessage(String line)
	{		

		if(line == null)
		{
			return new DefaultCompilerMessage("");
		}
		else
		{
		
			// This is true only when ".java:" is absent: indexOf gives -1, and -1 + 5 is 4.
			if (line.indexOf(DELIMITOR_STRING) + 5 < 5)
			{
				return new DefaultCompilerMessage(line);
			}

			// startPos points at the colon after ".java", so the file name keeps its extension.
			int startPos = line.indexOf(DELIMITOR_STRING) + 5;
			String file = line.substring(0, startPos);
			int lineNumber = 0 ;

			try
			{
				lineNumber = 
				Integer.parseInt(line.substring(startPos + 1, line.indexOf(":",startPos + 1)));

				// For "A.java:3:7: Error: x" the last three colons are at 17, 10 and 8, so the
				// column is "7" and the line number is "3"; any parse failure gives a plain
				// message.
				int lastPos = line.lastIndexOf(DELIMITOR_CHAR);
				int firstStart = line.lastIndexOf(DELIMITOR_CHAR,lastPos - 1);
				int secondStart = line.lastIndexOf(DELIMITOR_CHAR,firstStart - 1);
				int columnNumber = 
					Integer.parseInt(line.substring(secondStart + 1,firstStart));	
				
				return new JikesCompilerMessage(file, lineNumber,columnNumber,line);
			
			}
			catch(Exception e)
			{
				return new DefaultCompilerMessage(line);
			}

		}		
	}

	/**
	 * @see com.melnotec.util.compiler.ErrorParser#parseErrors(java.io.InputStream)
	 */
	public CompilerOutput parseErrors(InputStream inputStream)
	{
		CompilerOutput errorMessage = new CompilerOutput();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		try
		{
			while(reader.ready()) 
			{
				// The loop stops as soon as ready() is false, not at end of stream.
				errorMessage.addMessage(getMessage(reader.readLine()));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return errorMessage;
	}

	
	
}
