/*
 * Fetches the server's license details through J2EECommandHelper and returns them, prefixed with a
 * newline, as the command output; the command takes no arguments, prompts for nothing and has
 * nothing to undo.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * Gets the license information from the server.
 *
 */
public class LICENSE_DETAILSCommand implements Command
{
	public CommandOutput execute()
	{
		try
		{
			// Statuses are passed as raw integers, 1 on success and 3 on failure, rather than
			// ExitStatus constants, and the failure output carries no cause.
			return new CommandOutput("\n" + J2EECommandHelper.getLicenseDetails(), 1);
		}	
		catch ( Throwable t )	//unexpected exception
		{
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("\n Unable to display the license details", 3);
		}
	}

	public CommandOutput unexecute()
	{
		return null;
	}

	public Parameter[] getParameters()
	{
		return new Parameter[] {};
	}

	public void setArguments(Properties args)
	{
	}

	public void setArguments(List args)
	{
	}

	public String getHelp()
	{
		return "Displays information about the current server license";
	}

	public String getIdentifier()
	{
		return "license_details";
	}

	public String getCommandDescription()
	{
		return "Displays information about the current server license";
	}
}
