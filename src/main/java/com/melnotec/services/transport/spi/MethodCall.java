package com.melnotec.services.transport.spi;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The <code>MethodCall</code>holds information about a particular method call to be invoked on a 
 * object. This class will hold information for creating a method, setting parameters etc.<br> 
 * The empty slots can be filled in using <code>addArgument()</code> methods.
 * Either creating the method call or calling the <code>addArgument()</code> method would ensure
 * that the parameter types or their description(classes) has to be set.
 * There are various return values and methods to query the MethodCall object
 * 
 * 
 */

public class MethodCall implements java.io.Serializable {
    private String methodName;

    private String className;
    
    /**
     * A null value means the method takes no arguments.
     */
    private Class[] argumentTypes;

    private Serializable[] arguments;
    
    /**
     * Next slot that addArgument fills. It is never reset, and setArguments does not change it.
     */
    private int noOfArguments = 0;

    /**
     * Constructs MethodCall.
     * @param methodName - name of the method to be invoked
     * @param className -  name of the class to which the
     * method should be invoked
     * @param argumentTypes - the argument types of the method to be
     * invoked
     */
    public MethodCall(String methodName, String className,
             Class[] argumentTypes,Serializable[] arguments) {
        super();
        this.methodName = methodName;
        this.className = className;
        this.argumentTypes = argumentTypes;
        this.arguments = arguments;
    }

    /**
     * returns the method name 
     * @return the method name
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * returns the class name
     * @return the class name
     */
    public String getClassName() {
        return className;
    }

    /**
     * returns the argument type for the method
     * @return the argument types
     */
    public Class[] getArgumentTypes() {
        return argumentTypes;
    }

    public Serializable[] getArguments() {
        return arguments;
    }
    
    /**
     * Replaces all arguments at once after checking them against argumentTypes; the stored array
     * is left unchanged if any check fails.
     */
    public synchronized void setArguments(Serializable[] arguments) throws IllegalArgumentException {
        // A method with declared parameter types cannot receive a null argument array.
        if (arguments == null && argumentTypes != null) {
            throw new IllegalArgumentException("Method ["
                    + methodName + "(" + Arrays.asList(argumentTypes) + ")] cannot be"
                    + "invoked without paramaters");
        }
        
        // When neither side declares anything, there is nothing to check and nothing is stored.
        if (arguments == null && argumentTypes == null)
            return;
        
        // The number of arguments must equal the number of declared types, for example two values
        // for {String, Integer}.
        if (arguments.length != (argumentTypes == null ? 0 : argumentTypes.length)) {
            throw new IllegalArgumentException("Method ["
                    + methodName + "(" + (argumentTypes == null ? "" : Arrays.asList(argumentTypes)) + ")] cannot be"
                    + "invoked with[" +Arrays.asList(arguments)+"] paramaters");
        }

        
        for(int i = 0; i < arguments.length; i++) {
            Serializable argument = arguments[i];
            // Each value must be an instance of its declared type. A primitive type such as
            // int.class never accepts a boxed Integer, so such a method is rejected here.
            if(!argumentTypes[i].isAssignableFrom(arguments[i].getClass())) {
                throw new IllegalArgumentException("Expected [" + argumentTypes[i] + "] Found [" + argument.getClass() + "]");
            }
           
        }
        this.arguments = arguments;
    }
    
    /**
     * Adds the arguments for the method, by going in order. If their were
     * 5 argument and the first 3 arguments are added, then the next invocation
     * will add to the 4th argument. This is not specifc with respect to arguments, but
     * to original declaration of the method.
     */
    public synchronized void addArgument(Serializable serializable) {
        // A method with no declared parameters silently ignores the argument.
        if(argumentTypes == null || argumentTypes.length == 0) {
            return;
        }
        
        // Slots are filled in declaration order: with {String, Integer}, the first call takes a
        // String and the second an Integer. A third call throws ArrayIndexOutOfBoundsException.
        if(!argumentTypes[noOfArguments].isAssignableFrom(serializable.getClass())) {
            throw new IllegalArgumentException("Expected [" + argumentTypes[noOfArguments] + "] Found [" + serializable.getClass() + "]");
        }
        
        // The array is created on first use; an array passed to the constructor is written into in
        // place.
        if(arguments == null) {
            this.arguments = new Serializable[argumentTypes.length];
        }
        this.arguments[noOfArguments++] = serializable;
    }
    
    
    /**
     * Equality is by signature only: class name, method name and argument types. Argument values
     * are ignored.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        
        if (!(o instanceof MethodCall))
            return false;
        
        MethodCall call = (MethodCall) o;
        if(!Arrays.equals(argumentTypes, call.argumentTypes))
            return false;
        
        
        if(!className.equals(call.className))
            return false;
        
        if(!methodName.equals(call.methodName))
            return false;
        
        return true;
    }
    
    /**
     * Uses names only, which fits equals because calls with equal signatures have equal names.
     */
    public int hashCode() {
        return 29 * methodName.hashCode() + className.hashCode();
    }
}
