/*
 * Runs the start console command for an already deployed application. setArguments(List) stores
 * the archive path and setArguments(Properties) collects recognised switches. execute then derives
 * the application name and asks J2EECommandHelper to start that one application or, when the name
 * contains '*', every match through its wildcard routine. Results come back as CommandOutput with
 * OK, WARNING, ERROR or FATAL status. The archive, switches and wildcard flag are reset in a
 * finally block, so they hold for only one execute call.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * 
 * Start command starts an already deployed application
 * 
 * 
 */

public class STARTCommand implements Command {
	public static final String ARCHIVE = "archivepath";

	private String archive;
	/**
	 * Switches already translated to their internal property names, passed unchanged to the
	 * helper.
	 */
	private Properties switches = new Properties();
	private boolean wildCardFlag = false;
	/**
	 * Recreated on each execute; the wildcard branch returns fresh outputs instead of this one.
	 */
	CommandOutput output;

	public CommandOutput execute() {
		String appName = null;
		output = new CommandOutput();
		// Without an archive set since the last run, the command stops with a WARNING and calls no
		// helper.
		if (archive == null) {
			output.setOutput("Illegal arguments Passed");
			output.setExitStatus(ExitStatus.WARNING);
			return output;
		}
		try {
			checkForWildCard(archive);
			// Keeps the part after the last path separator, e.g. "/apps/my.ear" becomes "my.ear"
			// on Unix; a name with no separator stays whole, since lastIndexOf returns -1 and -1 +
			// 1 is 0.
			appName = archive.substring(archive.lastIndexOf(File.separator)
					+ 1);
			if (wildCardFlag) {
				try {
					// A false result gives a WARNING with an almost empty message instead of an
					// error.
					if (J2EECommandHelper.performWildCardImplementation(
							appName,
							J2EECommandHelper.START,
							switches))
						return new CommandOutput("\n Started applications\n",
								ExitStatus.OK);
					else
						return new CommandOutput("\n ",
								ExitStatus.WARNING);
				} catch (CouldNotStartException cnse) {
					return new CommandOutput(new StringBuffer()
							.append("\n Could not start application [")
							.append(appName).append("]").toString(),
							ExitStatus.ERROR, cnse);
				} catch (Exception e) {
					return new CommandOutput(new StringBuffer()
							.append(
									"    Error encountered while starting application : ")
							.append(appName).toString(),
							ExitStatus.ERROR, e);

				}
			}

			try {
				J2EECommandHelper.startApplication(appName, switches);
				output.setOutput(new StringBuffer().append(" Application  [")
						.append(appName).append("] started successfully\n")
						.toString());
				output.setExitStatus(ExitStatus.OK);
				return output;
			} catch (CouldNotStartException cnse) {
				output.setOutput(cnse.getMessage());
				output.setExitStatus(ExitStatus.ERROR);
				output.setCause(cnse);
				return output;
			}
		} catch (Throwable t) {
			// Anything not caught inside, including Errors, is passed to the throwable handler and
			// reported as FATAL.
			CommandThrowableHandler.handleCommandException(t);
			output
					.setOutput(new StringBuffer().append(
							" Could not start application : [").append(appName)
							.append("]").toString());
			output.setExitStatus(ExitStatus.FATAL);
			output.setCause(t);
			return output;
		} finally {
			archive = null;
			switches.clear();
			wildCardFlag = false;
		}

	}

	public Parameter[] getParameters() {
		// While the archive is unset, reports one mandatory parameter with no default, named by
		// ARCHIVE.
		if (archive != null)
			return new Parameter[0];
		else
			return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
					ARCHIVE) };
	}

	public CommandOutput unexecute() {
		return new CommandOutput(
				"Undo not supported for start command",
				ExitStatus.IMPROPER_USAGE);
	}

	private void checkForWildCard(String archive) {
		wildCardFlag = (archive.indexOf("*") >= 0);
	}

	private void setArchive(String archive) {
		if (archive == null)
			return;
		this.archive = archive;
	}

	public void setArguments(Properties commandArguments) {

		String actualProperty = null;
		String argument = null;

		Enumeration propertyKeys = commandArguments.propertyNames();
		while (propertyKeys.hasMoreElements()) {
			argument = (String) propertyKeys.nextElement();
			// Keys with no mapping in CommandLineOptions are skipped silently; mapped ones keep
			// their given value.
			actualProperty = CommandLineOptions.getProperty(argument);
			if (actualProperty == null)
				continue;
			switches.setProperty(actualProperty, commandArguments
					.getProperty(argument));
		}

	}

	public void setArguments(List commandArguments) {
		if (commandArguments.size() == 0)
			return;
		// Only the first positional argument is taken; an empty list leaves the archive unchanged.
		setArchive((String) commandArguments.get(0));
	}

	public String getHelp() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n Usage: start appName");
		sb
				.append("\n\t Starts the given application on the server.")
				.append("\n\t Any application marked as not-started when you `list' can be started.");
		sb.append("\n\t Example: start myApp.ear [ switches ]");
		sb.append("\n\t\t   or \n");
		sb.append("\n\t Example: start *.ear -validatedtd -validatearchive false -version 4");
		sb.append("\n\n Deployment Switches :");
		sb
				.append("\n -validatedtd  [false]     : Performs DTD validation of the deployment xmls");
		sb
				.append("\n -validatearchive  [true]  : Validates the archive");
		sb
				.append("\n -validateappstart [true]  : Validates application startup");
		sb
				.append("\n -version                  : Starts the specified version ");
		return sb.toString();

	}

	public String getIdentifier() {
		return "start";
	}

	public String getCommandDescription() {
		return "Starts the application if it was already deployed";
	}
}
