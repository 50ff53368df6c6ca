/*
 * Sends diagnostic text to one shared PrintStream, which is standard output unless setOut replaces
 * it. Debug output appears only while RuntimeProperties reports debug mode; log always writes.
 */
package com.melnotec.util.common;

import java.io.PrintStream;

public class Debug{
	private Debug(){}
	private static PrintStream out = System.out;

	public static void setOut(PrintStream out){
	  	Debug.out = out;
	  }
	public static void debug(String tmp){
		if(RuntimeProperties.modeIsDebug())	
			out.println("<DEBUG>   "+ tmp);
	}

	public static void debug(Throwable t){
		if(RuntimeProperties.modeIsDebug())	
			t.printStackTrace(out);
	}

	
    public static void log(String tmp){
	  out.println(tmp);	
	}

	  /**
	   * A NullPointerException always prints its stack trace. Any other throwable prints its
	   * localized message, and shows its trace only in debug mode.
	   */
	  public static void logException(String msg, Throwable t){
	  	if(t instanceof NullPointerException){
	  		log(msg);
	  		t.printStackTrace(out);
	  	}
	  	else{
			out.println("<Exception Occurred>   "+msg);	  		
			log("\n"+t.getLocalizedMessage());		
			if (RuntimeProperties.modeIsDebug())
				t.printStackTrace(out);
	  	}
	  }

}//class ends
