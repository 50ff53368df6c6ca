/*
 * Handles "deregister <clientID>", asking JMSCommandHelper.deregister to forcibly drop a JMS
 * client by its client id. The id comes from the "clientid" property or from the first list
 * element and is held in a field until execute runs. execute clears it afterwards whatever the
 * outcome. getParameters prompts for the id only while that field is null.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * 
 * The deregister command implementation.
 */
public class DEREGISTERCommand implements Command {

    /**
     * The only state shared by setArguments, execute and getParameters; null means no client id
     * has been given.
     */
    private String clientId;

    public DEREGISTERCommand() {

    }

    public CommandOutput execute() {
        String message = null;

        try {
            JMSCommandHelper.deregister(this.clientId);
            return new CommandOutput("Client id [" + this.clientId + "] deregistered.", ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            message = "Failed to deregister client id:" + this.clientId + ".\n" + e.getMessage();
            return new CommandOutput(message, ExitStatus.ERROR, getHelp(), e);
        } finally {
            // Cleared on success and failure alike, so each execute needs its own client id.
            this.clientId = null;
        }

    }

    public CommandOutput unexecute() {
        return new CommandOutput("Undo not supported.", ExitStatus.WARNING, getHelp());
    }

    public void setArguments(Properties args) {
        if (args != null) {
            // No validation is done here: a missing key leaves clientId null, and a null
            // Properties leaves it unchanged.
            this.clientId = args.getProperty("clientid");
        }
    }

    public void setArguments(List args) {
        int index = 0;
        int argSize = args.size();

        // Only the first element is used, so ["myClientID", "x"] deregisters "myClientID". An
        // empty list is rejected before anything is stored.
        if (index == argSize) {
            throw new IllegalArgumentException("Insufficient arguments passed");
        }
        this.clientId = (String) args.get(index);

    }

    public String getHelp() {
        return "Usage: deregister clientID" + "\n\t" + "forcibly deregister the client. " + "\n\t" + "Example"
                + ": deregister myClientID";
    }

    public String getIdentifier() {
        return "deregister";
    }

    /**
     *  returns the parameters
     */
    public Parameter[] getParameters() {
        if (this.clientId != null) {
            return new Parameter[0];
        } else {
            return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, "clientid") };
        }
    }

    /**
     * Returns the command description
     */
    public String getCommandDescription() {
        return "Deregisters a client given the ClientId";
    }

}
