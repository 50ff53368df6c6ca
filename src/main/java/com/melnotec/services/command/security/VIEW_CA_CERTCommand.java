/*
 * No-argument shell command that shows the CA certificate details. It first asks whether a CA
 * exists and then fetches the details, reporting failures as FATAL.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.NoArgCommand;

public class VIEW_CA_CERTCommand extends NoArgCommand {

    public CommandOutput execute() {
        // A missing CA is reported as a normal result with status OK rather than as an error.
        if (!SecurityCommandHelper.isCASetup()) { return new CommandOutput("No CA Configured.", ExitStatus.OK); }

        try {
            // getCACertificateDetails checks for the CA again. If the CA disappears between the
            // two calls, its exception is turned into a FATAL output below.
            return new CommandOutput(SecurityCommandHelper.getCACertificateDetails(), ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("\n Error in retrieving CA Certificate details", ExitStatus.FATAL, e);
        }
    }

    public String getHelp() {
        return getCommandDescription();
    }

    public String getIdentifier() {
        return "view_ca_cert";
    }

    public String getCommandDescription() {
        return "Shows the CA certificate details";
    }

}
