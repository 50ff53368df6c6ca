package com.melnotec.services.j2ee;

/**
 * The exception demarcating failure in starting an app server or a node in the cluster.
 */
public class J2eeStartException extends J2eeException {
 
    /**
     * Variable to store process exit value of java process started 
     * for starting cluster. 0 if not set
     * 
     */
    private int exitValue;    
        
    /**
     * Constructor for J2eeStartException.
     */
    public J2eeStartException () {
    }

    /**
     * Constructor for J2eeStartException. Message provides more information about this exception.
     *
     * @param message  additional information regarding this exception.
     */
    public J2eeStartException (String message) {
        // exitValue stays 0 here and in every constructor without an exit value, so a 0 cannot be
        // told apart from a process that really exited with 0.
        super(message);
    }

    /**
     * Constructor for J2eeStartException with message and actual exception as parameters.
     *
     * @param message  the message explaining this exception.
     * @param exception  the java.lang.Exception thrown from the native environment.
     */
    public J2eeStartException (String message, Exception exception) {
        super(message, exception);
    }

    /**
     * Constructor for J2eeStartException that takes in a java.lang.Exception as parameter.
     *
     * @param exception  the java.lang.Exception instance that caused the throw of this exception.
     */
    public J2eeStartException (Exception exception) {
        super(exception);
    }
    
   /**
    * Constructor for J2eeStartException that takes in message,
    * parent of exception in exception chain and exit value of 
    * java process started for clustering
    *
    * @param message
    * @param exception
    * @param exitValue, exit value of process spawned for the cluster
    */
   public J2eeStartException (String message, Exception exception, int exitValue) {
	   // The wrapped exception goes through setException, so the cause and combined message are
	   // set as well as exitValue.
	   super(message, exception);
	   this.exitValue = exitValue;
  }
   
   /**
    * Constructor for J2eeStartException that takes in exception exit value and a message 
    * 
    * @param exitValue
    * @param message
    */
   public J2eeStartException (int exitValue, String message) {
	   // No exception is wrapped, so the cause is null and printStackTrace prints this exception's
	   // own trace.
	   super(message);
	   this.exitValue = exitValue;
   } 
   
   /**
    * Returns the exit value for java process spawned for creating the cluster, if started.
    * If no exit value was given, it will return 0
    * 
    * @return exitValue of java process
    */
   public int getExitValue(){
	   return this.exitValue;
   }
}
