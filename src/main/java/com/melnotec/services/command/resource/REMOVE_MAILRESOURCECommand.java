/*
 * Removes a mail resource by its JNDI name through ResourceCommandHelper. The name is set from the
 * first list argument or from the jndiName property and cleared in finally after each execute.
 * getParameters asks for the name only while it is null. Both the success and the failure output
 * carry the help text.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class REMOVE_MAILRESOURCECommand implements Command {

	private static String JNDI_NAME = "jndiName";
	
	private String jndiName;
	
	public REMOVE_MAILRESOURCECommand() {
		super();
		
	}

	public CommandOutput execute() {
		try{
			ResourceCommandHelper.removeMailResource(jndiName);
			return new CommandOutput("Removed Mail resource  [" + jndiName +"]  ",
					ExitStatus.OK, getHelp());	
		}catch ( final Throwable t ){
			CommandThrowableHandler.handleCommandException(t);
			// A failure is reported with ExitStatus.WARNING, not ERROR, and the message appends
			// the throwable's localized message after the name. The name is still set here because
			// finally runs after this value is built.
			return new CommandOutput("Failed to remove Mail resource [" + jndiName +
					"] : " + t.getLocalizedMessage(),
					ExitStatus.WARNING, getHelp(), t);
		}finally{
			jndiName = null;
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undoing remove operation" +
				" Mail Resource not supported.",
				ExitStatus.WARNING, getHelp());
	}

	/**
	 * @param jndiName The jndiName to set.
	 */
	public void setJndiName(String jndiName) {
		// Null is ignored, so a missing flag keeps the earlier name.
		if ( jndiName == null) return;
		this.jndiName = jndiName;
	}

	public void setArguments(List arguments) {
		int index = 0;
		// An empty list makes get(0) throw IndexOutOfBoundsException rather than
		// IllegalArgumentException; only the first element is used.
		this.setJndiName((String) arguments.get(index++));
	}

	public void setArguments(Properties flags) {
		setJndiName(flags.getProperty(JNDI_NAME));
	}

	public String getIdentifier() {
		return "remove_mailresource";
	}

	public String getHelp() {
		return "\t  remove_mailresource [mail_resource_name] " +
				"removes the mailresource\n" +
				"\t  Required parameters are " + JNDI_NAME + " \n" ;
	}

	public Parameter[] getParameters() {
		if ( this.jndiName != null) return new Parameter[0]; 
		return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME)
     };
	}

	public String getCommandDescription() {
		return "Removes a mail resource";
	}

}
