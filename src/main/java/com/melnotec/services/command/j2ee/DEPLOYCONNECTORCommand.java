/*
 * Command that deploys a single .rar archive through J2EECommandHelper.deployApplication with no
 * switches. The path comes from the first list argument or from the archivepath property, and
 * getParameters asks for it only while it is unset. execute refuses wildcard and non-.rar paths
 * with IMPROPER_USAGE and clears the path afterwards, so each run needs it set again.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.j2ee.J2eeDeploymentException;

import java.util.List;
import java.util.Properties;

public class DEPLOYCONNECTORCommand implements Command {
	
	public static final String ARCHIVE = "archivepath";
	private String archivePath;;
	
	public Parameter[] getParameters() {
		//ask for the archive path only if it has not been given yet
		if(archivePath!=null){
			return new Parameter[0];
		}
			return new Parameter[]{
					new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT ,ARCHIVE ) 
			};	
	}

	/**
	 * J2eeDeploymentException is reported as ERROR and any other Throwable as FATAL. A path that
	 * was never set makes indexOf throw NullPointerException, which ends up in the FATAL branch.
	 */
	public CommandOutput execute() {
		CommandOutput commandOutput = null;
		// Early returns inside the try still pass through the finally block, so a refused path is
		// cleared as well.
		try {
			//At the execute do the actual deployment
			if(archivePath.indexOf("*") != -1) 
				return new CommandOutput(
					"\n The deployconnector command does not accept wildcards",
					ExitStatus.IMPROPER_USAGE,getHelp());
				
			// For example, lib/conn.rar passes, while lib/conn.RAR or app.ear is refused, because
			// endsWith is case sensitive.
			if(!this.isStandAloneRAR(archivePath)) {
				return new CommandOutput(
					"\n deployconnector only accepts .rar files",
					ExitStatus.IMPROPER_USAGE,getHelp());			
			}

			// An empty Properties is passed, so no deployment switches apply here.
			J2EECommandHelper.deployApplication(archivePath, new Properties());
			commandOutput = new CommandOutput("Archive [" + archivePath + "] successfully deployed",
											   ExitStatus.OK);
		} catch (J2eeDeploymentException e) {			
			CommandThrowableHandler.handleCommandException(e);
			commandOutput=new CommandOutput( "\n Could not deploy connector ["+ archivePath+"]" 
					,ExitStatus.ERROR,e);
		} catch ( Throwable t) {
			CommandThrowableHandler.handleCommandException(t);
			commandOutput=new CommandOutput( "\n Could not deploy connector ["+ archivePath+"]" 
					,ExitStatus.FATAL,t);
		} finally {
			//clear state for the next run
			archivePath=null;
		}		
		return commandOutput;
	}	
		
	private boolean isStandAloneRAR(String archivePath) {		
		return archivePath != null && archivePath.endsWith(".rar");
	}

	public CommandOutput unexecute() {		
		return new CommandOutput("Undo not supported for deployconnector command",ExitStatus.IMPROPER_USAGE);
	}

	/**
	 * A null Properties, or one without archivepath, leaves the current path unchanged.
	 */
	public void setArguments(Properties properties) {		
		if(properties!=null){
			setArchive(properties.getProperty(ARCHIVE));
		}
	}

	/**
	 * Only the first element is used as the path, and an empty list changes nothing. A null first
	 * element is ignored by setArchive.
	 */
	public void setArguments(List arguments) {
		if(arguments.size()==0) return;
		setArchive((String)arguments.get(0));
	}

	public String getHelp() {
		StringBuffer sb =new StringBuffer();
		sb.append("\n Usage : deployconnector <archivepath>");
		sb.append("\n Deploys the connector (.rar file) on the server");
		sb.append("\n This command takes the path of the RAR to be deployed as an argument");
		sb.append("\n This command does not accept wildcards");
		sb.append("\n Note: This command is deprecated");
		sb.append("\n Please use the deploy command");
				
		return sb.toString();
	}
	
	public String getIdentifier(){
		return "deployconnector";
	}
	
	private void setArchive(String archive) {
		if(archive==null) return;
		archivePath=archive;
	}

	public String getCommandDescription() {
		return "Deploys the connector (.rar file) on the server";		
	}
}
