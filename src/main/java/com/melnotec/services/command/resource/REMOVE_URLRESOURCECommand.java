/*
 * Removes a URL resource by its JNDI name through ResourceCommandHelper. The name comes from the
 * first list argument or from the property keyed "jndi name", getParameters requests it while it
 * is unset, and execute clears it in finally. Because setJndiName is private, only this class's
 * setArguments methods can set the name.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class REMOVE_URLRESOURCECommand  implements Command {

  /**
   * An instance field rather than a static one. Its value "jndi name", with a space, is the key
   * looked up in the flags and shown as the mandatory parameter and in the help.
   */
  String JNDI_NAME = "jndi name";

	private String jndiName;

	public REMOVE_URLRESOURCECommand() {
	  super();
  }

	public CommandOutput execute() {
		try{
			ResourceCommandHelper.removeURLResource(jndiName);
			return new CommandOutput("Removed URL resource  [" + jndiName + "]  ",
					ExitStatus.OK);
		} catch ( final Throwable t){
			CommandThrowableHandler.handleCommandException(t);
			// The error message appends the throwable's localized message, and jndiName is still
			// set because finally runs after this output is built.
			return new CommandOutput("Failed to remove URL resource [" + jndiName + "]:" +
					t.getLocalizedMessage(),
					ExitStatus.ERROR, t);
		}finally {
			jndiName = null;
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undoing remove operation " +
				"on URL Resource not supported.",
				ExitStatus.WARNING, getHelp());
	}

  public void setArguments(Properties flags) {
  	setJndiName(flags.getProperty(JNDI_NAME));
	  
  }

	public void setArguments(List arguments) {
		int index = 0;
		// An empty list makes get(0) throw IndexOutOfBoundsException; only the first element is
		// used.
		this.setJndiName((String) arguments.get(index++));
	}
	
	/**
	 * @param jndiName The jndiName to set.
	 */
	private void setJndiName(String jndiName) {
		if ( jndiName == null) return;
		this.jndiName = jndiName;
	}

	public String getHelp() {
		return "\t  remove_urlresource " +
				"[url_resource_name] "+
		"  removes the added url resource\n" +
		"\t  Required parameters are " + JNDI_NAME + " \n" ;
	}

	public String getIdentifier() {
	  return "remove_urlresource";
	}

	public Parameter[] getParameters() {
		if ( this.jndiName != null ) return new Parameter[0];
		return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME)
		};
	}

	public String getCommandDescription() {
		return "Removes a url resource";
	}

}
