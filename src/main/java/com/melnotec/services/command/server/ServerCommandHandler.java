package com.melnotec.services.command.server;

import com.melnotec.services.command.BaseCommandHandler;
import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.util.text.CommandParser;

import java.util.List;

/**
 * This is the base Command Handler for all Server shells
 *
 */
public abstract class ServerCommandHandler extends BaseCommandHandler {

	protected String serverName;

	/**
	 * Package identifier for the commands that handle the interaction with server 
	 */
	protected String packageIdentifier = "";

	/**
	 * The serverMBean corresponding to the server which points to the physical managed object of the remote server
	 */
	protected J2EEServerMBean serverMBean;

	/**
	 * The description of the launcher for this shell
	 */
	protected String DESCRIPTION = "";
	
	/**
	 * HelpCommand object
	 */
	protected HelpCommand helpCommand;
	
	/**
	 * The string identifier for the help command
	 */
	protected static final String HELP_COMMAND_STRING = "help";
	
	/**
	 * If loading fails, the error is only logged. The handler is still built, possibly with fewer
	 * commands.
	 */
	public ServerCommandHandler(J2EEServerMBean serverMBean, String commandClasses) {
		this.serverMBean = serverMBean;
	    this.serverName = this.serverMBean.getServerName();
	    try {
	    	setCommandClasses(commandClasses);
	        loadCommandInstances();
	    } catch (Throwable e) {
	        logger.logThrowable(e);
	    }
	    // Built after loading so it shares the same map. getShellName is called from this
	    // constructor, so an override runs before subclass fields are initialized.
	    helpCommand = new HelpCommand(this.commandNameVsCommandInstance, getShellName());
	}
	
	/**
	 * Returns the server MBean instance that provides access to the remote server
	 * 
	 * @return  serverMBean
	 */
	public J2EEServerMBean getServerMBean() {
	    return serverMBean;
	}
	
	/**
	 * Returns the name of the server that the shell corresponds to 
	 * 
	 * @return serverName
	 */
	public String getServerName() {
	    return serverName;
	}
	
	public String getDescription() {
		return DESCRIPTION;
	}
	
	/**
	 * Get the command matching the command name from the commandLine
	 * 
	 * @param commandLine	the line containing the command name and its arguments
	 * 
	 * @return				command instance corresponding to command name typed
	 * 						null if a command cannot be formed
	 */
	public Command getCommand(String commandLine) {
		try {
			// A blank line prints a notice and returns null instead of a command.
			if (commandLine.trim().length() == 0) {
				throw new IllegalArgumentException("No command found");
			}
		} catch(IllegalArgumentException e) {
			out.println("\n No Command found \n");
			return null;
		}
		List cmdVector = CommandParser.parse(commandLine);
		String name = (String) cmdVector.get(0);
		// History keeps the name as typed, before it is lowercased.
		commandHistory.add(name);
		// Lookup ignores case, because cached commands are stored under lowercase keys.
		String commandName = name.toLowerCase();
		if (commandNameVsCommandInstance.containsKey(commandName)) {
			return (Command)commandNameVsCommandInstance.get(commandName);
		} else {
			// Checked only after a map miss, so a "help" entry in the map takes precedence over
			// helpCommand.
			if (commandName.equals(HELP_COMMAND_STRING)) return helpCommand;
			return loadPackageCommand(commandName);
		}
	}
	
	/**
	 * Helper function to load the command given the name
	 * Useful for namespace partitioning and loading just the 
	 * object when required.
	 * Cache the command object instance in the commandNameVsCommandInstance
	 * HashMap for future reference.
	 * 
	 * @param	commandName	the name of the command to be loaded
	 * @return 	command		instance of Command matching command name
	 *			null		if no command found	
	 */
	private Command loadPackageCommand(String commandName) {
		if (commandName == null || commandName.equals("")) return null;
		String commandPrefix = null;
		String commandNameforInstance = null;
		try {
			commandNameforInstance = commandName.toUpperCase();
			// For example, "view_cert_chain" with packageIdentifier
			// "com.melnotec.services.command.security" becomes
			// "com.melnotec.services.command.security.VIEW_CERT_CHAINCommand".
			commandPrefix = packageIdentifier + "." + commandNameforInstance + "Command";
			Command command = (Command) classLoader.loadClass(commandPrefix).newInstance();
		    // Cached under the lowercase name so later calls skip reflection. The one instance is
		    // reused for every run, which is why commands clear their arguments after executing.
		    this.commandNameVsCommandInstance.put(commandName, command);
		    return command;
		} catch (ClassNotFoundException e) {
			logger.debug(" Command Class Not Found " + commandPrefix);
		} catch (InstantiationException e) {
			logger.debug(" Could not Instantiate Command Class " + commandPrefix);
		} catch (IllegalAccessException e1) {
			// ignore 
		}
		// A missing class, or one that cannot be instantiated or accessed, yields null.
		return null;
	}
	
	/**
	 * Executes the command given the commandName
	 * 
	 * @param commandLine	the line containing the command name and its arguments
	 * 
	 * @return				returns the command output
	 */
	public CommandOutput executeCommand(String commandLine) {
		Command command = getCommand(commandLine); 
		if (command == null) return null;
		return command.execute();
	}
	
	public String getShellName() {
		return "this shell";
	}
}
