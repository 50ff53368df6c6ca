package com.melnotec.util.j2ee;

import java.io.PrintStream;
import java.io.PrintWriter;

/** 
 * The generic exception for services. It can carry an enclosed exception,
 * which helps debugging.
 */
public class ServiceException extends Exception
{
    /**
     * Kept apart from Throwable's cause, so getCause() stays null unless initCause is called. Only
     * the printStackTrace overrides below print it.
     */
    private Throwable myEnclosedException;
    private Object myObject;

    /** This creates an exception with a message object and 
     * enclosed exception 
     *
     * @param objectParam    Message for the exception message
     * @param enclosedException  The exception which was caught
     */
    public ServiceException (Object objectParam,
                                 Throwable enclosedException)
    {
        // A null enclosed exception behaves like the one-argument constructor.
        this(objectParam);
        this.myEnclosedException=enclosedException;
    }
    
    /** This creates an exception with a message object
     *
     * @param objectParam    Message for the exception message
     */
    public ServiceException (Object objectParam)
    {
         // A null objectParam throws NullPointerException here. The message is its toString, and
         // the object itself is kept for getMessageObject.
         super(objectParam.toString());
         this.myObject=objectParam;
    }


    /** This returns the message object defining the cause of exception
     *
     * @return  The Object defining the nature of the exception 
     */
    public Object getMessageObject()
    {
        return this.myObject;
    }

    /** To check if there was any enclosed exception in the Generic Exception 
     *
     * @return    Throwable
     */
    public Throwable getEnclosedThrowable()
    {
        return this.myEnclosedException;
    }
    
    /** Prints the stack trace for the generic-exception and also if it is 
     *  having any enclosed exception, then is stack trace is printed
     */
    public void printStackTrace()
    {
        // Each override prints this trace first and then the enclosed one to the same destination.
        // This no-argument form goes to System.err.
        super.printStackTrace(System.err);
        if(this.myEnclosedException!=null)
        {
            System.err.print("The Enclosed exception is:");
            this.myEnclosedException.printStackTrace();
        }
    }

    /** Printer for ServiceException
     *  
     * @param printWriterParam    The PrintWriter|data destination 
     */
    public void printStackTrace(PrintWriter printWriterParam)
    {
        super.printStackTrace(printWriterParam);
        if(this.myEnclosedException!=null)
        {
            printWriterParam.print("The Enclosed exception is:");
            this.myEnclosedException.printStackTrace(printWriterParam);
        }
  
    }

    /** Printer for ServiceException
     * 
     * @param printStreamParam    The PrintStream|data destination 
     */
    public void printStackTrace(PrintStream printStreamParam)
    {
        super.printStackTrace(printStreamParam);
        if(this.myEnclosedException!=null)
        {
            printStreamParam.print("The Enclosed exception is:");
            this.myEnclosedException.printStackTrace(printStreamParam);
        }
    }
}
