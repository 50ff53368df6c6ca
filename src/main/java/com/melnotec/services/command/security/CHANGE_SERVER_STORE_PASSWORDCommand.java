/*
 * Changes the server key store password by passing the inherited oldPassword and newPassword
 * values to SecurityCommandHelper.changeServerStorePassword. Success returns an OK output, and a
 * failure returns an error output carrying the exception.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.ExitStatus;

/**
 * Command to change the password for server key store.
 * 
 * 
 */
public class CHANGE_SERVER_STORE_PASSWORDCommand extends ChangePassword {

	public CommandOutput execute() {
		try {
			SecurityCommandHelper.changeServerStorePassword(oldPassword,
					newPassword);
			return new CommandOutput("Password for Server KeyStore Changed.",
					ExitStatus.OK);
		} catch (Exception e) {
			// Catches Exception only, so an Error from the helper leaves execute. The exception
			// message follows the trailing space of the fixed text.
			return new CommandOutput("Could not Change the Server KeyStore Password "
					+ e.getMessage(), ExitStatus.ERROR, e);
		}
	}

	public String getHelp() {
		StringBuffer helpMsg = new StringBuffer();
		helpMsg
				.append("\nUsage : change_server_store_password <enter> Changes the password for server key store."
						+ "   \n\n\t Required params are : \n\n"
						+ "\t  currentPassword                 Current password of the Server key store.\n\t"
						+ "  newPassword                     New Password for the Server keyStore.\n\t"
						+ "  confirmPassword                 Confirm new password. This must be same "
						+ "as the new password.");
		return helpMsg.toString();

	}
	public String getCommandDescription() {
		return "Changes the password for Server Key Store. "
				+ "Also changes the password for all the keys in the key store.";
	}

	public String getIdentifier() {
		return "change_server_store_password";
	}

}
