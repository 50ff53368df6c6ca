/*
 * Deletes one certificate from the server key store by alias. setArguments stores the first list
 * element as the alias, and execute passes it to SecurityCommandHelper, turning success or any
 * Throwable into a CommandOutput.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.NoArgCommand;

import java.util.List;

public class DELETE_SERVER_CERTCommand extends NoArgCommand {
	private String alias;

	public CommandOutput execute() {
		// A null or empty alias returns the usage text with IMPROPER_USAGE, and no delete is
		// attempted.
		if (alias == null || alias.length() == 0) {
			return new CommandOutput(getHelp(), ExitStatus.IMPROPER_USAGE);
		}

		try {
			SecurityCommandHelper.deleteServerCertificate(alias);
			return new CommandOutput("Certificate for <" + alias
					+ "> deleted from the server key store.",
					ExitStatus.OK);
		} catch (Throwable t) {
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("Could not delete certificate for <"
					+ alias + ">", ExitStatus.ERROR, t);
		} finally {
			// Clearing the alias here means every run needs a fresh setArguments call, whether the
			// delete succeeded or failed.
			alias = null;
		}
	}

	public void setArguments(List pArg) {
		if (pArg == null || pArg.size() == 0)
			throw new IllegalArgumentException(getHelp());
		alias = (String) pArg.get(0);
	}

	public String getHelp() {
		return "\nUsage : " + "delete_server_cert" + " <aliasname>     "
				+ "Deletes the Certificate with given alias from the server keystore\n";
	}

	public String getIdentifier() {
		return "delete_server_cert";
	}

	public String getCommandDescription() {
		return "deletes the certificate stored with the given alias name from the server key store";
	}
}
