package com.melnotec.services.framework.exception;

import com.melnotec.util.exception.LinkedException;
import com.melnotec.util.exception.MelnotecThrowable;

/**
 * Extends LinkedException directly, not ServiceException, so a catch for ServiceException does not
 * catch it. It keeps its own exit value, separate from the one in ServiceException.
 */
public class KernelException extends LinkedException {
    /**
     * Only the constructors that take a trailing int set this. Every other constructor leaves it
     * at the int default of 0, so 0 cannot be told apart from no exit value given.
     */
    private int exitValue;
    
    /**
     * Convenience constructor
     * 
     * @param aMessage
     * @param some_args
     */
    public KernelException(String aMessage, Object[] some_args) {
        // The array is handed to the superclass as given, so a null array is not replaced here. A
        // String[] also lands here rather than in the single-argument form, and its elements
        // become separate message arguments. The exit value stays 0.
        super(aMessage,some_args);
    }

    /** 
     * Convenience constructor for passing in a message and an argument array.
     * 
     * Message parameter must contain parameterization for values contained in the argument
     * array if it is desired that these items be replaced in the actual message.
     * 
     * @param aMessage Message 
     * @param some_args Values that should be added to message if a placeholder exists
     *          for them
     */
    public KernelException(String aMessage, Object[] some_args,int exitValue) {
        // Set only after the superclass constructor has run, because Java requires the super call
        // to come first.
        super(aMessage,some_args);
        this.exitValue = exitValue;
    }
    
    /** 
     * Convenience constructor for passing in a message and an argument array and a a cause
     * Message parameter must contain parameterization for values contained in the argument
     * array if it is desired that these items be replaced in the actual message.
     * 
     * @param aMessage Message 
     * @param some_args Values that should be added to message if a placeholder exists
     *          for them
     * @param a_cause Nested exception that resulted in this exception being thrown.
     */
    public KernelException(String aMessage, Object[] some_args, Throwable a_cause) {
        // A cause whose declared type is Throwable selects this form. The exit value stays 0.
        super(aMessage, some_args, a_cause);
    }

    /** 
     * Convenience constructor for passing in a message and an argument array and a a cause
     * Message parameter must contain parameterization for values contained in the argument
     * array if it is desired that these items be replaced in the actual message.
     * 
     * @param aMessage Message 
     * @param some_args Values that should be added to message if a placeholder exists
     *          for them
     * @param a_cause Nested exception that resulted in this exception being thrown.
     */
    public KernelException(String aMessage, Object[] some_args, Throwable a_cause,int exitValue) {
        super(aMessage, some_args, a_cause);
        this.exitValue = exitValue;
    }
    
    
    /** 
     * Convenience constructor for passing in a message and an argument array and a a cause
     * Message parameter must contain parameterization for values contained in the argument
     * array if it is desired that these items be replaced in the actual message.
     * 
     * @param aMessage Message 
     * @param some_args Values that should be added to message if a placeholder exists
     *          for them
     * @param a_cause Nested exception that resulted in this exception being thrown.
     */
    public KernelException(String aMessage, Object[] some_args, MelnotecThrowable a_cause) {
        // A cause whose declared type is MelnotecThrowable selects this overload rather than the
        // Throwable one. The exit value stays 0.
        super(aMessage, some_args, a_cause);
    }

    /** 
     * Convenience constructor for passing in a message and an argument array and a a cause
     * Message parameter must contain parameterization for values contained in the argument
     * array if it is desired that these items be replaced in the actual message.
     * 
     * @param aMessage Message 
     * @param some_args Values that should be added to message if a placeholder exists
     *          for them
     * @param a_cause Nested exception that resulted in this exception being thrown.
     */
    public KernelException(String aMessage, Object[] some_args, MelnotecThrowable a_cause,int exitValue) {
        super(aMessage, some_args, a_cause);
        this.exitValue = exitValue;
    }
    
