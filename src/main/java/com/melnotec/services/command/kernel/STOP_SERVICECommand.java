/*
 * Console command that stops a named service, built the same way as the start command but calling
 * KernelCommandHelper.stopService. A list argument supplies the service name followed by
 * name/value pairs, which accumulate in a Properties object shared with execute. getParameters
 * requests the name and a repeating name=value entry only while the name is unset. resetParameters
 * clears both the name and the properties, and must be called before the instance is reused,
 * because setArguments never empties the properties itself.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class STOP_SERVICECommand implements Command, Resettable
{
    /**
     * Parameter names used only for the prompts in getParameters.
     */
    private static final String SERVICE_NAME       = "serviceName";
    private static final String NAME               = "propertyName";
    private static final String VALUE              = "propertyValue";

    private String              serviceName;
    /**
     * Filled by setArguments and sent unchanged to stopService; it keeps entries until
     * resetParameters.
     */
    private Properties          properties         = new Properties();

    public CommandOutput execute()
    {
        try
        {
            KernelCommandHelper.stopService(serviceName, properties);
            return new CommandOutput(new StringBuffer()
                                     .append("\n Stopped service [")
                                     .append(serviceName).append("] successfully")
                                     .toString(),
                                     ExitStatus.OK);
        }
        catch (Throwable th)
        {
            // The error text embeds the service name and the Throwable's localized message, and
            // the Throwable itself is kept in the output.
            CommandThrowableHandler.handleCommandException(th);
            return new CommandOutput(new StringBuffer()
             	                     .append("\n Unable to stop service [")
             	                     .append(serviceName).append("] :")
                                     .append(th.getLocalizedMessage()).toString(),
                                     ExitStatus.ERROR, th);
        }
    }

    public CommandOutput unexecute(){return null;}

    public Parameter[] getParameters()
    {
        // A set name means the arguments were already supplied, so an empty parameter array is
        // returned.
        if (serviceName == null)
        {
            return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, SERVICE_NAME),
                                     new Parameter(Parameter.REPEATING_WITH_USER_HALT, NAME + "="+ VALUE)
                                   };
        }
        return new Parameter[0];
    }

    public void setArguments(Properties attrs) {}

    public void setArguments(List argList)
    {
    	if(argList == null)
    	{
    		throw new IllegalArgumentException(" Cannot set null arguments");
    	}
    	
    	// Removing the first element leaves just the pairs in argList, which the caller sees
    	// changed too. An empty list fails here with IndexOutOfBoundsException, before any
    	// property is read.
    	serviceName = (String)argList.remove(0);
    	
    	// After the name is removed, the remaining count must be even; for example [svc, timeout]
    	// leaves one element and is rejected, although serviceName has already been assigned.
    	if(argList.size() % 2 != 0)
    	{
    		throw new IllegalArgumentException(" Properties for stopping "
                                              + "service are not specified properly");
    	}
    	
    	Iterator iter = argList.iterator();
    	// Consumes elements two at a time as name then value; duplicate names overwrite earlier
    	// values in properties.
    	while(iter.hasNext())
    	{
    		String attrName = (String)iter.next();
    		String attrValue = (String)iter.next();
    		properties.setProperty(attrName, attrValue);
    		
    	}
    		
    }
 
    public String getHelp()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\n Stops a service at runtime").append(
                "\n Usage : stop_service <enter>").append(
                "\n This is an interactive command").append(
                "\n Required parameters are the name of the service").append(
                "\n and service properties if any").append(
                "\n You can press <enter> to stop entering").append(
                "\n property names and values");

        return buffer.toString();

    }

    public String getIdentifier(){return "stop_service";}
   
    public String getCommandDescription(){return "Stops a service at runtime";}

    public void resetParameters()
    {
        // Resetting the name re-enables the prompts in getParameters, and clearing properties
        // drops the pairs from the last run.
        serviceName = null;
        properties.clear();
    }
}
