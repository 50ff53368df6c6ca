/*
 * Returns the JMS server status report from JMSCommandHelper.getStatus as OK output. If that call
 * throws, the result is ERROR output carrying the throwable. It takes no arguments.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class STATUSCommand implements Command {

	public CommandOutput execute() {
		
		try {
			return new CommandOutput(
				JMSCommandHelper.getStatus(),
				ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
				"Failed to get the status", ExitStatus.ERROR,e);
		}
	}

	public CommandOutput unexecute() {
		// Builds no undo output and returns null, so a caller must check the result before using
		// it.
		return null;
	}

	public void setArguments(Properties props) {}

	public void setArguments(List args) {}

	public String getHelp() {
		return "Usage: status\n\tDisplays the JMS server status report\n";
	}

	public java.lang.String getIdentifier() {
		return "status";

	}

	public Parameter[] getParameters() {
		return new Parameter[0];
	}

	public String getCommandDescription() {
		return "Displays the status of the JMS Server";
	}

}
