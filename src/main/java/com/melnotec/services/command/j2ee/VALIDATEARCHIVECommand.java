/*
 * Validates an archive for specification compliance through J2EECommandHelper.validateArchive and
 * turns the result into a summary text. Callers set the path with setArguments(List) and optional
 * switches with setArguments(Properties) before execute, and getParameters keeps asking for the
 * path until it is set. Execute sorts each response entry by severity, counts them, and picks the
 * headline from the worst level found. Its finally block clears both the path and the switches, so
 * each run needs fresh arguments.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.util.validator.AbstractResponse;
import com.melnotec.util.validator.EntryObject;
import com.melnotec.util.validator.ValidationResponse;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Class to execute the validatearchive operation.
 */
public class VALIDATEARCHIVECommand implements Command {

    private static final String ARCHIVE_PATH = "archivepath";

    private static final String LEVEL = "level";

    private String archivePath;
    
    /**
     * Holds translated switch keys and values handed to the validator; it is filled by
     * setArguments(Properties) and emptied after every execute.
     */
    private Properties switches = new Properties();
	/**
	 * Method to get the parameters required for this command.
	 * @see com.melnotec.services.command.Command#getParameters()
	 * @return array of parameters
	 */
	public Parameter[] getParameters() {
        // A null path means setArguments(List) has not supplied one since the last execute, so the
        // path is requested as a mandatory parameter.
        if ( archivePath == null )
        { 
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
			// If no path was set, this call throws and the catch below reports an ERROR output
			// instead.
			if(archivePath.indexOf("*") != -1) {
				return new CommandOutput("\n The validatearchive command does not accept wildcards",
						ExitStatus.IMPROPER_USAGE, getHelp());			
			}
			// The switches map is passed as it stands, so level and verbose settings take effect
			// only if setArguments(Properties) ran before this call.
			AbstractResponse abstractResponse = J2EECommandHelper.validateArchive(archivePath, switches);
			if(abstractResponse != null) {
				int warnings = 0, successes = 0, failures = 0;
				List warningMessages = new LinkedList();
				List successMessages = new LinkedList();
				List failureMessages = new LinkedList();
				Iterator iter = abstractResponse.getResponseList().listIterator();
				while(iter.hasNext()) {
					// Entries whose severity matches none of the three cases are skipped and
					// appear in no count or list.
					EntryObject entryObject = (EntryObject)iter.next();
					// severity: 1 = failure, 2 = warning, 3 = success
					switch(entryObject.getSeverity()) {
						case ValidationResponse.FAILURE :
						{
							failureMessages.add(entryObject);
							failures++;
							break;
						}
						case ValidationResponse.WARNING :
						{
							warningMessages.add(entryObject);
							warnings++;
							break;
						}
						case ValidationResponse.SUCCESS :
						{
							successMessages.add(entryObject);
							successes++;
							break;
						}
					}
				}
				StringBuffer returnValue = new StringBuffer("\n");
				
				// Boolean parsing gives true only for the text true in any letter case; a missing
				// verbose switch gives null and so false.
				if(new Boolean(switches.getProperty("verbose")).booleanValue()) {
					// Verbose mode prints each count followed by its entry list, leaving out a
					// list whose count is zero.
					returnValue.append("   Failures : " + failures + "\n\n")
							   .append(failures == 0 ? "" : "" + failureMessages + "\n")
							   .append("   Warnings : " + warnings + "\n\n")
							   .append(warnings == 0 ? "" : "" + warningMessages + "\n")
							   .append("   Successes : " + successes + "\n\n")
							   .append(successes == 0? "" : "" + successMessages + "\n");
				}
				else {
						returnValue.append("   Failures : " + failures + "\n")
								   .append("   Warnings : " + warnings + "\n")
								   .append("   Successes : " + successes + "\n")
							       .append("\n   To view all results please use the -verbose flag\n");
				}
				// The headline follows the worst severity seen: for example, 2 failures and 1
				// warning give validation failed; the exit status is OK in all three branches, and
				// only the text differs.
				if(failures > 0 ) { 
				         return new CommandOutput(
				                "\n Archive ["
				                        + archivePath
				                        + "] validation failed\n " + returnValue.toString(), ExitStatus.OK);           
				}			
				else if(warnings > 0) {
				    return new CommandOutput(
				            "\n Archive ["
				                    + archivePath
				                    + "] validation succeeded with some warnings\n " + returnValue.toString(), ExitStatus.OK);
				}
				else {
                    return new CommandOutput(
                            "\n Archive ["
                                    + archivePath
                                    + "] validation succeeded\n " + returnValue.toString(), ExitStatus.OK);				                    
				}
			}

	        // Reached only when the helper returns null, giving a success message without any
	        // counts.
	        return new CommandOutput(
	                "\n Archive ["
	                				+ archivePath
	                				+ "] validated successfully\n ", ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
					   "\n Could not validate archive [" + archivePath + "]", ExitStatus.ERROR, e);			
		} finally {
			// Runs after every return or exception, resetting state so getParameters asks for the
			// path again.
			archivePath = null;
			switches.clear();
		}
	}

	/**
	 * Method to undo the command. Does not support undo, hence returns an output saying so.
	 * @see com.melnotec.services.command.Command#unexecute()
	 */
	public CommandOutput unexecute() {
		// Undo is never performed; callers get an IMPROPER_USAGE output rather than null.
		return new CommandOutput("ValidateArchive Command does not support undo", ExitStatus.IMPROPER_USAGE);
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
			// Level values a, w and f map to validation levels 3, 2 and 1; any other value leaves
			// the level unset.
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
			// Switches with no long-form key in CommandLineOptions are dropped without notice.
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
		// An empty list keeps any earlier path, and only the first element is used.
		if (args.size() == 0)
			return;
		archivePath = (String) args.get(0);
	}

	public String getHelp() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n Usage: validatearchive [-level a/w/f] <path-of-the-archive> [-verbose]");
		buf.append(
			"\n Validates the archive for specification compliance");
		buf.append(
			"\n Example: validatearchive /home/project/appln/myApp.ear -level a -verbose");
		buf.append(
			"\n The verbose flag is off by default - turning it on will display all results");
		buf.append(
			  "\n The q/w/f flags specify the validation level");
		buf.append(
			"\n a : All");
		buf.append(
			"\n w : Warning");
		buf.append(
			"\n f : Failure");
		buf.append(
			"\n The level specifies the events which should be reported, i.e., all, warnings or only failures");
		return buf.toString();
	}

	public String getIdentifier() {
		return "validatearchive";
	}

	public String getCommandDescription() {
		return "Validates the ear/jar/war at the given path";
	}

}
