/*
 * Wraps a PrintWriter to emit text with a current indentation and a count of newlines written.
 * Indentation moves in steps of TAB_WIDTH and is a prefix of the fixed spaces string, so it is
 * capped at that string's length. println and printMultiLine apply it, while print and the
 * preformatted path write text as is. lineNum rises only through println and the char-array path.
 */
package com.melnotec.jsp.util;

import com.melnotec.util.messages.PLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

public class JspServletWriter 
{
	private static final int TAB_WIDTH = 4;
	private String spaces = "                                            ";
	private PLogger logger = PLogger.getLogger(JspServletWriter.class.getName());
	private int ident = 0;
	
	public String getSpaces(int length)
	{
		// Out-of-range lengths give an empty string instead of an exception.
		if((length < 0)||(length>spaces.length()))
		{
			return "";
		}
		else
		{
			return spaces.substring(0,length);
		}
	}
	
	public int getIndentSize()
	{
		return ident;
	}
	public String getIndent()
	{
		return spaces.substring(0,ident);
	}
	
	public int indentMore() 
	{
		ident+=TAB_WIDTH;
		// The cap keeps spaces.substring(0, ident) in range in getIndent and println.
		if(ident > spaces.length())
		{
			ident = spaces.length();
		}
		return ident;
	}
	public int indentLess() 
	{
		ident-=TAB_WIDTH;
		if(ident < 0)
		{
			ident = 0;
		}
		return ident;
	}
	
	
	private PrintWriter writer;
	private int lineNum = 0;

	public JspServletWriter(PrintWriter writer) {
		this.writer = writer;
	}

	public void close() throws IOException {
		writer.close();
	}

	public int getLineNum() {
		return lineNum;
	}
	
	public void print(char chr)
	{
		writer.print(chr);
	}
	
	public void print(String data) {
		
		writer.print(data);
	}
	
	public void println(String data) 
	{
		writer.write(spaces.substring(0,ident)+data+"\n");
		lineNum++;
	}
	
	
	public void indent() {
		writer.print(spaces.substring(0,ident));
	}
	
	public void println() 
	{
		writer.write("\n");
		lineNum++;
	}
	
	public void print(char[] data) 
	{
		print(data,0,data.length);
	}
	
	// writes the data line by line so that lineNum counts every newline
	private void print(char[] data,int offset, int length)
	{
		int max = offset+length;
		int currOffset = offset; 
		for (int i = offset; i < max; i++) 
		{
			// For "a\nb", writes "a\n", counts one line, then writes the remaining "b" after the
			// loop.
			if (data[i] == '\n') {
				writer.write(data, currOffset, ((i + 1) - currOffset));
				lineNum++;
				currOffset = i + 1;
			}

		}
		if(currOffset<max)
		{
			writer.write(data, currOffset, max - currOffset);
		}
	}
	
	public void printMultiLine(String data)
	{
		try
		{
		BufferedReader br = new BufferedReader(new StringReader(data));
		String line = null;
		while((line = br.readLine()) != null)
		{
			this.println(line);
		}
		}
		catch(Exception ioe)
		{
			// readLine drops line terminators, so each line is rewritten with "\n" and the current
			// indent; errors are only logged at debug level.
			logger.debug("Inside printMultiLIne",ioe);
		}
	}
	
	public void printPreformattedMultiLine(String dataStr)
	{
		char[] data = dataStr.toCharArray();
		print(data,0,data.length);
	}
	
	
	public void openCurlyBraces()
	{
		// The brace follows whatever is already on the line; indentation grows only after the
		// newline, and closeCurlyBraces reduces it before printing so "}" lines up with the outer
		// level.
		this.print("{");
		this.println();
		this.indentMore();
	}
	
	public void closeCurlyBraces()
	{
		this.indentLess();
		this.println("}");
	}
}
