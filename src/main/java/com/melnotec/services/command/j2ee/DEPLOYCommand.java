/*
 * Command that deploys an archive through J2EECommandHelper.deployApplication together with any
 * recognised switches. The path comes from the first list argument, and option properties are
 * translated by CommandLineOptions into the switches set. getParameters requests the path while it
 * is unset. execute refuses wildcard paths, reports failures as FATAL with the help text, and
 * clears both path and switches in its finally block, so nothing carries over to the next call.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class DEPLOYCommand implements Command {	
	
	/**
	 * setArguments(Properties) never reads this key, so the path can be set only through the list
	 * form.
	 */
	private static final String ARCHIVE_PATH = "archive path";
	
	private String archivePath;
	/**
	 * Collects translated switches, keyed by long property name, across setArguments(Properties)
	 * calls until execute clears them.
	 */
	private Properties switches = new Properties();

	/**
	 * While no path is set, a single mandatory parameter with no default is requested; once
	 * setArguments(List) supplies one, nothing is asked.
	 */
	public Parameter[] getParameters() {
		
		if(archivePath==null){
			return new Parameter[]{
					new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,ARCHIVE_PATH)	};
		}
		return new Parameter[0];
	}

	public CommandOutput execute() {
		
		try {
			//do the actual deployment
			if(archivePath.indexOf("*") != -1) 
				return new CommandOutput("\n The deploy command does not accept wildcards.\n Please provide an archive path\n",
											   ExitStatus.IMPROPER_USAGE);
			
			// The switches handed over carry long names such as force-deploy or dtd-validation,
			// not the short option names.
			J2EECommandHelper.deployApplication(archivePath,switches);		    
			return new CommandOutput("\n Application ["+archivePath+"] deployed Successfully"
											,ExitStatus.OK);
			
		} catch (Throwable t) {
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("\n Could not deploy Application "
								,ExitStatus.FATAL,getHelp(),t);
			
		} finally {
			//clear state for the next run
			archivePath = null;
			// This runs after the return value is built, so the success message still holds the
			// path. Without the clear, switches from one deploy would be applied to the next.
			switches.clear();			
		}		
		
	}

	public CommandOutput unexecute() {
		
		return new CommandOutput("Deploy command does not support undo",ExitStatus.IMPROPER_USAGE);
	}

	/**
	 * Each property name is looked up as a short option and copied under its long name with its
	 * value unchanged. For example, {force=true, validatedtd=false, foo=1} adds force-deploy=true
	 * and dtd-validation=false, and foo is dropped.
	 */
	public void setArguments(Properties properties) {

		Enumeration options = properties.propertyNames();
		while(options.hasMoreElements()) {
			
			String shortForm = (String)options.nextElement();
			String longForm = CommandLineOptions.getProperty(shortForm);
			//Put only the known options - ignore all others
			if(longForm!=null) {
				switches.setProperty(longForm,properties.getProperty(shortForm));
			}
		}		
	}
	
	/**
	 * Only the first element becomes the path, and an empty list leaves it as is. Unlike the
	 * connector command, a null element is stored directly.
	 */
	public void setArguments(List arguments) {
		if(arguments.size()==0) return;
		archivePath = (String) arguments.get(0);
	}	
	
	public String getHelp() {
		StringBuffer sb =new StringBuffer();
		sb.append("\n Usage: deploy <path-of-the-archive>");
		sb.append("\n Deploys the archive on the server");
		sb.append("\n The server will attempt to resolve all unmapped references in the archive");		
		sb.append("\n To complete mappings manually please open the archive in the deploytool (type 'deploytool' at the prompt)");
		sb.append("\n\n Example: deploy <root>/home/project/appln/myApp.ear [ switches ]");
		sb.append("\n Example: deploy <root>/home/project/appln/myApp.ear -force -validatedtd false -extractmanifest");
		sb.append("\n\n Deployment switches available as command line options :");
		sb.append("\n -force                    : Forced deployment - cleans up all previous deployments and deploys afresh");
		sb.append("\n -keep                     : Does not delete generated code after deployment");
		sb.append("\n -extractmanifest          : Extracts manifest jars");
		sb.append("\n -disableversions          : Disables versions for deployment");
		sb.append("\n -deletepreviousversions   : Deletes previous versions of the deployed application, if any");
		sb.append("\n -validatedtd      [false] : Performs DTD validation of the deployment xmls");
		sb.append("\n -validatearchive  [true]  : Validates the archive. On a validation failure, the errors are displayed");
		sb.append("\n -validateappstart [true]  : Validates application startup. On a validation failure, the errors are displayed");
        sb.append("\n -merge                    : Generates melnotec-j2ee-server.xml and melnotec-or-map.xml");
        sb.append("\n                           : at the EAR level from the corresponding individual module level XMLs");
        sb.append("\n                           : If the XML is already present at the root level, the information");
        sb.append("\n                           : from the modules is appended to it. Global properties like auto-start");
        sb.append("\n                           : are not picked up from the module level XMLs. Duplicate entries for module");
        sb.append("\n                           : level information will result if the root level XMLs already have entries for");
        sb.append("\n                           : the modules.");
        sb.append("\n classes           [false] : [for exploded EARs only] Specify that the application classes for a module");
        sb.append("\n                           : (RAR/WAR/JAR) are to be found inside a 'classes' directory inside the module directory");
        sb.append("\n utiljars <utiljardirname> : [for exploded EARs only] Specify the relative name of a directory for any");
        sb.append("\n                           : utility classes/jars. The name should be relative to the exploded EAR directory\n");
				
		return sb.toString();
	}
	
	public String getIdentifier() {
		return "deploy";
	}
	
	public String getCommandDescription() {
		return "Deploys the given ear/jar/rar/war on the server";
	} 

}