    /** 
     * Convenience constructor for passing in a message and a throwable object.
     * 
     * Message normally does not have any placeholders.
     * 
     * @param aMessage Message yo!
     * @param a_cause the Throwable that caused this exception
     */
    public KernelException(String aMessage, Throwable a_cause) {
        // A second argument declared as Throwable resolves here, not to the single Object argument
        // form, so it becomes the cause and is not put in the argument array. An empty array is
        // passed, not null.
        super(aMessage,new Object[0],a_cause);
        
    }
    /** 
     * Convenience constructor for passing in a message and a throwable object.
     * 
     * Message normally does not have any placeholders.
     * 
     * @param aMessage Message yo!
     * @param a_cause the Throwable that caused this exception
     */
    public KernelException(String aMessage, Throwable a_cause,int exitValue) {
        super(aMessage,new Object[0],a_cause);
        this.exitValue = exitValue;
    }
    
    /**
     * Convenience constructor for passing in a message, one argument, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Throwable a_cause) {
       // A last argument declared as Throwable becomes the cause. If the same object is declared
       // as Object, the (String, Object, Object) form is chosen instead and it becomes a second
       // message argument. The array has length 1 even when arg0 is null.
       super(aMessage,new Object[]{arg0},a_cause);
    }
    
    /**
     * Convenience constructor for passing in a message, one argument, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param a_cause
     * @param exitValue
     */
    public KernelException(String aMessage, Object arg0, Throwable a_cause,int exitValue) {
       super(aMessage,new Object[]{arg0},a_cause);
       this.exitValue = exitValue;
    }
    
    
    /**
     * Convenience constructor for passing in a message, two arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Throwable a_cause) {
        // Order is kept: arg0 is element 0 and arg1 is element 1, matching the first and second
        // placeholders in the message.
        super(aMessage,new Object[]{arg0,arg1},a_cause);
    }
    
    /**
     * Convenience constructor for passing in a message, two arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Throwable a_cause,int exitValue) {
        super(aMessage,new Object[]{arg0,arg1},a_cause);
        this.exitValue = exitValue;
    }
    
    /**
     * Convenience constructor for passing in a message, three arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, Throwable a_cause) {
       super(aMessage,new Object[]{arg0,arg1,arg2},a_cause);
    }
    
    /**
     * Convenience constructor for passing in a message, three arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, Throwable a_cause,int exitValue) {
       super(aMessage,new Object[]{arg0,arg1,arg2},a_cause);
       this.exitValue = exitValue;
    }
    
    
    /**
     * Convenience constructor for passing in a message, four arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, Object arg3, Throwable a_cause) {
       super(aMessage,new Object[]{arg0,arg1,arg2,arg3},a_cause);
    }
    
    /**
     * Convenience constructor for passing in a message, four arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, Object arg3, Throwable a_cause,int exitValue) {
       super(aMessage,new Object[]{arg0,arg1,arg2,arg3},a_cause);
       this.exitValue = exitValue;
    }
    
    
    /** 
     * Convenience constructor for passing in a message and a throwable object.
     * 
     * Message normally does not have any placeholders.
     * 
     * @param aMessage Message yo!
     * @param a_cause the Throwable that caused this exception
     */
    public KernelException(String aMessage, MelnotecThrowable a_cause) {
        // A cause declared as MelnotecThrowable selects this form. No message arguments are passed,
        // and the exit value stays 0.
        super(aMessage,new Object[0],a_cause);
        
    }
    
    /** 
     * Convenience constructor for passing in a message and a throwable object.
     * 
     * Message normally does not have any placeholders.
     * 
     * @param aMessage Message yo!
     * @param a_cause the Throwable that caused this exception
     */
    public KernelException(String aMessage, MelnotecThrowable a_cause,int exitValue) {
        super(aMessage,new Object[0],a_cause);
        this.exitValue = exitValue;
    }
    
