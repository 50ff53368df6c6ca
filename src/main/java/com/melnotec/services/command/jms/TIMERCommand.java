/*
 * Reports the timer status text from JMSCommandHelper.getTimerStatus as OK output. On any
 * throwable the shared handler runs first, and the ERROR output holds the message and the help
 * text, so the user sees the usage line with the failure. No arguments are read and undo is not
 * supported.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class TIMERCommand implements Command {

	public TIMERCommand() {
		super();
	}

	public CommandOutput execute() {
		try {
			return new CommandOutput(
				JMSCommandHelper.getTimerStatus(),
				ExitStatus.OK);
		} catch (Throwable e) {

			CommandThrowableHandler.handleCommandException(e);

			return new CommandOutput(
				"Failed to get the timer status.\n" + e.getMessage(),
				ExitStatus.ERROR,
				getHelp(),
				e);
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput(
			"Undo not supported.",
			ExitStatus.WARNING,
			getHelp());
	}

	/**
	 * Both overloads ignore their input, and getParameters returns nothing to ask for.
	 */
	public void setArguments(Properties props) {
	}

	public void setArguments(List args) {
	}

	public String getHelp() {
		return "Usage: timer\n\tGives the status of timer";
	}

	public java.lang.String getIdentifier() {
		return "timer";
	}

	public Parameter[] getParameters() {
		return new Parameter[0];
	}

	public String getCommandDescription() {
		return "Shows the timer information";
	}

}
