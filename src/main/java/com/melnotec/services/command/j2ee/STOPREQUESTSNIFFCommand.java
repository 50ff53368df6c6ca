/*
 * Turns off request sniffing on the server by calling J2EECommandHelper.stopRequestSniffing and
 * maps the outcome to an exit status. It takes no parameters and ignores both forms of arguments,
 * so execute can run as soon as the command is chosen.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class STOPREQUESTSNIFFCommand implements Command {

    public CommandOutput execute() {
            
        // An IOException gives a WARNING and any other Throwable an ERROR; the IOException clause
        // has to come first, because the broader Throwable clause would otherwise make it
        // unreachable.
        try {
            J2EECommandHelper.stopRequestSniffing();
            return new CommandOutput("\n Stopped request sniffing",
                                               ExitStatus.OK);
        }
        catch (IOException e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("\nCannot execute commnad stop_request_sniffing:" + e.getMessage(),
                                             ExitStatus.WARNING, e);
        }
        catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput(
                    "\nCannot stop Request sniffing:" + e.getMessage(),
                                               ExitStatus.ERROR,
                                               e);
        }
           
    }

    /**
     * Method unexecute.
     * 
     * @return CommandOutput
     */
    public CommandOutput unexecute() {
        // Undo is not supported, so this returns an explanatory message, built without an exit
        // status, that names the command which turns sniffing back on.
        return new CommandOutput("\nCannot undo.\n" + "Use command start_request_sniffing to start request sniffing.");
    }

    /**
     * Method getParameters.
     * 
     * @return Parameter[]
     */
    public Parameter[] getParameters() {
        // No parameters are ever requested, so the caller has nothing to prompt for before
        // execute.
        return new Parameter[0];
    }

    /**
     * Do nothing.
     * 
     * @param content
     */
    public void setArguments(Properties content) {
    }

    /**
     * Do nothing.
     * 
     * @param params
     */
    public void setArguments(List params) {
    }

    /**
     * Method getHelp.
     * 
     * @return String
     */
    public String getHelp() {
        return "\nUsage:stop_request_sniffing.\n" + " Stops Request Sniffing if already started.";
    }

    /**
     * Method getIdentifier.
     * 
     * @return String
     */
    public String getIdentifier() {
        return "stop_request_sniff";
    }

    /**
     * Method getCommandDescription.
     * 
     * @return String
     */
    public String getCommandDescription() {
        return "Stop Request sniffing";
    }
}
