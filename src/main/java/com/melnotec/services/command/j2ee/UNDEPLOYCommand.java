package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.io.File;
import java.util.List;
import java.util.Properties;

//For undeploying J2EE Applications
public class UNDEPLOYCommand implements Command {

	private String archive;
	private boolean wildCardFlag = false;

	public static final String ARCHIVE="appName";

	/**
	 * Method to execute an application server command, in this case, undeploys
if the archive is deployed already, else a warning output is returned
	 * @return CommandOutput
	 * @see com.melnotec.services.command.Command#execute()
	 */
	public CommandOutput execute() {
		String archiveName = null;
		try {
			// Keeps only the part after the last platform separator, so a full path is reduced to
			// the bare application name. For example, on Unix "/apps/myApp.ear" becomes
			// "myApp.ear". With no separator, lastIndexOf gives -1 and the whole string is kept.
			archiveName = archive.substring(archive
					.lastIndexOf(File.separator) + 1);
			// A name that ends in a separator reduces to an empty string and is rejected here,
			// with the help text attached.
			if (archiveName == null || (archiveName.trim()).equals("")) {
				return new CommandOutput(
						"\n Archive name empty or invalid.Cannot proceed",
						ExitStatus.IMPROPER_USAGE, getHelp());
			}
			// Only a "*" turns on wildcard mode. A name that chkForWildcardCharacter accepts but
			// that holds no "*" still goes down the single-application path below.
			if (archiveName.startsWith("*") || 
					J2EECommandHelper.chkForWildcardCharacter(archiveName))
				checkDefaultArgumentType(archiveName);

			if (wildCardFlag) {
				// In wildcard mode the per-application deployed check is skipped and the pattern
				// is handed over whole.
				if (J2EECommandHelper.performWildCardImplementation(archiveName, J2EECommandHelper.UNDEPLOY,new Properties()))
				 return new CommandOutput("\n Undeployed successfully",
									ExitStatus.OK);
				else 
				 return new CommandOutput("\n ",ExitStatus.WARNING);
			}

			else {
				// An application that is not deployed gives a warning output and no undeploy
				// attempt is made.
				boolean appStatus = J2EECommandHelper.isDeployedApp(archiveName);
				if (!appStatus)
					return new CommandOutput("\n Application ["
							+ archiveName + "] is not deployed on the server\n",
							ExitStatus.WARNING);
				else {
					boolean status = J2EECommandHelper
							.undeployApplication(archiveName);
					if (status)
						return new CommandOutput(
								"\n Application [" + archiveName
										+ "] undeployed successfully", ExitStatus.OK);
					else
						return new CommandOutput(
								"\n Could not undeploy application ["
										+ archiveName + "]", ExitStatus.ERROR);
				}
			}
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
					"\n Could not undeploy application [" + archiveName + "]", ExitStatus.FATAL,
					e);
		} finally {
			// Resets the state on every exit path, so the same instance can be run again, and
			// getParameters asks for appName anew.
			archive = null;
			wildCardFlag = false;
		}
	}

	/**
	 * Undo is not supported for undeploy, hence returns null
	 * @return CommandOutput
	 * @see com.melnotec.services.command.Command#unexecute()
	 */
	public CommandOutput unexecute() {
		return null;
	}

	/**
	 * This will get invoked from the execute()
	 * Determine if the command is wildcard command, that is, if tne name
has * or *.war or *.ear etc, to execute the command in wild mode.
	 * @param param
	 */
	private void checkDefaultArgumentType(String param) {
		if (param.indexOf("*") >= 0) {
			wildCardFlag = true;
		}
	}

	
	/**
	 * setArchive means that name of the deployable artifact to undeploy
	 * @param archive
	 */
	private void setArchive(String archive) {
		if (archive == null)
			return;
		this.archive = archive;
	}

	/**
	 * This is the method which sets the arguments for a command.
	 * @see com.melnotec.services.command.Command#setArguments(Properties)
	 */
    public void setArguments(Properties props) {
        // Only positional arguments are accepted for undeploy.
        throw new  IllegalArgumentException("\n Undeploy does not accept arguments as properties");
    }

	/**
	 * This is the method which sets the arguments for a command.
	 * @see com.melnotec.services.command.Command#setArguments(List)
	 */
    public void setArguments(List args) {
        // An empty list, or a null first element, leaves any archive set earlier unchanged.
        if ( args.size() == 0 )
            return ;
        setArchive( (String) args.get( 0 ) );
    }
	/**
	 * Method to get the help information for a particular command.
	 * @see com.melnotec.services.command.Command#getHelp()
	 * @return String
	 */
	public String getHelp() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n\t Usage: undeploy < archive name> or <*.ear,*.war,*.*,*>\n");
		buf.append("\t   Undeploys the given application from the server.\n");
		buf.append("\t   Example: undeploy myApp.ear\n");
		return buf.toString();
	}

	/**
	 * Method to get the name of the command.
	 * @see com.melnotec.services.command.Command#getIdentifier()
	 * @return String.
	 */
	public String getIdentifier() {
		return "undeploy";
	}

	/**
	 * Method to get the description of the command.
	 * @see com.melnotec.services.command.Command#getCommandDescription()
	 * @return String
	 */
	public String getCommandDescription() {
		return "Undeploys the application(s) from the server";
	}
	
	/**
	 * Method to return the array of parameters which are taken, in this case the application name
	 * 
	 * @see com.melnotec.services.command.Command#getParameters()
	 * @return array of parameters
	 */
	public Parameter[] getParameters() {
		// No parameter is requested once an archive name has been set.
		if (archive != null)
			return new Parameter[0];
		Parameter neededParams[] = new Parameter[1];
		neededParams[0] = new Parameter(
				Parameter.MANDATORY_WITH_NO_DEFAULT,ARCHIVE);
		return neededParams;
	}

}
