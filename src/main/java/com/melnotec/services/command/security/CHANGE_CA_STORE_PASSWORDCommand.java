/*
 * Changes the CA key store password by passing the oldPassword and newPassword fields inherited
 * from ChangePassword to SecurityCommandHelper.changeCAStorePassword. Success returns an OK
 * output, and any Exception becomes an error output whose text ends with that exception's message.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.ExitStatus;

/**
 * Command to change the password for CA key store.
 * 
 * 
 */
public class CHANGE_CA_STORE_PASSWORDCommand extends ChangePassword {

	public CommandOutput execute() {
		try {
			SecurityCommandHelper.changeCAStorePassword(oldPassword,
					newPassword);
			return new CommandOutput("Password for CA KeyStore Changed.",
					ExitStatus.OK);
		} catch (Exception e) {
			// Unlike the CA commands, this makes no CommandThrowableHandler call and catches only
			// Exception, so an Error from the helper leaves execute.
			return new CommandOutput("Could not Change the CA KeyStore Password. "
					+ e.getMessage(), ExitStatus.ERROR, e);
		}
	}

	public String getHelp() {
		StringBuffer helpMsg = new StringBuffer();
		helpMsg
				.append("\nUsage : change_ca_store_password <enter> Changes the password for CA key store."
						+ "   \n\n\t Required params are : \n\n"
						+ "\t  currentPassword                 Current password of the CA key store.\n\t"
						+ "  newPassword                     New Password for the CA keyStore. Must be "
						+ "atleast 6 characters\n\t"
						+ "  confirmPassword                 Confirm new password. This must be same "
						+ "as the new password.");
		return helpMsg.toString();

	}
	public String getCommandDescription() {
		return "Changes the password for CA Key Store.";
	}

	public String getIdentifier() {
		return "change_ca_store_password";
	}

}
