/*
 * Launches the deploy tool for the server the shell is connected to and reports the outcome as a
 * CommandOutput. The command takes no arguments, so both setArguments overloads ignore their input
 * and getParameters asks for nothing; execute maps the loader's boolean result and any failure
 * onto OK, WARNING, ERROR or FATAL.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * DEPLOY_TOOL opens up the deploy tool connected to the particular 
 * server that the user is connected to
 *
 */
public class DEPLOYTOOLCommand implements Command
{
	/**
	 * Holds the output of the latest execute call; it is rebuilt at the start of each call, and
	 * the outer catch fills in this same object rather than creating a new one.
	 */
	private CommandOutput cout;

	public Parameter[] getParameters()
	{
		return new Parameter[] {};
	}
	
	public CommandOutput execute()
	{
		cout = new CommandOutput();
		boolean b = false;
		
		try
		{			
			try 
			{
				// An Exception from the loader yields ERROR with the help text attached, while an
				// Error or other non-Exception Throwable skips this catch and reaches the outer
				// one, which gives FATAL.
				b = J2EECommandHelper.loadDeployTool();
			} 
			catch (Exception ex1) 
			{
				return new CommandOutput("\n Error in loading deploy tool", ExitStatus.ERROR, getHelp(), ex1);
			}

			// A false result from the loader is reported as WARNING, with only blank lines as the
			// output text.
			if(!b)
			{
				cout.setOutput("\n\n");
				cout.setExitStatus(ExitStatus.WARNING);
				return cout;
			}
			cout.setOutput("\n DeployTool successfully loaded");			
			cout.setExitStatus(ExitStatus.OK);
			return cout;
		}	
		catch(Throwable t)					// Unexpected exception
		{	
			CommandThrowableHandler.handleCommandException(t);
			cout.setOutput("\n Could not load DeployTool");
			cout.setCause(t);
			cout.setExitStatus(ExitStatus.FATAL);
			return cout;
		}
	}

	public CommandOutput unexecute()
	{
		return null;
	}

	public void setArguments(Properties p)
	{
	}

	public void setArguments(List args)
	{
	}

	public String getHelp()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("\tUsage: deploytool \n")
				.append("\t<takes no argument>\n")
				.append("\tShows the deploy tool connected to the server [").append(J2EECommandHelper.getServerName()).append("]\n")
				;
		return buf.toString();
	}

	public String getIdentifier()
	{
		return "deploytool";
	}

	public String getCommandDescription()
	{
		return "Brings up the deploy tool connected to the server";
	}
}
