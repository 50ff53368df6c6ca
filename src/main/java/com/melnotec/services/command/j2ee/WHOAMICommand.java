/*
 * Answers the "whoami" command by asking J2EECommandHelper for a status text about the running
 * server and returning it in an OK CommandOutput. It declares no parameters and ignores both
 * setArguments overloads, so execute can run straight after construction. Any Throwable from the
 * helper goes to CommandThrowableHandler and becomes an ERROR output with a fixed message.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class WHOAMICommand implements Command {

    public CommandOutput execute() {

        try {
            String status = J2EECommandHelper.getWhoAmIStatus();
            return new CommandOutput(status, ExitStatus.OK);
        } catch (Throwable e) {
            // The Throwable is reported through the shared handler first. The returned ERROR
            // output then carries only a fixed message, not the exception text or the Throwable.
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("\n Unable to get server information", ExitStatus.ERROR);
        }
    }

    public Parameter[] getParameters() {
        return new Parameter[0];
    }

    public CommandOutput unexecute() {
        return null;
    }

    public void setArguments(Properties arguments) {

    }

    public void setArguments(List arguments) {

    }

    public String getHelp() {
        StringBuffer buff = new StringBuffer();
        buff.append("\n\n Displays information about the current server configuration");
        return buff.toString();
    }


    public String getIdentifier() {
        return "whoami";
    }

    /**
     *  returns the command description
     */
    public String getCommandDescription() {
        return "Returns information about the current server configuration";
    }

}
