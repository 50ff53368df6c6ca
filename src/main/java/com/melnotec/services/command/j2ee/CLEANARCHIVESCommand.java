/*
 * Command that runs J2EECommandHelper.cleanArchives, taking no parameters or arguments, and
 * reports the outcome as a CommandOutput. Any Throwable is passed to CommandThrowableHandler and
 * returned as an ERROR output that carries it, so execute does not let it propagate.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class CLEANARCHIVESCommand implements Command {
	public CommandOutput execute() {
		try {
			J2EECommandHelper.cleanArchives();
			return new CommandOutput("\n\t ",ExitStatus.OK );    	
		} catch (Throwable t) {
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("\n\t Could not clean up :",ExitStatus.ERROR,t);
		}
	}
	/**
	 * Undo is not implemented: this returns null rather than a CommandOutput, so callers of
	 * unexecute must expect null.
	 */
	public CommandOutput unexecute() {
		
		return null;
	}
	/**
	 * An empty array means no values are requested before execute.
	 */
	public Parameter[] getParameters() {
		
		return new Parameter[0];
	}
	
	/**
	 * No parameters
	 */
	public void setArguments(Properties properties) {
				
	}
	public void setArguments(List list) {
		
	}
	public String getHelp(){
		StringBuffer sb= new StringBuffer();
		sb.append("\n Usage: cleanarchives");
		sb.append("\n This operation cleans up unrequired application directories");
		sb.append("\n which may be  corrupt applications");
		sb.append("\n Example: cleanarchives");
		return sb.toString();
	}
	
	public String getIdentifier(){
		return "cleanarchives";
	}
	public String getCommandDescription() {
		return "Cleans up all non required application directories";
	}

}
