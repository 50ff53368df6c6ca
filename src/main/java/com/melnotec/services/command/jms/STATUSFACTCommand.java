/*
 * Reports the status of the JMS connection factories as text from
 * JMSCommandHelper.statusFactories, wrapped in OK output. Any throwable goes to the shared handler
 * and comes back as ERROR output with the throwable attached. It takes no arguments and supports
 * no undo.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class STATUSFACTCommand implements Command {

	public CommandOutput execute() {
		try {
			return new CommandOutput(
				JMSCommandHelper.statusFactories(),ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
				"Failed to get the status for factories", ExitStatus.ERROR, e);
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput(
			"Undo not supported.",
			ExitStatus.WARNING,
			getHelp());
	}

	/**
	 * Both overloads ignore their input, so any arguments given with statusfact are discarded.
	 */
	public void setArguments(Properties props) {}

	public void setArguments(List args) {}

	public String getHelp() {
		return "Usage: statusfact\n\tDisplays the status of JMS connection factories";	
	}

	public java.lang.String getIdentifier() {
		return "statusfact";
	}

	public Parameter[] getParameters() {
		return new Parameter[0];
	}

	public String getCommandDescription() {
		return "Displays the status of JMS connection factories";
	}

}
