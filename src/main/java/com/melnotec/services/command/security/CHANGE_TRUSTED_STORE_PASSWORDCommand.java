/*
 * Changes the trusted key store password by passing the inherited oldPassword and newPassword
 * values to SecurityCommandHelper.changeTrustedStorePassword. Success returns an OK output, and a
 * failure returns an error output carrying the exception.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.ExitStatus;

/**
 * Command to change the password for trusted key store.
 * 
 * 
 */
public class CHANGE_TRUSTED_STORE_PASSWORDCommand extends ChangePassword {

	public CommandOutput execute() {
		try {
			SecurityCommandHelper.changeTrustedStorePassword(
					oldPassword, newPassword);
			return new CommandOutput("Password for Trusted KeyStore Changed.",
					ExitStatus.OK);
		} catch (Exception e) {
			// Catches Exception only, with no CommandThrowableHandler call, and appends the
			// exception message after the fixed text.
			return new CommandOutput(
					"Could not Change the Trusted KeyStore Password "
							+ e.getMessage(), ExitStatus.ERROR, e);
		}
	}

	public String getHelp() {
		StringBuffer helpMsg = new StringBuffer();
		helpMsg
				.append("\nUsage : change_trusted_store_password <enter> Changes the password for trusted key store."
						+ "   \n\n\t Required params are : \n\n"
						+ "\t  currentPassword                 Current password of the trusted key store.\n\t"
						+ "  newPassword                     New Password for the trusted keyStore.\n\t"
						+ "  confirmPassword                 Confirm new password. This must be same "
						+ "as the new password.");
		return helpMsg.toString();

	}
	public String getCommandDescription() {
		return "Changes the password for trusted Key Store.";
	}

	public String getIdentifier() {
		return "change_trusted_store_password";
	}
}
