/*
 * Removes a JCA connection factory by its JNDI name through ResourceCommandHelper. The name is set
 * from the first positional argument or from the jndiName property, and getParameters requests it
 * only while it is unset. execute clears the name in finally, so the next run needs it set again.
 * The execute outputs carry no help text, while the undo output does.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class REMOVE_JCA_CFCommand implements Command {
	
	private static String JNDI_NAME = "jndiName";
	
	private String jndiName;

	public REMOVE_JCA_CFCommand() {
		super();
	}

	public CommandOutput execute() {
		try{
			ResourceCommandHelper.removeConnectionFactory(jndiName);
			return new CommandOutput("\n Removed JCA Connection Factory[" + jndiName +"]", ExitStatus.OK);
		}catch ( final Throwable t ){
			CommandThrowableHandler.handleCommandException(t);
			// The failure message can still show the name because the return value is built before
			// the finally block clears the name.
			return new CommandOutput("\n Failed to remove jca connection factory [" + jndiName + "]",  ExitStatus.ERROR, t);
		} finally{
			jndiName = null;
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undoing remove " +
				"operation on jca Connection factory not supported.",
				ExitStatus.WARNING, getHelp());
	}

	/**
	 * @param jndiName The jndiName to set.
	 */
	public void setJndiName(String jndiName) {
		// Null is ignored, so an absent flag keeps an existing name.
		if ( jndiName == null) return;
		this.jndiName = jndiName;
	}

	public void setArguments(List arguments) {
		if ( arguments.size() == 0 ){
			throw new IllegalArgumentException("Insufficient arguments passed");
		}
		int index = 0;
		// Takes the first element only; an empty list has already been rejected with
		// IllegalArgumentException.
		this.setJndiName((String) arguments.get(index++));
	}

	public void setArguments(Properties flags) {
		setJndiName(flags.getProperty(JNDI_NAME));
	}

	/**
	 * Reports a default as a string marker: jndiName gives "MANDATORY_WITH_NO_DEFAULT" and any
	 * other name gives "NOT_SUPPORTED". A null property throws NullPointerException from equals.
	 */
	public String getDefaultValue(String property) {
		if ( property.equals(JNDI_NAME)){
			return "MANDATORY_WITH_NO_DEFAULT";
		}
		return "NOT_SUPPORTED";
	}

	public String getIdentifier() {
		return "remove_jca_cf";
	}

	public String getHelp() {
		return "remove_jca_cf " +
				"[conn_factory_name] " +
				": removes the JCA connection factory \n" +
				"Required parameters are " + JNDI_NAME + " \n" ;
	}

	public Parameter[] getParameters() {
		if ( this.jndiName != null ) return new Parameter[0];
		return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME)
   };
	}

	public String getCommandDescription() {
		return "Removes a JCA connection factory";
	}
	

}
