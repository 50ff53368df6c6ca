/*
 * Keeps per-thread state for tracing an execution path, and prints throwable chains and
 * request-tracking records. startTracingExecutionPath and stopTracingExecutionPath must be paired:
 * nested starts only deepen a counter, and only the outermost stop hands back the
 * ExecutionPathTrace built from the pushExecutionPathEntry calls in between.
 * dumpExecutionPathTrace then passes that trace to the server text and XML loggers. A separate
 * append-mode file shared by all threads, opened by initRequestTracker, receives sniff and trace
 * records under a lock until stopRequestSniffing closes it.
 */
package com.melnotec.util.messages;

import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;

import javax.ejb.EJBException;
import javax.servlet.ServletException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LogUtil {
  
    /**
     * Holds one LoggingDetails per thread; it stays set after the outermost stop, with counter -1,
     * until the next start replaces it.
     */
    static ThreadLocal tlCurrentLoggingProps = new ThreadLocal(); // will store LoggingDetails objects
      
    static class LoggingDetails {

        private ExecutionPathTrace myEPTrace;
        /**
         * Starts true, and LogUtil only ever sets it to false, in setActionFailure.
         */
        private boolean isSuccess = true;
        /**
         * Nesting depth beyond the first start: 0 at the outermost level, and -1 once the
         * outermost stop has run.
         */
        private int counter = 0;
        
        public LoggingDetails(boolean isSuccess, int counter) {
        	this.isSuccess = isSuccess;
        	this.counter = counter;
        }  
              
        /**
         * Creates the trace lazily on the first pushed entry, so a run with no entries yields null
         * from stopTracingExecutionPath.
         */
        public ExecutionPathTrace getOrCreateEPT() {
        	if (myEPTrace == null) {
        		myEPTrace = new ExecutionPathTrace();
        	}
        	
        	return myEPTrace;
        }
        
        
        public ExecutionPathTrace getEPT() { // returns null if no trace has been created yet, unlike getOrCreateEPT
        	return myEPTrace;
        }
        
        public String toString() {
        	StringBuffer buff = new StringBuffer();
        	
        	buff.append("\n isSucces : ").append(isSuccess);
        	buff.append("\n counter : ").append(counter);
        	
        	return buff.toString();
        }
    }

    public static void startTracingExecutionPath() {
    	LoggingDetails loggingProps = (LoggingDetails) tlCurrentLoggingProps.get();
		
		// A fresh LoggingDetails resets success to true and drops any trace left from a finished
		// run. Example: start, start, stop, stop moves counter through 0, 1, 0 and -1, and only
		// the last stop returns the trace.
		if (loggingProps == null || loggingProps.counter == -1) {
			 loggingProps = new LoggingDetails(true, 0);			
			 tlCurrentLoggingProps.set(loggingProps);
		} else {
			 loggingProps.counter++;			
		}
    }
	

	/**
	 * With includeDetails false this delegates to the two-argument form; otherwise it prints the
	 * stack trace and follows the same cause chain.
	 */
	public static void publishThrowable(Throwable throwable, PrintStream ps, boolean includeDetails) {
		if (!includeDetails) {
			publishThrowable(throwable, ps);
			return;
		}

		if (throwable != null) {
			throwable.printStackTrace(ps);
		}

		if (throwable instanceof SQLException) {
			LogUtil.publishThrowable(((SQLException)throwable).getNextException(), ps);
		} else if (throwable instanceof EJBException) {
			LogUtil.publishThrowable(((EJBException)throwable).getCausedByException(), ps);
		} else if (throwable instanceof ServletException) {
			LogUtil.publishThrowable(((ServletException)throwable).getRootCause(), ps);
		}
	}
    
    /**
     * Prints the stack trace, then recurses into the next SQLException, the EJBException's cause
     * or the ServletException's root cause. The recursion ends on null or on any other type, and a
     * null throwable prints nothing.
     */
    public static void publishThrowable(Throwable throwable, PrintStream ps) {
    	if (throwable != null) {
    		throwable.printStackTrace(ps);
    	}
    	
      	if (throwable instanceof SQLException) {
        	LogUtil.publishThrowable(((SQLException)throwable).getNextException(), ps);
      	} else if (throwable instanceof EJBException) {
        	LogUtil.publishThrowable(((EJBException)throwable).getCausedByException(), ps);
		} else if (throwable instanceof ServletException) { 
			LogUtil.publishThrowable(((ServletException)throwable).getRootCause(), ps);
		}
	}

	/**
	 * Walks the same chain as the PrintStream form, writing to a PrintWriter.
	 */
	public static void publishThrowable(Throwable throwable, PrintWriter pw) {
		if (throwable != null) {
			throwable.printStackTrace(pw);
		}
		if (throwable instanceof SQLException) {
			LogUtil.publishThrowable(((SQLException)throwable).getNextException(), pw);
		} else if (throwable instanceof EJBException) {
			LogUtil.publishThrowable(((EJBException)throwable).getCausedByException(), pw);
		} else if (throwable instanceof ServletException) {
			LogUtil.publishThrowable(((ServletException)throwable).getRootCause(), pw);
		}
	}

    public static ExecutionPathTrace stopTracingExecutionPath() {
    	LoggingDetails loggingProps = (LoggingDetails) tlCurrentLoggingProps.get();
		
		// No start has run on this thread, or the outermost stop already ran, so there is nothing
		// to return and the counter is left as is.
		if (loggingProps == null || loggingProps.counter == -1) {
			return null;
		}
		
		// Only the outermost stop (counter 0) returns the trace; inner stops just reduce the depth
		// and return null.
		if (loggingProps.counter == 0) {
			loggingProps.counter = -1;
		} else {
			loggingProps.counter--;
			return null;
		}
			
		ExecutionPathTrace ept = loggingProps.getEPT();
		// Once the trace is detached, a push on this thread before a new start builds a new trace,
		// which the next start then discards.
		loggingProps.myEPTrace = null;
		return ept;
    }
    

    public static void setActionFailure() {
    	LoggingDetails loggingProps = (LoggingDetails) tlCurrentLoggingProps.get();
		
		// Without a start on this thread the call is ignored.
		if (loggingProps == null ) {
			return;
		}
		
		if(((LoggingDetails)tlCurrentLoggingProps.get()).isSuccess){             			
    	   loggingProps = (LoggingDetails) tlCurrentLoggingProps.get();
    	   loggingProps.isSuccess = false;             			
    	}    	
    }
    
    /**
     * Returns false once setActionFailure has been called for the current trace.
     */
     
    public static boolean getActionFailure() {    	       	  
    	   // Needs a prior start on this thread: with no LoggingDetails the field access throws
    	   // NullPointerException. After the outermost stop the value can still be read until the
    	   // next start.
    	   LoggingDetails loggingProps = (LoggingDetails)(tlCurrentLoggingProps.get());
    	   return loggingProps.isSuccess;
    	}
    
    
    
    /**
     * Does nothing; use pushExecutionPathEntry() instead.
     */
    
    public static void addToCurrentExecutionPath() {
    }
    
    /**
     * Use AFTER startTracing...
     */
    public static void pushExecutionPathEntry(ExecutionPathEntry eptEntry) {
    	// With no start on this thread the LoggingDetails is null and this throws
    	// NullPointerException; the first push creates the trace.
    	LoggingDetails loggingProps = (LoggingDetails) tlCurrentLoggingProps.get();
		ExecutionPathTrace ept = loggingProps.getOrCreateEPT();
    	ept.add(eptEntry);
    }

    /**
     * Use AFTER stop tracing...
     */

    
    public static void dumpExecutionPathTrace(ExecutionPathTrace aEPT, boolean isServerSide) {
    	// A null trace, as returned by inner stops, is ignored; otherwise one record is built and
    	// given to both the text and XML server loggers.
    	if(aEPT == null) {
    		return;
    	}
    	
    	PLogRecordImpl recImp = new PLogRecordImpl(aEPT, isServerSide);
    	PLogger.serverTxtLogger.logRecord(recImp);      	
    	PLogger.serverXMLLogger.logRecord(recImp);
    }
    
    
    /**
     * Returns true once any start has run on this thread, even after the outermost stop, because
     * the LoggingDetails is kept.
     */
    public static boolean tracing() {
    	if(((LoggingDetails)tlCurrentLoggingProps.get()) == null){
    		return false;
    	}else{
    		return true;
    	}
    }

	public static void loadLoggingXml(String fileToLoad) throws IOException,SAXException {
			
		Object document = null;
			
			
		// The argument is parsed as XML text through a StringReader, not opened as a file, and the
		// parsed document is passed to MessageDetails.setup.
		StringReader stringReader = new StringReader(fileToLoad);
		XmlDocument x = XmlDocument.createXmlDocument(new InputSource(stringReader),false);
		MessageDetails.setup(x);	 
	  	}
	  	
	  	/**
	  	 * Shared by all threads; both write methods lock on it so that records from concurrent
	  	 * requests do not interleave. initRequestTracker must open it before either write method
	  	 * runs.
	  	 */
	  	private static FileOutputStream requestTracker ; 
	  	private static DateFormat formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	  	
	  	
	  	static void initRequestTracker(String aFileName) throws IOException{
	  		if(aFileName == null){
	  			// A null name falls back to sniff.log inside PLogger.logsDir; the file is opened
	  			// in append mode, so earlier records are kept.
	  			aFileName = "sniff.log";
	  		}	  		
	  		String filename = PLogger.logsDir + File.separator + aFileName;
  			requestTracker = new FileOutputStream(filename,true);  			
	  	}
	  	
	  	/**
	  	 * MessageFormat patterns: the sniff header takes action, type, thread id, time and request
	  	 * id, while the trace header puts "TRACE" and the trace string in angle brackets between
	  	 * the action and the thread id.
	  	 */
	  	static String sniffHeader = "## {0} {1} {2} {3} ID:{4}"; 
	  	static String traceHeader = "## {0} {1} {2} {3} {4} ID:{5}";
	  	static String sniffFooter = "##";
	  	   
	  	static void writeSniffInfo(String aType,String aAction, String aOptionalDetails) throws IOException{	  	    	    	
	  	  	// The request details come from the RequestSniffingContext held in
	  	  	// PLogger.requestContext for the current call, and all text is encoded with the
	  	  	// platform default charset.
	  	  	RequestSniffingContext rContext = (RequestSniffingContext) PLogger.requestContext.get();	  	  	 
			String header = MessageFormat.format(LogUtil.sniffHeader, aAction,aType, rContext.getThreadID(),rContext.getCurrentTime(),rContext.getUniqueRequestID());
			// The whole record, from the header through the blank line after the "##" footer, is
			// written inside one lock.
			synchronized(requestTracker){
				requestTracker.write((header+"\n").getBytes());			  
				requestTracker.write(("Client Id ="+rContext.getClientID() + "\n").getBytes());
				requestTracker.write(("Context =" + rContext.getContext()+"\n").getBytes());
				requestTracker.write(("URI ="+ rContext.getURI() + "\n").getBytes());	  		
		  		requestTracker.write(("Details ="+ aOptionalDetails + "\n").getBytes());
		  		requestTracker.write(sniffFooter.getBytes());
		  		requestTracker.write("\n\n".getBytes());
			} 		  		
	  	}    
	  	
	  	static void writeRequestTraceInfo(String aTraceString,String aAction, String aOptionalDetails) throws IOException{
	  	   RequestSniffingContext rContext = (RequestSniffingContext) PLogger.requestContext.get();	  	   
	  	   String header = MessageFormat.format(LogUtil.traceHeader,aAction,"TRACE","<"+aTraceString+">", rContext.getThreadID(),rContext.getCurrentTime(),rContext.getUniqueRequestID());	  	   
	  	   synchronized(requestTracker){
	  	     requestTracker.write((header+"\n").getBytes());			  
	  	     requestTracker.write(("Details ="+ aOptionalDetails + "\n").getBytes());
	  	     requestTracker.write(sniffFooter.getBytes());
	  	     requestTracker.write("\n\n".getBytes());
	  	   } 	  		
	  	}      
	  	
	  	/**
	  	 * The closed stream stays in the field, so later writes throw IOException until
	  	 * initRequestTracker opens a new one.
	  	 */
	  	static void stopRequestSniffing() throws IOException {
	  		if (requestTracker != null)
	  			requestTracker.close();
	  	}
}
