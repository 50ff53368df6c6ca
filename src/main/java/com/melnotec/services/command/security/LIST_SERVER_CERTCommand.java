package com.melnotec.services.command.security;

import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.NoArgCommand;

/**
 * No-argument shell command that returns the helper's formatted listing of every server keystore
 * alias with owner, issuer and validity dates. Any Throwable, including a failed lookup for a
 * single alias during the listing, replaces the whole result with a FATAL output.
 */
public class LIST_SERVER_CERTCommand extends NoArgCommand {
    public CommandOutput execute() {
        try {
            return new CommandOutput(SecurityCommandHelper.listServerCertificates(), ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("\n Cannot execute List", ExitStatus.FATAL, e);
        }
    }

    /**
     * Help shows only the one-line description because the command takes no arguments.
     */
    public String getHelp() {
        return getCommandDescription();

    }

    public String getIdentifier() {
        return "list_server_cert";
    }

    public String getCommandDescription() {
        return "Lists all the certificate aliases present in the server keystore";
    }
}
