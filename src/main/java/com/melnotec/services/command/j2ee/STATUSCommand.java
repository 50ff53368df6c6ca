/*
 * Fetches and prints server status for the status command. setArguments(List) joins the user's
 * words into one argument string, and execute writes a header with the current time and then the
 * text returned by J2EECommandHelper.getStatus for that string. Any Throwable is passed to the
 * throwable handler and reported as ERROR with the help text. The argument is cleared after each
 * execute, so a run with no new arguments queries with null.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This is a client side representation of the 'status' command. The arguments
 * given by the user name the service or the application the user wants to know
 * the status of.
 * 
 * If no argument is provided then the command displays overall status
 * of all the services.
 */
public class STATUSCommand implements Command
{
	public static final String MODULE = "module";
	
	/**
	 * Holds a single word as given, several words joined by spaces, or null after a run.
	 */
	private String statusCmdArgument;
	
	/**
	 * Uses the default Date format in the local time zone.
	 */
	private String getCurrentTime()
	{
		return new Date(System.currentTimeMillis()).toString();
	}	
	
	public CommandOutput execute() 
	{	
		try{
			// The header pieces are set in a fixed order before the status text; if getStatus
			// throws, none of this output is returned.
			CommandOutput cmdOutput = new CommandOutput();			
			cmdOutput.setOutput("");
			cmdOutput.setOutput("\n==========================================\n"); 
			cmdOutput.setOutput("Status generated on\n");
			cmdOutput.setOutput("");
			cmdOutput.setOutput(getCurrentTime());
			
			cmdOutput.setOutput("\n==========================================\n"); 
			cmdOutput.setOutput("");
		
	        cmdOutput.setOutput(J2EECommandHelper.getStatus(statusCmdArgument));
	        cmdOutput.setOutput("\n");
			
			cmdOutput.setExitStatus(ExitStatus.OK);
			return cmdOutput;
		}
		catch(Throwable t)
		{
			CommandThrowableHandler.handleCommandException(t);
			// The message quotes the argument as stored, which may be null or end with a trailing
			// space.
			return new CommandOutput("Failed to show status for ["+statusCmdArgument+"]", ExitStatus.ERROR, getHelp(), t);		
		}
		finally
		{
			statusCmdArgument = null;
		}
	}
	
	/* Undo is not supported for this command */	
	public CommandOutput unexecute()
	{
		return new CommandOutput("Unexecute not supported for 'status' command", ExitStatus.IMPROPER_USAGE, getHelp());
	}
	
	public void setArguments(Properties commandArguments){}

	public void setArguments(List commandArguments) 
	{		
		// Zero or several words are joined, each followed by a space: ["ejb","beanA","beanB"]
		// gives "ejb beanA beanB ", and an empty list gives "" rather than null.
		if(commandArguments.size() != 1){	
			StringBuffer sb = new StringBuffer();		
			Iterator iterator = commandArguments.iterator();			
			
			while(iterator.hasNext()){				
				sb.append((String)iterator.next()).append(" ");
			}
			statusCmdArgument = sb.toString();
		}else{
			// A single word is kept without a trailing space, e.g. ["all"] gives "all".
			statusCmdArgument = (String)commandArguments.get(0);
		}
	}
	
	public String getHelp() 
	{		
		StringBuffer sb = new StringBuffer();		
		sb.append("\n Displays the current status of different services\n");	
		sb.append("\n Usage:  status \n");	
		sb.append("\n            or");
		sb.append("\n");	
		sb.append("\n         status <service> [all]");
		sb.append("\n            or");
		sb.append("\n         status all");
		sb.append("\n");
		sb.append("\n Valid options for 'service' are :");
		sb.append("\n\n\t ejb/web/resource/transaction/naming/lb/cluster/thread/application/socket/session>");
		sb.append("\n");		
		sb.append("\n\t 'status' by itself displays brief summaries of the runtimes status of all services");
		sb.append("\n");
		sb.append("\n\t 'status <service>' displays a brief summary of the runtime status of the specified service");
		sb.append("\n");			
		sb.append("\n\t 'status <service>' all displays the full runtime status of the specified service");
		sb.append("\n");			
		sb.append("\n\t 'status all' displays the full runtime status of all the services");
		sb.append("\n");			
		sb.append("\n\t Further options are available for individual services");			
		sb.append("\n\t You can specify the name of the datasource for 'status resource'");
		sb.append("\n\t E.g. status resource <mydatasource> displays the status of mydatasource");		
		sb.append("\n\t You can specify the name of the bean/beans for status ejb");	
		sb.append("\n\t E.g. status ejb <beanA> <beanB> displays the status of beanA and beanB");
		sb.append("\n\t You have to specify the name of the application for status application");
		sb.append("\n\t E.g. status application <appName> displays the runtime status of 'appName'");
		sb.append("\n\t Application runtime status includes information like ejb/resource/resource env references ");
		sb.append("\n\t bound for that application");	
		return sb.toString();
	}

	public String getIdentifier()
	{
		return "status";
	}

    /**
     * No prompted parameters are declared; the argument comes only from setArguments(List), since
     * the Properties form is ignored.
     */
    public Parameter[] getParameters()
    {
        return new Parameter[0];
    }

    public String getCommandDescription() {
        return "Prints the status of the server";
    }
}
