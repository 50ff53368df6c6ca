/*
 * Handles "help [command_name]". With a command name it returns the text from
 * JMSCommandHelper.getCommandHelp for that command; without one it returns the shell-wide text
 * from getShellHelp. setArguments stores the optional name in helpOn, and execute clears it after
 * each run, so a following bare "help" shows the general listing again.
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
 * The help command implementation.
 */
public class HELPCommand implements Command {

    /**
     * Package-private and null by default; null selects the shell-wide help.
     */
    String helpOn = null;

    public HELPCommand() {

    }


    public CommandOutput execute() {
        String message = null;
        try {
            if (helpOn != null) {
                message = JMSCommandHelper.getCommandHelp(helpOn);
                return new CommandOutput(message, ExitStatus.OK, getHelp());
            } else {
                message = JMSCommandHelper.getShellHelp();
                return new CommandOutput(message, ExitStatus.OK, getHelp());
            }
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("Failed to execute help command.\n" + e.getMessage(),
                    ExitStatus.ERROR, getHelp(), e);
        } finally {
            // Reset whatever the outcome, so the requested command name does not carry over to the
            // next call.
            helpOn = null;
        }
    }

    public CommandOutput unexecute() {
        return null;
    }

    public void setArguments(Properties args) {
        // Reads the "helpon" key. Properties.get returns null when the key is absent, which leads
        // to the general help.
        helpOn = (String) args.get("helpon");
    }

    public void setArguments(List args) {
        // An empty list leaves helpOn unchanged, and only the first element is used. For example,
        // ["list"] shows detailed help for the list command.
        if (args.size() > 0)
            helpOn = (String) args.get(0);
    }

    public String getHelp() {
        StringBuffer str = new StringBuffer();
        str.append("\n Usage : help [command_name] ")
                .append("\n Typing only help will display help for")
                .append("\n all commands available in that shell")
                .append("\n If a command name is given, a more detailed")
                .append("\n help message for that command will be displayed")
                .append("\n E.g. help list");

        return str.toString();
    }

    public String getIdentifier() {
        return "help";
    }

    public Parameter[] getParameters() {
        // No parameters are declared, since the command name is optional and bare "help" is valid.
        return new Parameter[0];
    }

    /**
     * Returns the command description
     */
    public String getCommandDescription() {
        return "Displays help for shell commands";
    }


}
