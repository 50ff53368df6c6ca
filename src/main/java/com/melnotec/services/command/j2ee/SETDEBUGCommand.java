/*
 * Turns debug logging on or off through J2EECommandHelper. setArguments(List) keeps the first
 * argument only when it reads "true" or "false" in any case, and getParameters asks for the mode
 * while none is held. execute parses the stored text, reports the new state, and clears the
 * argument in finally, so every run needs a new one. Property arguments are ignored.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * This class implements the Command interface to turn debug logging
 * on or off.
 */
public class SETDEBUGCommand implements Command {

	private CommandOutput cout;

	private String DEBUG_LOG_MODE = "debug log mode";

	private boolean debugLogMode = false;

	private String cmdArgs;

	/**
	 * @override
	 */
	public CommandOutput execute() {

		cout = new CommandOutput();
		
		// Boolean(String) yields true only for "true" ignoring case. For example, "TRUE" gives
		// true and "False" gives false.
		debugLogMode = new Boolean(cmdArgs).booleanValue();

		try {
			J2EECommandHelper.setDebugLoggingMode(debugLogMode);
			cout.setOutput("Turned Debug log mode [" + (debugLogMode ? "ON]" : "OFF]"));
			cout.setExitStatus(ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			// The failure message shows the parsed boolean rather than the raw argument text.
			cout.setOutput("\tFailed to set debug log mode to [" + debugLogMode + "]");
			cout.setExitStatus(ExitStatus.ERROR);
			cout.setCause(e);
		} finally {
			// Clearing the argument here makes getParameters report the mandatory mode again
			// before the next run.
			cmdArgs = null;
		}

		return cout;
	}

	/**
	 * @override
	 */
	public Parameter[] getParameters() {
		// Returns an empty array once a valid true/false argument is stored, which means nothing
		// more needs to be supplied.
		if (cmdArgs != null) {
			return new Parameter[0];
		}
		return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, DEBUG_LOG_MODE) };
	}

	/**
	 * @override
	 */
	public CommandOutput unexecute() {
		
		return new CommandOutput("Unexecute not supported for 'setdebug' command", ExitStatus.IMPROPER_USAGE);		
	}

	/**
	 * @override
	 */
	public void setArguments(Properties props) {
		
	}

	/**
	 * @override
	 */
	public void setArguments(List params) {
		if (params.size() == 0)
			return;
		// Extra list elements are ignored. For example, "yes" is read here and then reset to null
		// by the check below, so it counts as no argument.
		cmdArgs = ((String) params.get(0));
		// anything other than true/false is treated as a missing argument
		if (!cmdArgs.equalsIgnoreCase("true") && !cmdArgs.equalsIgnoreCase("false")) {
			cmdArgs = null;
		}
	}

	/**
	 * @override
	 */
	public String getHelp() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n Usage: setdebug <true/false>");
		sb.append("\n Start logging of debug information in the log files");
		sb.append("\n Example: setdebug true");
		sb.append("\n Note : this command works in interactive mode");
		
		return sb.toString();
	}

	/**
	 * @override
	 */
	public String getIdentifier() {
		
		return "setdebug";
	}

	/**
	 * @override
	 */
	public String getCommandDescription() {
		
		return "Start writing debug info in the log files if set to true";
	}
	
}
