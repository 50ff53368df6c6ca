package com.melnotec.services.command;

import java.util.Properties;

/**
 * Handles any command that starts with an "sqlsh" keyword. The actual command handling is deligated to
 * a command object which is supposed to implement the interface Command.
 *
 */
public class SQLCommandHandler extends BaseCommandHandler implements CommandHandlerLifecycle {
		
	private String DESCRIPTION = "SQL Shell for SQL query processing";
	private static final String IDENTIFIER = "sqlsh";
	/**
	 * Static, so every handler instance in the JVM shares one command object, with its connections
	 * and its current command string.
	 */
	private static GenericSQLCommand command = null;
	
	static {
		command = new GenericSQLCommand();
	}
	
	public SQLCommandHandler() {
		// The identifier and the prompt are the same keyword.
		identifier = IDENTIFIER;
	}
	
	/**
	 * Connections are cleaned up on both entry and exit, so a session never starts with
	 * connections left over from an earlier one.
	 */
	public void onEntry() {
		command.cleanUpConnections();
	}
	
	public void onExit() {
		command.cleanUpConnections();		
	}		
	
	/**
	 * Sets the connection properties instead of reading from classpath
	 * @param props Properties
	 */
	public void setRemoteConnectionProperties(Properties props) {
		command.setRemoteConnectionProperties(props);
	}

	/**
	 * Records the command in the history and returns the shared
	 * command object primed with the command string
	 */
	public Command getCommand(String commandString) { 	
		// The returned object is shared. A later call overwrites the command string that an
		// earlier caller's reference will execute.
		commandHistory.add(commandString);
		command.setCommandString(commandString);
		return command;
	}		
	
	/**
	 * Runs the given command string through the shared command object
	 */
	public CommandOutput executeCommand(String commandString) {
		// Every run, including this one, is recorded in the history through getCommand.
		return getCommand(commandString).execute();
	}
	
	/**
	 * This returns the available commands and their usage.
	 */
	public String getHelp() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n");
		
		buffer.append("----------------------------------------------------------------------------------\n");
		
		buffer.append("connect -i   : connect to database interactively\n");
		buffer.append("connect dsn  : connect to database the DataSource [dsn] points to\n");
		buffer.append("connect      : connect to database with properties as specified\n");
		buffer.append("               read from [connection.properties] placed in System classpath\n");		
		buffer.append("disconnect   : disconnect from the database\n");
		buffer.append("desc table   : displays table's description\n");
		buffer.append("listtables   : displays list of tables [listtables ?]\n");
		buffer.append("status       : display the current [user] connected to the [database] \n");
		buffer.append("               at the [URL]\n");
		buffer.append("help         : show list of available commands and their usage\n");		
		buffer.append("----------------------------------------------------------------------------------\n");
		buffer.append("\n");			
		
		return buffer.toString();
	}

	public String getPrompt() {
		return IDENTIFIER;
	}

	public String getDescription() {
		return DESCRIPTION;
	}
}
