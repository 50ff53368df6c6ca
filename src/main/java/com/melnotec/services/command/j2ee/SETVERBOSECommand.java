/*
 * Switches verbose messaging through J2EECommandHelper using a true/false argument taken from the
 * first list element. Any other text is discarded, and execute then returns the help text with
 * IMPROPER_USAGE_TERMINATED instead of calling the helper. After a call to the helper, finally
 * clears the argument and resets the mode, so the next run starts with nothing set and
 * getParameters asks again.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * The command implementation for the setverbose command.
 */
public class SETVERBOSECommand implements Command{
    
	private String VERBOSE_MODE = "verbosemode";
    
    private boolean verboseMode = false;
    
    private String cmdArgs = null;

    /**
	 * @override
	 */
	public CommandOutput unexecute() {
		return null;
	}

	/**
	 * @override
	 */
	public Parameter[] getParameters() {
		if(cmdArgs != null)
			return new Parameter[0];
		// This parameter carries a short description of the allowed values, unlike the other
		// commands here.
		return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,VERBOSE_MODE,"The mode can be true or false",false)};
	}

	/**
	 * @override
	 */
	public void setArguments(Properties props) {

	}

	/**
	 * @override
	 */
	public void setArguments(List params) {
		if(params.size() == 0)
			return;
		// For example, "True" is kept as given and later parsed case-insensitively, while "on" is
		// discarded.
		cmdArgs = ((String)params.get(0));
		// if the mode is anything other than true/false, then help should be displayed
		if(!cmdArgs.equalsIgnoreCase("true") && !cmdArgs.equalsIgnoreCase("false")) {
			cmdArgs = null;
		}
	}

	/**
	 * @override
	 */
	public String getHelp() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("\n Usage: setverbose <true/false>");
    	sb.append("\n Turn ON/OFF verbose mode of messaging");
    	sb.append("\n Example: setverbose true");
		return sb.toString();
	}

	/**
	 * @override
	 */
	public String getIdentifier() {
		return "setverbose";
	}

	/**
	 * @override
	 */
	public String getCommandDescription(){
		return "Sets the verbosity of server output messages";
	}
	
	/**
	 * @OVERRIDE
	 */
	public CommandOutput execute() {
		
		// Starts with empty text, so the error path below returns "" as output with the cause and
		// ERROR status set.
		CommandOutput cout = new CommandOutput("");
		 
		if(cmdArgs == null) {
		    cout.setExitStatus(ExitStatus.IMPROPER_USAGE_TERMINATED);
		    cout.setOutput(getHelp());		    
		}else {
			// Boolean(String) gives true only for "true" in any case; the check in setArguments
			// ensures the text is either true or false.
			verboseMode = new Boolean(cmdArgs).booleanValue();
			try{
				J2EECommandHelper.setVerbose(verboseMode);
				cout.setOutput("Turned Verbose mode [" + (verboseMode ? "ON]" : "OFF]"));
				cout.setExitStatus(ExitStatus.OK);
			}catch(Throwable e){
			    CommandThrowableHandler.handleCommandException(e);			    
			    cout.setCause(e);
			    cout.setExitStatus(ExitStatus.ERROR);
			}finally{		
				cmdArgs = null;
				// Both fields return to their defaults so that no state from this run reaches the
				// next one.
				verboseMode = false;
			}						
		}
		return cout;
	}
		
}