    /**
     * Convenience constructor for passing in a message, one argument, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, MelnotecThrowable a_cause) {
       super(aMessage,new Object[]{arg0},a_cause);
    }
    
    /**
     * Convenience constructor for passing in a message, one argument, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, MelnotecThrowable a_cause,int exitValue) {
       super(aMessage,new Object[]{arg0},a_cause);
       this.exitValue = exitValue;
    }
    
    
    /**
     * Convenience constructor for passing in a message, two arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, MelnotecThrowable a_cause) {
        super(aMessage,new Object[]{arg0,arg1},a_cause);
    }
    /**
     * Convenience constructor for passing in a message, two arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, MelnotecThrowable a_cause,int exitValue) {
        super(aMessage,new Object[]{arg0,arg1},a_cause);
        this.exitValue = exitValue;
    }
    
    /**
     * Convenience constructor for passing in a message, three arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, MelnotecThrowable a_cause) {
       super(aMessage,new Object[]{arg0,arg1,arg2},a_cause);
    }
    
    /**
     * Convenience constructor for passing in a message, three arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, MelnotecThrowable a_cause,int exitValue) {
       super(aMessage,new Object[]{arg0,arg1,arg2},a_cause);
       this.exitValue = exitValue;
    }
 
    /**
     * Convenience constructor for passing in a message, four arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, Object arg3, MelnotecThrowable a_cause) {
       super(aMessage,new Object[]{arg0,arg1,arg2,arg3},a_cause);
    }
    
    /**
     * Convenience constructor for passing in a message, four arguments, and a throwable object.
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param a_cause
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, Object arg3, MelnotecThrowable a_cause,int exitValue) {
       super(aMessage,new Object[]{arg0,arg1,arg2,arg3},a_cause);
       this.exitValue = exitValue;
    }
    
    /**
     * Convenience constructor for passing in a message.
     * 
     * @param aMessage
     */
    public KernelException(String aMessage) {
        // Passes an empty argument array, not null, and leaves the exit value at 0.
        super(aMessage,new Object[0]);
    }
    
    /**
     * Constructor that takes in an exit value 
     * @param aMessage
     * @param exitValue
     */
    public KernelException(String aMessage, int exitValue) {
        // An int literal as the second argument resolves here rather than to the Object form,
        // because Java prefers the overload that needs no boxing. For example, new
        // KernelException("m", 3) sets exit value 3 and passes no message arguments.
        super(aMessage,new Object[0]);
        this.exitValue = exitValue;
    }
    
    /**
     * Convenience constructor for passing in a message and an argument
     * 
     * @param aMessage
     * @param arg0
     */
    public KernelException(String aMessage, Object arg0) {
        // Reached by an Integer object or any other reference. To use a number as a message
        // argument, pass it already boxed, since a bare int goes to the exit-value form.
        super(aMessage, new Object[]{arg0});
    }
    
    /**
     * Convenience constructor for passing in a message and an argument and an exit value
     * 
     * @param aMessage
     * @param arg0
     * @param exitValue
     */
    public KernelException(String aMessage, Object arg0, int exitValue) {
        // With a bare int last, new KernelException("m", "a", 2) stores exit value 2 and one
        // message argument. The (String, Object, Object) form is chosen only when the number is
        // already boxed.
        super(aMessage, new Object[]{arg0});
        this.exitValue = exitValue;
    }
  
    /**
     * Convenience constructor for passing in a message and two arguments
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     */
    public KernelException(String aMessage, Object arg0, Object arg1) {
        super(aMessage, new Object[]{arg0,arg1});
    }
    
    /**
     * Convenience constructor for passing in a message and two arguments and an exit value
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param exitValue
     */
    public KernelException(String aMessage, Object arg0, Object arg1,int exitValue) {
        // Same rule: new KernelException("m", "a", "b", 5) gives two message arguments and exit
        // value 5.
        super(aMessage, new Object[]{arg0,arg1});
        this.exitValue = exitValue;
    }
    
    /**
     * Convenience constructor for passing in a message and three arguments
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2) {
        super(aMessage, new Object[]{arg0,arg1,arg2});
    }
    
    /**
     * Convenience constructor for passing in a message and four arguments and an exit value
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     * @param exitValue
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, Object arg3,int exitValue) {
        // Same rule: ("m", a, b, c, d, 1) gives four message arguments and exit value 1.
        super(aMessage, new Object[]{arg0,arg1,arg2,arg3});
        this.exitValue = exitValue;
    }
    
    /**
     * Convenience constructor for passing in a message and four arguments
     * 
     * @param aMessage
     * @param arg0
     * @param arg1
     */
    public KernelException(String aMessage, Object arg0, Object arg1, Object arg2, Object arg3) {
        super(aMessage, new Object[]{arg0,arg1,arg2,arg3});
    }
    
    
    /**
     * @return Exit Value in Exception
     */
    public int getExitValue() {
        // Returns 0 for any instance built without an exit value.
        return this.exitValue;
    }

}
