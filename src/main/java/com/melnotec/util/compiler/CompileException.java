package com.melnotec.util.compiler;

/**
 * Exception from the Compile method
 */

public class CompileException extends Exception {
	
    /**
     * CompileException with message to be displayed
     * @param message  Exception message
     */
    public CompileException(String message) {
        // Carries only a message; no cause is kept.
        super(message);
    }

}
