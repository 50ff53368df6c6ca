package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * Displays help for the shell or particular command in the shell.
 * help command can either be invoked from the jmx-shell or from 
 * the particular shell in which the command exists. Displays help 
 * for the corresponding context in which it is being invoked.
 * 
 *
 */

public class HELPCommand implements Command
{
	private String command;
	public static final String COMMAND = "command";

	public HELPCommand()
	{
		super();
	}

	/**  
	 * Displays help for shell and help for particular command, if helps command
	 * is being given. 	
	 */
	public CommandOutput execute()
	{
		String helpMsg = null;
		try
		{
			// A null or blank command name shows help for the whole shell.
			if(command == null || command.trim().equals(""))
			{
				helpMsg = J2EECommandHelper.getShellHelp();
				return new CommandOutput(helpMsg, ExitStatus.OK);
			}
			helpMsg = J2EECommandHelper.getCommandHelp(command);
			return new CommandOutput(helpMsg,ExitStatus.OK);
		}
		catch(Throwable t)		//unexpected exception
		{
        	CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("Error encountered in getting help", ExitStatus.ERROR, t);
		}
		finally
		{
			// Clearing command in finally makes each call start without a name. So a bare "help"
			// after "help list" shows the shell help again.
			command = null;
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
	
    public void setArguments(Properties p)
    {
		throw new IllegalArgumentException("Cannot display help : properties arguments are not accepted");
    }

    public void setArguments(List args)
    {
	   	// An empty list leaves command unset. Only the first element is used and any others are
	   	// ignored.
	   	if(args.size() == 0)
			return;
		setCommand((String)args.get(0));
    }

	private void setCommand(String cmd)
	{
		// A null name leaves any earlier name in place.
		if(cmd == null)
			return;
		this.command = cmd;
	}
    public String getHelp()
    {
		StringBuffer buf = new StringBuffer();
		buf.append("\n Usage : help [command_name] ")
			.append("\n\t Typing only help will display help for")
			.append("\n\t all commands available in that shell")
			.append("\n\t If a command name is given, a more detailed")
			.append("\n\t help message for that command will be displayed")
			.append("\n\t E.g. help list");
		return buf.toString();
	}

    public String getIdentifier()
    {
    	return "help";
    }

    public String getCommandDescription()
    {
    	return "Displays help for shell commands";
    }
}
