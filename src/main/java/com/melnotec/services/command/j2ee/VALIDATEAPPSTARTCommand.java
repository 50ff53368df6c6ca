package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.util.validator.AbstractResponse;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Class to execute the validateappstart operation.
 */
public class VALIDATEAPPSTARTCommand implements Command {

	private static final String ARCHIVE_PATH = "archivepath";

	private String archiveName;
    
    private Properties switches = new Properties();
	/**
	 * Method to get the parameters required for this command.
	 * @see com.melnotec.services.command.Command#getParameters()
	 * @return array of parameters
	 */
	public Parameter[] getParameters() {
		// The archive name is requested only while it is unset.
		if (archiveName == null) {
			Parameter[] neededParams = new Parameter[1];
			neededParams[0] =
				new Parameter(
					Parameter.MANDATORY_WITH_NO_DEFAULT,
					ARCHIVE_PATH);
		return neededParams;
		}
		else
			return new Parameter[0];
	}
	
	/**
	 * Method to execute the command.
	 *
	 * @see com.melnotec.services.command.Command#execute()
	 * @return CommandOutput
	 */
	public CommandOutput execute() {
		try {
			// Wildcards are rejected before any server call, and help text is attached.
			if(archiveName.indexOf("*") != -1) {
				return new CommandOutput("\n The validateappstart command does not accept wildcards",
						ExitStatus.IMPROPER_USAGE, getHelp());
			}
			AbstractResponse abstractResponse = J2EECommandHelper.validateAppStart(archiveName, switches);
			if(abstractResponse != null) {
				List responseList = abstractResponse.getResponseList(); 		
				// The response entries are appended only when the list is non-empty. A null
				// response or an empty list falls through to the plain success message below.
				if(responseList != null && !responseList.isEmpty()) {
			        return new CommandOutput(
			                "\n Application ["
								+ archiveName
								+ "] validated successfully\n " + abstractResponse.getResponseList(), ExitStatus.OK); 
				}				
			}
			return new CommandOutput(
			                "\n Application ["
								+ archiveName
								+ "] validated successfully\n ", ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
					"\n Could not validate application [" + archiveName + "]", ExitStatus.FATAL,
					getHelp(), e);			
		} finally {
			// switches is cleared in place rather than replaced, so no switch carries over into
			// the next run. archiveName is reset so getParameters asks again.
			archiveName = null;
			switches.clear();
		}
	}
	
	/**
	 * Method to undo the command. Does not support undo, hence returns an output saying so.
	 * @see com.melnotec.services.command.Command#unexecute()
	 */
	public CommandOutput unexecute() {
		return new CommandOutput("ValidateArchive Command does not support Undo", ExitStatus.IMPROPER_USAGE);
	}

	/**
	 * Method to set the switches given as properties. The level switch sets the
	 * validation level; other switches are mapped to their full property keys.
	 * @see com.melnotec.services.command.Command#setArguments(Properties)
	 */
	public void setArguments(Properties props) {
		Enumeration j2eeNames = props.propertyNames();
		while (j2eeNames.hasMoreElements()) {
			String switchName = (String) j2eeNames.nextElement();
			// "level" maps a/w/f to "3"/"2"/"1"; for example, "-level w" stores validationlevel
			// "2". Any other value is ignored and leaves the level unset.
			if(switchName.equals("level")) {
				String value = props.getProperty(switchName);
				if(value.equals("a")) {
					switches.setProperty("com.melnotec.earvalidator.validationlevel", "3");
				} else if(value.equals("w")) {
					switches.setProperty("com.melnotec.earvalidator.validationlevel", "2");
				} else if(value.equals("f")) {
					switches.setProperty("com.melnotec.earvalidator.validationlevel", "1");
				}
			}
			else {
			//get the actual key corresponding to the short forms given by the user
			String switchKey = CommandLineOptions.getProperty(switchName);
			// Short switch names with no full key are dropped silently.
			if (switchKey != null)
				switches.setProperty(switchKey, props.getProperty(switchName));
			}
		}
	}

	
	/**
	 * Method to set the arguments for this offline operation.
	 * @see com.melnotec.services.command.Command#setArguments(List)
	 */
	public void setArguments(List args) {
		// An empty list leaves the archive name unchanged.
		if (args.size() == 0)
			return;
		archiveName = (String) args.get(0);
	}

	public String getHelp() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n Usage: validateappstart <name-of-the-archive>");
		buf.append("\n validates the archive for at startup.");
		buf.append(
			"\n\n Example: validateappstart myApp.ear -level [a/w/f] -verbose ");
		return buf.toString();
	}

	public String getIdentifier() {
		return "validateappstart";
	}

	public String getCommandDescription() {
		return "Validates a deployed but not started archive";
	}

}
