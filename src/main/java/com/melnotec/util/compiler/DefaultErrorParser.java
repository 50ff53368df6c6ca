package com.melnotec.util.compiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * DefaultErrorParser just wraps a full line of the compiler output 
 * into the message field of CompilerMessage.
 * <br>
 * this ErrorParser is being used by Javah and Rmic.
 * @see ErrorParser
 * @see CompilerMessage
 */
public class DefaultErrorParser implements ErrorParser {
	
	DefaultErrorParser(){
		
	}
	public CompilerOutput parseErrors(InputStream buffer) {
		CompilerOutput cOutput = new CompilerOutput();
		
		BufferedReader br = new BufferedReader(new InputStreamReader(buffer));
		
		try {
			// Reads only while input can be read without blocking. Each line becomes one message.
			while (br.ready()) {
				String current = br.readLine();
				cOutput.addMessage(getMessage(current));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return cOutput;
	}
	
	/**
	 * Subclasses override this to parse a line into file, line and column.
	 */
	public CompilerMessage getMessage(String msg){
	  return new DefaultCompilerMessage(msg);
	}


}
