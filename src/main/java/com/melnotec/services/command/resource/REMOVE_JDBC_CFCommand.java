/*
 * Removes a JDBC connection factory by its JNDI name through ResourceCommandHelper. The name
 * arrives as the first list argument or as the jndiName property, and getParameters lists it as
 * mandatory while it is null. execute clears the name in finally whether removal succeeds or
 * fails, so every run needs the name set first.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class REMOVE_JDBC_CFCommand implements Command {
   
	private static String JNDI_NAME = "jndiName";
	
	private String jndiName;

	public REMOVE_JDBC_CFCommand() {
		super();
	}

	public CommandOutput execute() {
		try{
			ResourceCommandHelper.removeJDBCConnectionFactory(jndiName);
			return new CommandOutput("Removed JDBC Connection Factory [" + jndiName + "]", ExitStatus.OK);
		}catch ( final Throwable t ){
			CommandThrowableHandler.handleCommandException(t);
			// The ERROR output wraps the throwable after the shared handler has seen it; unlike
			// the success message, it does not name the factory.
			return new CommandOutput("Failed to remove JDBC Connection Factory ",ExitStatus.ERROR, t);
		}finally{
			jndiName = null;
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undoing remove " +
				"operation on JDBC Connection Factory not supported",
				ExitStatus.WARNING, getHelp());
	}

	/**
	 * @param jndiName The jndiName to set.
	 */
	public void setJndiName(String jndiName) {
		if ( jndiName == null) return;
		this.jndiName = jndiName;
	}

	/**
	 * getProperty returns null when the flag is absent, and setJndiName then keeps the current
	 * name.
	 */
	public void setArguments(Properties flags) {
		setJndiName(flags.getProperty(JNDI_NAME));
	}

	public void setArguments(List arguments) {
		if ( arguments.size() == 0 ){
			throw new IllegalArgumentException("Insufficient arguments passed");
		}
		int index = 0;
		// Only the first element is read; an empty list has already been rejected with
		// IllegalArgumentException.
		this.setJndiName((String) arguments.get(index++));	
	}

	public String getHelp() {
		return "Usage: remove_jdbc_cf" +
				" [conn_fact_name] " +
				" removes the jdbc connection factory" +
				"\n" +
				"Required parameters are " + JNDI_NAME + " \n" ;
	}

	public String getIdentifier() {
		return "remove_jdbc_cf";
	}

	public Parameter[] getParameters() {
		// The test is written the other way round but gives the same result: one mandatory
		// jndiName entry while the name is unset, otherwise an empty array.
		if ( this.jndiName == null)
	  return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME)
     };
		return new Parameter[0];
	}

	public String getCommandDescription() {
		return "Removes a JDBC connection factory";
	}

}
