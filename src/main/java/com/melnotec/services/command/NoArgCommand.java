/*
 * A base for commands without arguments: argument setters do nothing, parameters are empty and
 * undo returns an ERROR status, while subclasses supply execution, description, identifier and
 * help.
 */
package com.melnotec.services.command;

import java.util.List;
import java.util.Properties;

public abstract  class NoArgCommand implements Command {
	
	public CommandOutput unexecute(){
	
		return new CommandOutput("Undo not Supported", ExitStatus.ERROR); 
	}
	
	public Parameter[] getParameters() {
				
		return new Parameter[0];
	}

	public void setArguments(Properties prop){
		
	}
	
	public void setArguments(List args) {
			
	}
	
	
	public abstract CommandOutput execute();
	
	public abstract String getCommandDescription();
	
	public abstract String getIdentifier();
	
	public abstract String getHelp();
}
