/*
 * Returns help text: with a command name it gives that command's help from
 * KernelCommandHelper.getCommandHelp, otherwise the whole shell's help from getShellHelp. The name
 * is optional, arrives only through setArguments, and is cleared after every run.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class HELPCommand implements Command {
	public static final String COMMAND = "command";
	private String command;

	public CommandOutput execute() {
		try {
			// A name made only of spaces counts as none, so "  " gives the shell help.
			if ((command != null) && (!command.trim().equals("")))
				return new CommandOutput(
					KernelCommandHelper.getCommandHelp(command),
					ExitStatus.OK);
			else
				return new CommandOutput(
					KernelCommandHelper.getShellHelp(),
					ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
				"\n Error encountered in getting help",
				ExitStatus.ERROR,
				e);
		} finally {
			// Cleared in finally, so a later plain help call is not answered with the previous
			// command's help.
			command = null;
		}
	}

	public CommandOutput unexecute() {
		return null;
	}

	public Parameter[] getParameters() {
		// No prompts: the command name, if any, must come with the arguments.
		return new Parameter[0];
	}

	public  void setArguments(Properties arguments) {
	}
	
	public void setArguments(List arguments) {
		// An empty list leaves command null, which selects the shell help.
		if (arguments.size() == 0)
			return;
		setCommand((String) arguments.get(0));
	}

	private void setCommand(String command) {
		if (command == null)
			return;
		this.command = command;
	}

	public String getHelp() {
		StringBuffer buffer = new StringBuffer();
		buffer
			.append("\n Usage : help [command_name] ")
			.append("\n\t Typing only help will display help for")
			.append("\n\t all commands available in that shell")
			.append("\n\t If a command name is given, a more detailed")
			.append("\n\t help message for that command will be displayed")
			.append("\n\t E.g. help list");
		return buffer.toString();
	}
	public String getIdentifier() {
		return "help";
	}

	public String getCommandDescription() {
		return "Displays help for shell commands";
	}
}
