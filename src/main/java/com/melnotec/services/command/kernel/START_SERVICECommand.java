/*
 * Console command that starts a named service with optional properties. setArguments reads a list
 * whose first element is the service name and whose remaining elements are name/value pairs copied
 * into a Properties object; execute passes the name and the properties to
 * KernelCommandHelper.startService. getParameters asks for the name and a repeating name=value
 * entry only while no name is set. setArguments adds to the same Properties instead of replacing
 * it, so resetParameters must run between uses or the previous run's properties stay.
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

public class START_SERVICECommand implements Command, Resettable
{
    /**
     * Names reported by getParameters; the repeating entry is shown as propertyName=propertyValue.
     */
    private static final String SERVICE_NAME       = "serviceName";
    private static final String NAME               = "propertyName";
    private static final String VALUE              = "propertyValue";

    private String              serviceName;
    /**
     * Grows across setArguments calls; only resetParameters empties it.
     */
    private Properties          properties         = new Properties();

    public CommandOutput execute()
    {
        try
        {
            KernelCommandHelper.startService(serviceName, properties);
            return new CommandOutput(new StringBuffer()
                    .append("\n Started service [").append(serviceName)
                    .append("] successfully").toString(),
                    ExitStatus.OK);
        }
        catch (Throwable th)
        {
            // The localized message is appended after "] :", so a Throwable without a message
            // gives "... [name] :null".
            CommandThrowableHandler.handleCommandException(th);
            return new CommandOutput(new StringBuffer()
                    .append("\n Unable to start service [").append(serviceName)
                    .append("] :").append(th.getLocalizedMessage()).toString(),
                    ExitStatus.ERROR, th);
        }
    }

    public CommandOutput unexecute()
    {
        return null;
    }

    public Parameter[] getParameters()
    {
        // Once a name is set, the command asks for nothing more and runs with the values it
        // already holds.
        if (serviceName == null)
        {
            return new Parameter[] {
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, SERVICE_NAME),
                    new Parameter(Parameter.REPEATING_WITH_USER_HALT, NAME + "="
                            + VALUE)

            };
        }
        return new Parameter[0];
    }

    public void setArguments(Properties attrs)
    {
    }

    public void setArguments(List argList)
    {
    	if(argList == null)
    	{
    		throw new IllegalArgumentException(" Cannot set null arguments");
    	}
    	
    	// remove(0) changes the caller's list, leaving only the property pairs; on an empty list
    	// the List contract throws IndexOutOfBoundsException. The name is stored before the pair
    	// check below, so it stays set even when that check fails.
    	serviceName = (String)argList.remove(0);
    	
    	// An odd count means a name without a value: [svc, a, 1, b] leaves three items after the
    	// name and is rejected.
    	if(argList.size() % 2 != 0)
    	{
    		throw new IllegalArgumentException(" Properties for starting "
    		                                   + "service are not specified properly");
    	}
    	
    	Iterator iter = argList.iterator();
    	// Each pass takes two elements, and the even-count check guarantees the second next()
    	// exists; a repeated name keeps its last value.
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

        buffer.append("\n Starts a service at runtime").append(
                "\n Usage : start_service <enter>").append(
                "\n This is an interactive command").append(
                "\n Required parameters are the name of the service").append(
                "\n and service properties if any").append(
                "\n You can press <enter> to stop entering").append(
                "\n property names and values");

        return buffer.toString();

    }

    public String getIdentifier()
    {
        return "start_service";
    }

    public String getCommandDescription()
    {
        return "Starts a service at runtime";
    }

    public void resetParameters()
    {
        // Clearing the name makes getParameters prompt again.
        serviceName = null;
        properties.clear();
    }
}
