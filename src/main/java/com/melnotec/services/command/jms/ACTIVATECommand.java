/*
 * Handles the "activate" command by calling JMSCommandHelper._activate and returning its message
 * as an OK output with the usage text attached. Both setArguments overloads ignore their input, no
 * parameters are declared, and undo is answered with a WARNING output instead of being carried
 * out.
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
 * The ActivateCommand implementation.
 */
public class ACTIVATECommand implements Command {

    public ACTIVATECommand() {

    }

    public CommandOutput execute() {

        String message = null;

        try {
            message = JMSCommandHelper._activate();
            return new CommandOutput(message, ExitStatus.OK, getHelp());
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            // The exception message is appended on its own line so the user sees why activation
            // failed. The Throwable itself and the usage text travel in the ERROR output as well.
            message = "Failed to activate the JMS Service" + "\n" + e.getMessage();
            return new CommandOutput(message, ExitStatus.ERROR, getHelp(), e);
        }

    }

    public CommandOutput unexecute() {
        // Returns a real output rather than null, so a caller gets a readable "not supported"
        // answer with WARNING status.
        return new CommandOutput("Undo not supported.", ExitStatus.WARNING, getHelp());
    }

    public void setArguments(Properties args) {
    }

    public void setArguments(List args) {
    }

    public String getHelp() {
        return "Usage: activate" + "\n\t" + "Activates the JMS Service";
    }

    public String getIdentifier() {
        return "activate";
    }

    /**
     *  returns the parameters
     */
    public Parameter[] getParameters() {
        return new Parameter[0];
    }

    /**
     * Returns the command description
     */
    public String getCommandDescription() {
        return "Activates the JMS Service";
    }
}
