/*
 * Removes a deployed application, or every application matching a pattern containing "*", through
 * J2EECommandHelper. The archive comes in as the first list argument, and getParameters asks for
 * it while the archive is unset. execute reduces the path to its last segment, picks single or
 * wildcard removal, and clears the archive in finally, so each run needs a fresh argument.
 * Property-style arguments are rejected outright.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * The command implementation for the remove command.
 */
public class REMOVECommand implements Command {

	/**
	 * Name of the one mandatory parameter that getParameters reports while no archive has been
	 * given.
	 */
	public static final String ARCHIVE = "archive path";

	private String archive;

	CommandOutput output = null;

	/**
	 * Recomputed by checkDefaultArgumentType on every execute, so it never carries over from an
	 * earlier run.
	 */
	private boolean wildCardFlag;

	public REMOVECommand() {
		super();
	}

	public CommandOutput execute() {
		String archName = null;
		output = new CommandOutput();
		Properties props = new Properties();
		// Returns before the try block, so the finally that clears the archive does not run here;
		// the archive is already null in this case.
		if (this.archive == null) {
			output.setOutput("Illegal arguments passed");
			output.setExitStatus(ExitStatus.WARNING);
			return output;
		}
		try {
			// Keeps only the text after the last separator. For example, "/apps/myApp.ear" becomes
			// "myApp.ear" on a '/' system, and a bare "myApp.ear" stays whole because lastIndexOf
			// gives -1 and the substring starts at 0.
			archName = archive.substring(archive.lastIndexOf(File.separator) + 1);
			checkDefaultArgumentType(archName);
			if (wildCardFlag) {
				// The wildcard helper reports false when nothing was removed, and that becomes a
				// WARNING with an empty message.
				boolean removed = J2EECommandHelper.performWildCardImplementation(archName, J2EECommandHelper.REMOVE, props);
				if (removed)
					return new CommandOutput("\n Applications removed successfully", ExitStatus.OK);
				else
					return new CommandOutput("\n ", ExitStatus.WARNING);
			}else{
				J2EECommandHelper.removeApplication(archName);
				return new CommandOutput("Removed application successfully", ExitStatus.OK);
			}
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput("\n Error while removing application [" + archName + "]", ExitStatus.ERROR, e);
		}finally{
			this.archive = null;
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undo not supported for remove command", ExitStatus.IMPROPER_USAGE, this.getHelp());
	}

	/**
	 * @OVERRIDE
	 */
	public Parameter[] getParameters() {
		if(archive != null)
			return new Parameter[0];
		return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,ARCHIVE)};
	}

	/**
	 * Any "*" anywhere in the name, such as "*.ear" or "*.*", switches execute to the wildcard
	 * path.
	 */
	private void checkDefaultArgumentType(String archName) {
		wildCardFlag = archName.indexOf("*") >= 0 ? true : false;
	}

	/**
	 * A null first argument is ignored, so any archive set earlier stays in place.
	 */
	private void setArchive(String archive2) {
		if (archive2 == null)
			return;

		this.archive = archive2;
	}

	public void setArguments(Properties props) {
		if (true)
			throw new IllegalArgumentException("Remove command does not accept properties arguments");
	}

	public void setArguments(List params) {
		if (params.size() == 0)
			return;
		else {
			// Only the first list element is used; further elements are ignored.
			setArchive((String) params.get(0));
		}

	}

	/**
	 * @OVERRIDE
	 */
	public String getHelp() {
		StringBuffer help = new StringBuffer();
		help.append("\n Usage: remove <application name> or <valid wild card character>");
		help.append("\n Remove the given application from the server.Checks if the application is running before removing it\n");
		help.append("\n Example: remove myApp.ear");
		help.append("\n\t   or");
		help.append("\n Example: remove *.ear");
		help.append("\n\t   or ");
		help.append("\n To removes all deployed applications.");
		help.append("\n Example: remove *.* \n");
		return help.toString();
	}

	public String getIdentifier() {
		return "remove";
	}

	public String getCommandDescription() {
		return "Removes the application from the server if it's not running";
	}
}
