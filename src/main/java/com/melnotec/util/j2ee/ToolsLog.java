/*
 * Static helpers for tool logging: print writes to standard output, while log, setLogStream and
 * close do nothing, and printStackTrace only calls log. init tries to create the log file, but
 * Temp.get always throws, so init only prints that exception's stack trace.
 */
package com.melnotec.util.j2ee;

import java.io.File;
import java.io.OutputStream;
import java.util.Date;

public class ToolsLog {

	private static ToolsLog log = null;

	private static boolean timeStamp = true;
	
	public static void init() {
		try {
			// Temp.get throws here before any file is touched, and the catch prints the trace.
			String logFile = (String) Temp.get("");
			File f = new File(logFile);
			if (!f.exists()) {
				f = new File ((String) Temp.get(""));
				new File(f.getParent()).mkdirs();
				
				f.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setLogStream(OutputStream stream) {
	}

	public static void print(String s) {
		System.out.println(s);
	}

	public static void log(Throwable t) {
	}

	public static void printStackTrace(Throwable t) {
		log(t);
	}
	
	public static void log(String s) {
	}
	
	public void close() {
		
	}
	
	private String time() {
		String s = (new Date()).toString();
		// Keeps the text before the first "GMT", dropping the zone and the year; if "GMT" is
		// absent, indexOf returns -1 and substring throws.
		s = s.substring(0, s.indexOf("GMT"));
		return s;
	} 
}
