/*
 * Shows memory statistics or the list of connected clients by passing a type keyword to
 * JMSCommandHelper.show and returning its text. The keyword comes from either setArguments
 * overload and is cleared by resetParameters. getParameters asks for it under the name type until
 * it is stored.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.List;
import java.util.Properties;

public class SHOWCommand implements Command, Resettable {

	String showWhat;

	public CommandOutput execute() {
		try {
			return new CommandOutput(JMSCommandHelper.show(showWhat), ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
				"Failed to show "
					+ showWhat
					+ ".\n"
					+ e.getMessage(),
				ExitStatus.ERROR,
				getHelp(),
				e);
		}
	}

	public void resetParameters() {
		showWhat = null;
	}

	public CommandOutput unexecute() {
		return new CommandOutput(
			"Undo not supported.",
			ExitStatus.WARNING,
			getHelp());
	}

	/**
	 * The type is taken without any check, so an unlisted value reaches JMSCommandHelper.show
	 * unchanged.
	 */
	public void setArguments(Properties props) {
		if (props != null) {
			showWhat = props.getProperty("type");
		}
	}

	public void setArguments(List args) {
		int i = 0, len = args.size();

		if (i == len)
			throw new IllegalArgumentException("Insufficient arguments passed");

		showWhat = (String) args.get(i);

		// Only the first element is used, matched ignoring case against memory and clients;
		// showWhat is already assigned when a rejected value throws.
		if (!"memory".equalsIgnoreCase(showWhat)
			&& 	!"clients".equalsIgnoreCase(showWhat))
			throw new IllegalArgumentException(
				"The valid parameters for this command are clients and memory");
			
	}

	public String getHelp() {
		return "Usage: show <option>\n"
		+ "\tShow memory statistics/list of all connected clients. \n" 
		+ "\tExample: show memory\n"
		+ "\tExample: show clients";
	}

	public String getIdentifier() {
		return "show";
	}

	public Parameter[] getParameters() {
		if (showWhat != null)
			return new Parameter[0];
		else
			return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,"type")};

	}

	public String getCommandDescription() {
		return "Show memory statistics/list of all connected clients";
	}

}
