/*
 * Contract for one command: run and reverse it, describe its parameters and help, and take its
 * arguments as a positional list or as name-value properties.
 */
package com.melnotec.services.command;

import java.util.List;
import java.util.Properties;

public interface Command 
    {
    public CommandOutput execute();
    
    public CommandOutput unexecute();
        
    public Parameter[] getParameters();
        
    public void setArguments(Properties anArgumentMap);
    
    public void setArguments(List anArguments);
    
    public String getHelp();
    
    public String getIdentifier();
    
    public String getCommandDescription();
    
    }
