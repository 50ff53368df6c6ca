/*
 * Removes a certificate from the trusted CA key store by alias. The alias comes from the first
 * element of the argument list and is passed to SecurityCommandHelper in execute. Failures come
 * back as an ERROR output carrying the Throwable.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.NoArgCommand;

import java.util.List;

public class DELETE_TRUSTED_CERTCommand extends NoArgCommand {
	private String alias;

	public CommandOutput execute() {
		// A run with no alias, or an empty one, returns the help text as IMPROPER_USAGE.
		if (alias == null || alias.length() == 0)
			return new CommandOutput(getHelp(), ExitStatus.IMPROPER_USAGE);
		
		try
		{
			SecurityCommandHelper.deleteTrustedCACertificate(alias);
			return new CommandOutput("Certificate for <" + alias +
					"> deleted from the trusted CA key store.", ExitStatus.OK);
		}
		catch (Throwable t)
		{
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("Could not delete the certificate for <" + alias + ">", ExitStatus.ERROR, t);
		}
		finally
		{
			// Runs on every path, so the alias is single-use and must be set again before the next
			// execute.
			alias = null;
		}
	}

	public void setArguments(List pArg) {
		// Only the first element is read; later elements are ignored.
		if (pArg == null || pArg.size() == 0)
			throw new IllegalArgumentException(getHelp());
		alias = (String) pArg.get(0);
	}

	public String getHelp() {
		return "\nUsage : "
				+ "delete_trusted_cert"
				+ " <aliasname>     "
				+  "Deletes the Certificate with given alias from the trsuted CA keystore\n";
	}

	public String getIdentifier() {
		return "delete_trusted_cert";
	}

	public String getCommandDescription() {
		return "deletes the certificate stored with the given alias name from the trusted CA key store";
	}
}
