/*
 * Turns off connection tracking for one data source, named by a single argument. A caller reads
 * getParameters, supplies the name through either setArguments overload, then calls execute, which
 * passes the name to ResourceCommandHelper with tracking set to false. The name field is the only
 * state, and execute clears it whatever the outcome, so the next run prompts for the name again.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class STOP_TRACKINGCommand implements Command {
    
    /**
     * Serves as both the parameter name shown in the prompt and the key read by the Properties
     * overload, so the two input paths use the same key.
     */
    private static final String DATA_SOURCE_NAME = "dataSourceName";
    
    /**
     * Either setArguments overload sets this, execute reads it, and it goes back to null after
     * each run.
     */
    private String dsName;

    /* (non-Javadoc)
     * @see com.melnotec.services.command.Command#execute()
     */
    public CommandOutput execute() {
        CommandOutput cmdOutput = null;
        try {
            ResourceCommandHelper.setDataSourceTracking(dsName,false);
            cmdOutput = new CommandOutput("\n Stopped connection tracking for data source "+dsName,
                    ExitStatus.OK);
        } catch (Throwable t) {
            CommandThrowableHandler.handleCommandException(t);
            cmdOutput = new CommandOutput("\n Unable to stop tracking", ExitStatus.ERROR, t);
        } finally {
            // Clearing in finally covers success and failure alike, so getParameters asks for the
            // name again before the next execute.
            dsName = null;
        }
        return cmdOutput;
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.command.Command#getCommandDescription()
     */
    public String getCommandDescription() {
        return "Stops connection tracking for the specified datasource";
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.command.Command#getHelp()
     */
    public String getHelp() {
        StringBuffer helpMsg = new StringBuffer();
        return helpMsg.toString();
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.command.Command#getIdentifier()
     */
    public String getIdentifier() {
        return "stop_tracking";
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.command.Command#getParameters()
     */
    public Parameter[] getParameters() {
        // Once a name is held, nothing more is needed, and the empty array tells the caller that
        // input is complete.
        if (dsName == null) {
            return new Parameter[] {
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, DATA_SOURCE_NAME,
                            "Please enter the name of the data source"
                                    + " for which you want to stop tracking connections", false) };
        }
        return new Parameter[] {};
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.command.Command#setArguments(java.util.List)
     */
    public void setArguments(List paramValues) {
        if (paramValues.isEmpty()) {
            throw new IllegalArgumentException("Insufficient data");
        }
        // Only the first element is read, and any extra elements are ignored.
        dsName = (String) paramValues.get(0);
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.command.Command#setArguments(java.util.Properties)
     */
    public void setArguments(Properties paramValues) {
        // An empty Properties is rejected, but one without the dataSourceName key passes and
        // leaves dsName null.
        if (paramValues.isEmpty()) {
            throw new IllegalArgumentException("Insufficient data");
        }
        dsName = paramValues.getProperty(DATA_SOURCE_NAME);
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.command.Command#unexecute()
     */
    public CommandOutput unexecute() {
        return null;
    }

}
