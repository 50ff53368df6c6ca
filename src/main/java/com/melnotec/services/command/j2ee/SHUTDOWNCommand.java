/*
 * Runs the shutdown console command: setArguments(List) may store a timeout string, and execute
 * then either parses it and calls the helper's timed shutdown or, with no string, its plain
 * shutdown. The result comes back as a CommandOutput with an exit status. The stored string is
 * cleared after every execute, so each run uses only arguments set since the previous one.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class SHUTDOWNCommand implements Command
{
	/**
	 * Raw first positional argument; null means no timeout was given.
	 */
	private String timeOutStr;
	private int timeOut;

	public CommandOutput execute()
	{
		CommandOutput cout = new CommandOutput();
		try
		{
			if (timeOutStr != null)
			{

				try
				{
					// No range check is made, so "0" or "-1" are passed on as parsed, while "abc"
					// or "5s" end in the WARNING branch below.
					timeOut = Integer.parseInt(timeOutStr);
				}
				catch (NumberFormatException nfe)
				{
					cout.setOutput(
							"\n Invalid timeout ["
							+ timeOutStr
							+ "] specified for shutting down the server ["
							+ J2EECommandHelper.getServerName()
							+ "]"
							+ "\n"
							+ getHelp());
					cout.setExitStatus(ExitStatus.WARNING);
					return cout;

				}

				cout.setOutput("\n Shutting down the server in [" + timeOut + "] seconds...");
				try
				{
					// For example, "5" leads to shutdownServer(5); any Exception from it becomes
					// an ERROR output.
					J2EECommandHelper.shutdownServer(timeOut);
					cout.setOutput("");
					cout.setExitStatus(ExitStatus.OK);
					return cout;
				}
				catch (Exception ex)
				{
					cout.setOutput(
							"\n Error encountered while shutting down server...please see the logs");
					cout.setCause(ex);
					cout.setExitStatus(ExitStatus.ERROR);
					return cout;
				}

			}
			else
			{
				try
				{
					// Only CouldNotStopException is caught here; other exceptions leave execute
					// after the finally block runs.
					J2EECommandHelper.shutdownServer();
					cout.setExitStatus(ExitStatus.OK);
					return cout;
				}
				catch (CouldNotStopException cnse)
				{
					cout.setOutput(
							"\n Error encountered while shutting down server...please see the logs");
					cout.setCause(cnse);
					cout.setExitStatus(ExitStatus.ERROR);
					return cout;
				}
			}
		}
		finally
		{
			// Reset so that a later run without arguments does a normal shutdown instead of
			// reusing the old timeout.
			timeOutStr = null;
		}

	}

	public Parameter[] getParameters()
	{
		return new Parameter[0];
	}

	public CommandOutput unexecute()
	{
		return null;
	}

	private void setTimeout(String timeOutStr)
	{
		if (timeOutStr == null)
		{
			return;
		}
		this.timeOutStr = timeOutStr;
	}

	public void setArguments(Properties commandArguments)
	{
	}

	public void setArguments(List commandArguments)
	{
		// Only the first element is used; extra elements are ignored, and an empty list leaves any
		// earlier value in place.
		if (commandArguments.size() == 0)
			return;
		setTimeout((String) commandArguments.get(0));
	}

	public String getHelp()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\n").append("\n Usage : shutdown [timeout_seconds]")
		.append("\n Shuts down the server")
		.append("\n If a timeout is specified, a forced shutdown is done after the timeout")
		.append("\n The timeout value has to be specified in seconds")
		.append("\n If no timeout value is specified the server shuts down normally")
		.append("\n Example : shutdown 5").append("\n\n");
		return sb.toString();
	}

	public String getIdentifier()
	{
		return "shutdown";
	}

	public String getCommandDescription()
	{
		return "Shuts down the server you are currently connected to";
	}
}
