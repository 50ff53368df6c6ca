package com.melnotec.util.security;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * This Class is for obtaining the Filename and Line Number from the Exception Stack trace.
 *
 */
public class LogInfoThrowableHandler {
    
    /**
     * Boolean to check whether or not to log the exception
     */
    private static boolean logDetails = "true".equalsIgnoreCase(System.getProperty("com.melnotec.security.audit.details", "true"));
    
    /**
     * Method which returns the local host address followed by the filename and
     * line number from which the exception is thrown.
     *
     * @return returns the host address, filename and line number
     */
    public static String getLogInfoFromException(Exception e) {
        // Unless the com.melnotec.security.audit.details property is "true" (it defaults to
        // "true"), no host or location is reported and the result is empty.
        if (!logDetails)
            return "";
        
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(byteStream);
        
        //Append the exception trace to the buffer
        e.printStackTrace(printStream);
        StringTokenizer strToken = new StringTokenizer(byteStream.toString(), "\n");
        
        int noTokens= strToken.countTokens();
        
        String localHostIP = null;
        try {
            localHostIP = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception ex) {
            localHostIP="Unknown";
        }
        // The first line is the exception itself; the frame that threw it follows its message.
        
        String logInfo = null;
        // Keeps the first "at" line of the printed trace, which is the top stack frame. The trace
        // needs such a line, or nextToken throws NoSuchElementException.
        for (int i = 0; i < 2; i++) {
            logInfo = strToken.nextToken();
        }
        while (!logInfo.trim().startsWith("at ")) {
            logInfo = strToken.nextToken();
        }
        
        // In case if the exception is thrown from MelnotecClientContext or MelnotecLocalContext skip it. 
        if(logInfo.indexOf("MelnotecClientContext.java") != -1 || logInfo.indexOf("MelnotecLocalContext.java") != -1){
        	// Frames in the two context classes are passed over by advancing seven more lines, so
        	// the trace must be that long.
        	for (int i = 0; i < 7; ++i) {
        		logInfo = strToken.nextToken();
        	}
        }
        
        return new StringBuffer().append(localHostIP).append("/").append(logInfo.substring(logInfo.indexOf("("))).toString();
    }    
}
