/*
 * Turns on connection tracking for one data source through
 * ResourceCommandHelper.setDataSourceTracking with true. The name is set from the first list
 * argument or the dataSourceName property, getParameters prompts for it while it is unset, and
 * execute clears it in finally so each run needs it again. unexecute returns null and getHelp
 * returns an empty string.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class START_TRACKINGCommand implements Command {

	private static final String DATA_SOURCE_NAME = "dataSourceName";
	
	private String dsName;
	 
	public START_TRACKINGCommand() {
		super();
	}

	
	public CommandOutput execute() {
		try{
			ResourceCommandHelper.setDataSourceTracking(dsName,true);
			return new CommandOutput("\n Started connection tracking for data source " + dsName,ExitStatus.OK);
		}catch ( final Throwable t){
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("\n Unable to start tracking",
					ExitStatus.ERROR, t);
		} finally {
			dsName=null;
		}
	}

	public CommandOutput unexecute() {
		return null;
	}

	public String getCommandDescription() {
		return "Starts connection tracking for the specified datasource";
	}

	public String getHelp() {
		return "";
	}

	public String getIdentifier() {
		return "start_tracking";
	}

	public Parameter[] getParameters() {
		if ( this.dsName == null) {
			// This four-argument form also carries a prompt string for the user and a boolean
			// flag.
			return new Parameter[]{
					new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, 
							DATA_SOURCE_NAME, 
							"Please enter the name of the data source whose connections you want to track",
							false)};
		}
		return new Parameter[0];
	}

	public void setArguments(List arguments) {
		if ( arguments.isEmpty() ) {
			throw new IllegalArgumentException("Insufficient data");
		}
		// There is no null guard here, so a null first element overwrites an existing name.
		this.dsName = (String)arguments.get(0);
	}

	public void setArguments(Properties flags) {
		// Only an empty Properties is rejected. A set without dataSourceName passes this check,
		// getProperty returns null, and dsName is cleared.
		if(flags.isEmpty()){
			throw new IllegalArgumentException("Insufficient data");
		}
		this.dsName = flags.getProperty(DATA_SOURCE_NAME);
	}

}
