/*
 * Removes a JMS server adapter by name through ResourceCommandHelper.removeJMSServer. The name is
 * held in jmsServerName, filled from the first list argument or from the property keyed jndiName,
 * and cleared in finally after each execute, so it must be set before every run. getParameters and
 * getRequisiteParameters both expose that single key.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class REMOVE_JMSADAPTERCommand implements Command {

  /**
   * The property key is "jndiName" even though the field it fills holds the adapter name, so flags
   * must use that key.
   */
  private static String JMS_ADAPTER_NAME = "jndiName";
  
  private String jmsServerName;

	public REMOVE_JMSADAPTERCommand() {
	  super();
  }

	public CommandOutput execute() {
		try{
			// The helper receives whatever name is currently held, including null if nothing has
			// been set since the last run.
			ResourceCommandHelper.removeJMSServer(jmsServerName);
			return new CommandOutput("Removed JMS Server Adapter [" + jmsServerName + "]",
					ExitStatus.OK);	
		}catch ( final Throwable t ){
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("Failed to remove JMS Server Adapter",
					ExitStatus.ERROR, t);	
		}finally {
			jmsServerName = null;
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undoing remove operation " +
				"on JMS Server Adapter not supported",
				ExitStatus.WARNING, getHelp());
	}
	
	public void setJMSServerName(String serverName){
		// Null is ignored, so an absent flag keeps an existing name.
		if ( serverName == null ) return;
		this.jmsServerName = serverName;
	}
	
	/**
	 * Returns a new one-element array holding the key on each call.
	 */
	public String[] getRequisiteParameters(){
		return new String[]{JMS_ADAPTER_NAME};
	}

	public void setArguments(List arguments) {
		if ( arguments.size() == 0 ){
			throw new IllegalArgumentException("Insufficient arguments passed");
		}
		int index = 0;
		// Only the first element is used; more arguments are ignored.
		this.setJMSServerName((String) arguments.get(index++));
	}

	public void setArguments(Properties flags) {
		setJMSServerName(flags.getProperty(JMS_ADAPTER_NAME));
	}

	public String getIdentifier() {
		return "remove_jmsadapter";
	}

	public String getHelp() {
		return "\t remove_jmsadapter " +
				"[jms_adapter_name] " +
				"    removes a JMS Server Adapter\n" +
				"\t Required parameters are: " +
				JMS_ADAPTER_NAME + " \n" ;
	}

	public Parameter[] getParameters() {
		if ( this.jmsServerName != null ) return new Parameter[0];
		return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JMS_ADAPTER_NAME)
  };
	}

	public String getCommandDescription() {
		return "Removes a JMS Server Adapter";
	}
	

}
