/*
 * Console command that reports the status of services on the server. execute asks
 * KernelCommandHelper for a status string and returns it as an OK output; if anything is thrown,
 * it hands the Throwable to CommandThrowableHandler and returns an ERROR output that carries it.
 * The command takes no parameters and ignores whatever arguments it is given.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class SERVICE_STATUSCommand implements Command
{
    public CommandOutput execute()
    {
        try
        {
            String status = KernelCommandHelper.getStatus();
            return new CommandOutput(status, ExitStatus.OK);
        }
        catch(Throwable th)
        {
            // The handler runs first, and the same Throwable is then attached to the ERROR output,
            // so the caller still receives it.
            CommandThrowableHandler.handleCommandException(th);
            return new CommandOutput("\n Unable to obtain status", ExitStatus.ERROR, th);
        }
    }
    
    public CommandOutput unexecute() 
    {
        // A status query changes nothing, so there is nothing to undo and null is returned.
        return null;  
    }

    public Parameter[] getParameters()
    {
        return new Parameter[0];
    }
    
    public void setArguments(Properties attrs){}
    public void setArguments(List argList){}
    
    public String getHelp() 
    {
        return "\n Displays the status of services on the server";
    }
    
    public String getIdentifier() 
    {
        return "service_status";
    }

    public String getCommandDescription()
    {
        return "Displays the status of services on the server";
    }

}
