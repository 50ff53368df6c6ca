package com.melnotec.util.compiler;

/**
 * Java2ErrorParser is used by Javac
 * To parse the Javac compiler output,
 * extracting error line number and file name
 */

public class Java2ErrorParser extends DefaultErrorParser {

	private static String DELIMITOR_STRING = ".java:";
	private static char DELIMITOR_CHAR = ':';
	
	public CompilerMessage getMessage(String msg){
		if (msg == null){
			return new DefaultCompilerMessage("");
		}
		int endOfLign;
		// When ".java:" is absent, indexOf gives -1, so the sum is 4. For "A.java:12: x" the sum
		// is 6, just past "A.java".
		if ((endOfLign = msg.indexOf(DELIMITOR_STRING) + 5)<5){
			return new DefaultCompilerMessage(msg);
		}
		try {
			String fileName = msg.substring(0, endOfLign);  
			int line = Integer.parseInt(msg.substring(endOfLign+1, msg.indexOf(DELIMITOR_CHAR, endOfLign+1)));
			// The column is the caret index plus one, or 0 when there is no caret.
			int pos2 = msg.indexOf('^');
			if(pos2<0){
                pos2 = 0;
            }else{
                pos2++;
            }
			return new DefaultCompilerMessage(fileName, line, pos2, msg);
		} catch (Exception e) {
			return new DefaultCompilerMessage(msg);
		}
	}
}
