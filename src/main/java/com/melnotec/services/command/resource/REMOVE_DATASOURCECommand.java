/*
 * Removes a data source by its JNDI name through ResourceCommandHelper, as a command whose name is
 * set before each run. The name comes either from the first positional argument or from the
 * jndiName property, and getParameters lists it as mandatory only while it is unset. execute
 * reports OK or ERROR, each with the help text, and always clears the name in finally, so the name
 * has to be set again before every run.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class REMOVE_DATASOURCECommand implements Command {

	/**
	 * Key looked up in the flags, named as the mandatory parameter and printed in the help text.
	 */
	private static String JNDI_NAME = "jndiName";
	
	private String jndiName;
	
	public REMOVE_DATASOURCECommand() {
		super();
	}

	public CommandOutput execute() {
		try{
			ResourceCommandHelper.removeDataSource(jndiName);
			return new CommandOutput("Removed DataSource [" + jndiName + "]",
					ExitStatus.OK, getHelp());	
		} catch ( final Throwable t){
			// The throwable goes to the shared handler first and is then wrapped in the ERROR
			// output, so the caller still receives it.
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("Failed to remove DataSource",
					ExitStatus.ERROR, getHelp(), t);	
		}finally {
			jndiName = null;
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undoing remove operation " +
				"on DataSource not supported.",
				ExitStatus.WARNING, getHelp());
	}

	/**
	 * @param jndiName The jndiName to set.
	 */
	public void setJndiName(String jndiName) {
		// A null leaves any earlier name in place, so an absent jndiName flag does not erase a
		// name set another way.
		if ( jndiName == null) return;
		this.jndiName = jndiName;
	}

	public void setArguments(List arguments) {
		if ( arguments.size() == 0 ){
			throw new IllegalArgumentException("Insufficient arguments passed");
		}
		int index = 0;
		// Only the first element is used and any extra arguments are ignored; the cast throws
		// ClassCastException if that element is not a String.
		this.setJndiName((String) arguments.get(index++));
	}

	public void setArguments(Properties flags) {
		setJndiName(flags.getProperty(JNDI_NAME));
	}

	public String getIdentifier() {
		return "remove_datasource";
	}

	public String getHelp() {
		return "Usage: remove_datasource " +
				" [data_source_name] " +
				" removes the defined dataSource" +
				"\n" +
				"Required parameters are " + JNDI_NAME + " \n" ;
	}

	public Parameter[] getParameters() {
		if (this.jndiName != null) return new Parameter[0];
	  return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME)};
	}

	public String getCommandDescription() {
		return "Removes a datasource";
	}

}
