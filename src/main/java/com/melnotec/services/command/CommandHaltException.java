package com.melnotec.services.command;

/**
 * Exception thrown by a UI Handler to halt the flow of execution of command.  
 */
public class CommandHaltException extends Exception {
    
    /*
     * Default constructor called.
     */
    public CommandHaltException() {
    super();
    }
    
    /**
     * Checked, so every caller up to the command loop must catch or declare it.
     */
    public CommandHaltException(String aMessage) {
    super(aMessage);
    }
    
}
