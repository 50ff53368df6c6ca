/*
 * A shell handler that sends each line to the operating system through one shared
 * GenericOSCommand, except the help word, which prints the shell's own help. Every line is added
 * to commandHistory before it is dispatched.
 */
package com.melnotec.services.command;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * CommandHandler to execute native os commands.
 * 
 */
public class OSCommandHandler extends BaseCommandHandler {
	
	private String DESCRIPTION = "OS Shell for executing native commands";
	private static final String IDENTIFIER = "ossh";
	String osName = System.getProperty("os.name");
	String userName = System.getProperty("user.name");
	PrintStream err = System.err;	
	PrintStream out = System.out;
	InputStream in = System.in;
	/**
	 * Static, so all handler instances share one command object; whichever command string was set
	 * last is the one that runs.
	 */
	private static GenericOSCommand osCommand = null;

	static {
		osCommand = new GenericOSCommand();
	}

	public OSCommandHandler() {
		identifier = IDENTIFIER;
	}

	public CommandOutput executeCommand(String command) {
		osCommand.setCommandString(command);
		// Per GenericOSCommand, this returns OK once the process starts and null for an empty
		// line.
		return osCommand.execute();	
	}
	
	public Command getCommand(String command) {
		commandHistory.add(command);
		// help is the shell's own; every other line goes to the OS.
		if (command.trim().equals(CommandManager.HELP)) {
			// The word is trimmed first, so " help " matches too; the adapter prints help and
			// returns empty output with OK.
			return new CommandAdapter() {
				public CommandOutput execute() {
					help();
					return new CommandOutput("", ExitStatus.OK);
				}
			};
		}
		osCommand.setCommandString(command);
		return osCommand;
	}

	public String getPrompt() {
		// The user name then os.name, for example "root@Linux:> ".
		return userName + "@" + osName + ":> ";	
	}
	
	public String getDescription() {
		return DESCRIPTION;	
	}

	protected void help() {
		out.println("");
		out.println("");
		out.println("-----------------------------------Help : OS  Shell-------------------------------------------");
		out.println("This shell helps you run OS specific commands :");
	}
}
