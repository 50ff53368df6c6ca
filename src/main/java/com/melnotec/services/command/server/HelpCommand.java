/*
 * Builds help text for a shell from a map of command names to Command instances.
 * setArguments(List) stores an optional command name, and execute() then returns either that
 * command's own help or a sorted listing of every command with its description. The stored name is
 * cleared after each execute(), so the two calls must be paired.
 */
package com.melnotec.services.command.server;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.util.text.TextUtility;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Command to display Help on other Commands
 *
 */
public class HelpCommand implements Command  {
	/**
	 * The caller's map is kept by reference, so commands added to it later also show up in the
	 * listings; keys are cast to String and values to Command.
	 */
	private Map cmdNameVsCmdInstance;
	private String cmdArgument;
	private String shellName;
	
	public HelpCommand (Map cmdNameVsCmdInstance, String shellName) {
		this.cmdNameVsCmdInstance = cmdNameVsCmdInstance;
		this.shellName = shellName;
	}
	
	public CommandOutput execute() {
		try {
			// A null, empty or "all" argument (in any case) gives the full listing; any other name
			// is looked up exactly as typed.
			if ((cmdArgument == null) ||(cmdArgument.length() == 0) || cmdArgument.equalsIgnoreCase("all")) 
				return new CommandOutput(getAllCommandHelp(), ExitStatus.OK);
			else
				return new CommandOutput(getCommandHelp(cmdArgument), ExitStatus.OK);	
		} catch(Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput("\n Cannot display help", ExitStatus.FATAL, e);
		} finally {
			// Clearing the name here means an execute() with no fresh setArguments() falls back to
			// the full listing.
			cmdArgument = null;
		}
	}
	
	private String getAllCommandHelp() {
		StringBuffer result = new StringBuffer();
		result.append("\n");
		result.append("\n\t--------------- Help Commands for " + shellName + " --------------    \n");
		result.append("");
		
		result.append("");
		// Sorting the commands
		Set set = new TreeSet(new Comparator() {
			public int compare(Object o, Object o1) {
				return ((String) o).compareToIgnoreCase((String) o1); 
			}
		});
		set.addAll(cmdNameVsCmdInstance.keySet());
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String desc = ((Command) cmdNameVsCmdInstance.get(key)).getCommandDescription();
			result.append(TextUtility.leftAlign("\n " + key, 35) + " - " + TextUtility.leftAlign(desc, 100));
		}
		result.append("\n");
		result.append("\n Type help <command name> to get detailed help on the command");
		return result.toString();
	}
	
	private String getCommandHelp(String cmdName) {
		Object obj = cmdNameVsCmdInstance.get(cmdName);
		if (obj == null) { //no help found
			// An unknown name still gets the full listing after the message, so the user sees
			// valid choices.
			return "\n No Help available for command '" + cmdName + "'\n" + getAllCommandHelp();
		}
		return ((Command)obj).getHelp();
	}
	
	public CommandOutput unexecute() {
		return new CommandOutput("Undo not supported.", ExitStatus.WARNING, getHelp());
	}

	public void setArguments(Properties args) {
		// this command does not take Properties as arguments 
	}
	
	public void setArguments(List args) {
		// Only the first element is used; a null or empty list keeps whatever name was stored
		// before.
		if ((args == null) || (args.size() == 0)) return;
		cmdArgument = (String) args.get(0);
	}
	
	public String getHelp() {
		StringBuffer result = new StringBuffer();
		result.append("\n Usage : help [command_name] ");
		result.append("\n\t Typing only help will display help for");
		result.append("\n\t all commands available in that shell");
		result.append("\n\t If a command name is given, a more detailed");
		result.append("\n\t help message for that command will be displayed");
		result.append("\n\t E.g. help add_datasource");
		return result.toString();
	}
	
	public String getIdentifier() {
		return "help";
	}
	
	public Parameter[] getParameters() {
		return new Parameter [] {};
	}

	public String getCommandDescription() {
		return "Displays help on shell commands";
	}
}
