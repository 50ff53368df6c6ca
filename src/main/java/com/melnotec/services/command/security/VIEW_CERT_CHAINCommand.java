package com.melnotec.services.command.security;

import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.NoArgCommand;

import java.util.List;

/**
 * Command to show the Certificate Chain for Server Private Key certificate
 *
 */
public class VIEW_CERT_CHAINCommand extends NoArgCommand {
	/**
	 * Set by setArguments and read by execute, which clears it afterwards, so each run needs fresh
	 * arguments.
	 */
	private String alias;

	/**
	 * Shows the details of the Certificate Chain with given alias in the server keystore
	 * 
	 * @return Help messages in case of error Details of the certificate chain in case of success
	 */
	public CommandOutput execute() {
		// A missing or empty alias returns the usage text with status 4 and makes no keystore
		// lookup.
		if ((alias == null) || (alias.length() == 0))
			return new CommandOutput(getHelp(), ExitStatus.IMPROPER_USAGE);
		
		try {
			String result = SecurityCommandHelper.getServerCertificateChainDetails(alias);
			result = "\n\n" + result;
			return new CommandOutput(result, ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e); 
			return new CommandOutput("Could not get the details of Server Certificate for <" + alias + ">", 
					ExitStatus.ERROR, e);
		} finally {
			// Runs after both success and failure, so the command instance keeps no alias between
			// runs.
			alias = null;
		}
	}

	public void setArguments(List arguments) {
		if ((arguments == null) || (arguments.size() == 0))
			throw new IllegalArgumentException(getHelp());
		// Only the first argument is used and any extras are ignored. It must be a String.
		alias = (String) arguments.get(0);
	}

	public String getHelp() {
		return "\nUsage : view_cert_chain <aliasname> "
				+ "    Shows the details of the Certificate Chain with given alias in the server keystore\n";
	}

	public String getIdentifier() {
		return "view_cert_chain";
	}

	public String getCommandDescription() {
		return "Shows the details of the Certificate Chain with given alias in the server keystore";
	}
}
