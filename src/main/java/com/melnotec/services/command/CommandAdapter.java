/*
 * Do-nothing Command that subclasses can extend, overriding only what they need; running or
 * reversing it returns a WARNING output carrying its help text, and argument setters ignore their
 * input.
 */
package com.melnotec.services.command;

import java.util.List;
import java.util.Properties;

public class CommandAdapter implements Command 
    {
    public CommandAdapter() 
        {
        }
    
    public Parameter[] getParameters() 
        {
        return new Parameter[0];
        }   

    public String getCommandDescription() 
    {
        return null;
    }
    
    public CommandOutput execute() 
        {
        return new CommandOutput("CommandAdapter : Cannot be executed", ExitStatus.WARNING, helpStr);
        }
    
    public CommandOutput unexecute() 
        {
        return new CommandOutput("CommandAdapter : Cannot be unexecuted", ExitStatus.WARNING, helpStr);
        }   
    
    /**
     * Not part of Command; an empty array means no parameter is required.
     */
    public String[] getRequisiteParameters() 
        {
        return new String[0];
        }
    
    /**
     * Reports that no default exists, using the constant getParameterValue would otherwise treat
     * as a default value.
     */
    public String getDefaultValue(String aParameter) 
        {
        return Argument.NOT_SUPPORTED;
        }
    
    public void setInteractive(boolean anInteractionFlag) 
        {
        //do nothing
        }

    
    public void setArguments(Properties anArgumentMap) 
        {
        // do nothing
        }
    
    public void setArguments(List anArguments) 
        {
        // do nothing
        }
    
    /**
     * Initialised during construction, before any method can run, so execute and unexecute always
     * see this text although it is declared after them.
     */
    private String helpStr = "CommandAdapter : No help available";
    
    public String getHelp() 
        {
        return helpStr;
        }

    public String getIdentifier() 
        {
        return "CommandAdapter";
        }   
    
    }
