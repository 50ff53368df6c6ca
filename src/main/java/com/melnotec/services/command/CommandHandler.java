/*
 * BaseCommandHandler keeps history as command names indexed from zero, so getCommand(int) resolves
 * an entry through getCommand(String); refreshCommandProperties adds user command classes at run
 * time.
 */
package com.melnotec.services.command;

import java.util.List;
import java.util.Properties;

/* Looks up and executes commands and keeps their history.
 */
public interface CommandHandler 
    {
    
    public String getIdentifier();
    
    public Command getCommand(String aCommandName);
    
    public Command getCommand(int aCommandNumber);
    
    public CommandOutput executeCommand(String aCommandName); 
    
    public String getPrompt();
    
    public String getDescription();
    
    public void refreshCommandProperties(Properties newCommandProperties);
    
    public List getCommandHistory();
    
    public void resetCommandHistory(); 
    }
