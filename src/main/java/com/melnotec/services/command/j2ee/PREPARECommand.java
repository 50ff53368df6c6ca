package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.j2ee.J2eePrepareException;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * This class implements the Command interface to perform necessary
 * pre-processing on the given archive.
 */

public class PREPARECommand implements Command {
	 /**
	  * Property name under which the archive is requested when no archive has been given.
	  */
	 private static final String ARCHIVE = "archivePath";
	private   Properties       	switches = new Properties();

	private   String 			archive;

	private   CommandOutput  	cout;


	/**
	 * Sets the arguments which have been specified for command
	 * in a properties object.The map of these properties is 
	 * command dependent. Can be considered as arguments specified
	 * for commands of the type 'x=y'
	 * 
	 * @param props -  The properties to be set for this command
	 */
	public void setArguments(Properties props) {
		// Replaced on every call, so only the switches from this call remain. Keys unknown to
		// CommandLineOptions map to null and are dropped. Each value is stored under its mapped
		// name, not the key the user typed.
		switches = new Properties();
		Enumeration enumeration = props.propertyNames();
		while(enumeration.hasMoreElements()){
			String key = (String) enumeration.nextElement();
			String value = CommandLineOptions.getProperty(key);
			if(value!= null){
				switches.setProperty(value,props.getProperty(key));
			}
		}
	}
	
	/**
	 * Sets the arguments which have been specified for command
	 * in a list object. The list of arguments are command dependent.
	 * The order in which the arguments provided in the list should be taken
	 * care of by the implementer of this method.  Can be considered as 
	 * arguments specified for commands of the type 'x y z '
	 * 
	 * @param list
	 */
	public void setArguments(List list) {
		// An empty list leaves any earlier archive in place. Only the first element is used and
		// the rest are ignored.
		if(list.size() == 0)
			return;
		archive = (String)list.get(0);
	}

	/**
	 * Gets a string object which details the help about this command. This is
	 * optional information for the command processor and can be used to
	 * display help information about the command
	 * 
	 * @return String - The help regarding the command. Can be <code>null</code>
	 *         for no accompanying help information
	 */
	public String getHelp() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\nUsage: prepare <path of the archive> \n");		
		sb.append("\n\t Prepares the archive on the server.");
		sb.append("\n\t This includes only getting the application components ready to start: like code generation");
		sb.append("\n\t Start has to be called explicitly to start the application");
		sb.append("\n\t Make sure the archive has all the references resolved.");
		sb.append("\n\t The ear should preferably have been deployed through the deploy tool earlier.");
		sb.append("\n\t Example: prepare /root/home/projects/appln/xyzApp.ear [ switches ]");
		sb.append("\n\t Example: prepare /root/home/projects/appln/xyzApp.ear -keep -validatedtd false -force");
		sb.append("\n\n Deployment Switches :");
		sb.append("\n -force                    : Forced deployment - cleans up all previous deployments and deploys afresh");
		sb.append("\n -keep                     : Does not delete generated code after deployment");
		sb.append("\n -extractmanifest          : Extractss manifest jars");
		sb.append("\n -disableversions          : Disables versions for deployment");
		sb.append("\n -deletepreviousversions   : Deletes previous versions of the deployed application, if any");
		sb.append("\n -validatedtd  [false]     : Performs DTD validation of the deployment xmls");
		sb.append("\n -validatearchive  [true]  : Validates the archive");
		sb.append("\n -merge                    : Generates melnotec-j2ee-server.xml and melnotec-or-map.xml ");
		sb.append("\n                           : at the EAR level from individual module level XMLs");
		sb.append("\n                           : If the XML is already present at the root level, the information");
		sb.append("\n                           : from the modules is added to it. Global properties like auto-start");
		sb.append("\n                           : are not picked up from the module level XMLs");
		sb.append("\n classes [false]           : [for exploded EARs only] Specify that the application classes for a module");
		sb.append("\n                           : (RAR/WAR/JAR) are to be found inside a 'classes' directory inside the module directory");
		sb.append("\n utiljars <utiljardirname> : [for exploded EARs only] Specify the relative name of a directory for any");
		sb.append("\n                           : utility classes/jars. The name should be relative to the exploded EAR directory");
		return sb.toString();
	}

	
	public String getIdentifier() {	return "prepare"; }

	public String getCommandDescription() { return "Prepares the ear/jar/war/rar at the given path"; }

	/**
	 * Executes the action specified for the command concerned. The output of
	 * the command to be displayed to whoevere invoking this method has to be
	 * stored in an object of type <code>CommandOutput</code>
	 * 
	 * @return CommandOutput - The output of the command
	 */
	public CommandOutput execute() {
		// A fresh output object on each run, so results from earlier runs never carry over.
		cout = new CommandOutput();
		try {
			// The archive is passed as given and may be null if no list arguments were set.
			J2EECommandHelper.prepareApplication(archive, switches);
			cout.setOutput("\n  Prepared Application ["+archive+"]\n");
			cout.setExitStatus(ExitStatus.OK);
			return cout;
		} catch (J2eePrepareException ex) {
			cout.setOutput("\n\t  Could not Prepare Application ["+archive+"]\n");
			cout.setCause(ex);
			cout.setExitStatus(ExitStatus.ERROR);
			return cout;
		}catch(Throwable thr){
			CommandThrowableHandler.handleCommandException(thr);
			cout.setOutput(" Could not Prepare Application ["+archive+"]\n");
			cout.setCause(thr);
			cout.setExitStatus(ExitStatus.FATAL);
			return cout;
		}finally{
			// Runs on every path after the output is built. The next run therefore starts with no
			// archive and no switches, and getParameters asks for the archive again.
			archive = null;
			switches.clear();
		}
		
	}

	/**
	 * Undoes the action done for the command concerned. If a command cannot be
	 * undone, then retuns the output specifying that the command cannot be
	 * undone. The output of the command to be displayed to whoevere invoking
	 * this method has to be stored in an object of type
	 * <code>CommandOutput</code>
	 * 
	 * @return CommandOutput - The output of the command
	 */
	public CommandOutput unexecute() {
		return null;
	}


	/**
	 * Gets the parameter specifications of the command. The implementer of this
	 * method creates and returns <code>Parameter</code> objects for all the
	 * arguments required for the command.
	 *  
	 * @return Parameter[] - The list of parameters accepted by 
	 * 	command
	 */
	public Parameter[] getParameters() {
		// The archive is only requested while none has been set.
		if(archive != null)
		return new Parameter[0];
		return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,ARCHIVE)};
	}
	
	

}
