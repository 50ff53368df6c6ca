package com.melnotec.services.command;

/**
 * Any CommandHandler who requires to be notified of its lifecycle should implement this interface
 */
public interface CommandHandlerLifecycle 
    {
    /**
     * Paired hooks; a handler that needs neither of them need not implement this interface.
     */
    public void onEntry();
    
    public void onExit();
    }
