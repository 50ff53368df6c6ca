/*
 * Base for password-change commands. It collects the old password, a new one and its confirmation,
 * checks them, and leaves execute and the text methods to subclasses. getParameters keeps asking
 * for the three values until setArguments accepts a full set. resetParameters clears the values so
 * the next run prompts again.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.List;
import java.util.Properties;

public abstract class ChangePassword implements Command, Resettable {
	private static final String OLD_PASSWORD = "Old Password";

	private static final String NEW_PASSWORD = "New Password";

	private static final String CONFIRM_PASSWORD = "Re-Enter new password";

	protected String oldPassword;

	protected String newPassword;

	protected String confirmNewPassword;

	/**
	 * Set to true only after both checks in setArguments pass. Subclasses can read the three
	 * password fields once it is true.
	 */
	protected boolean allInputsObtained;

	public abstract CommandOutput execute();

	public CommandOutput unexecute() {
		return new CommandOutput("Undo not supported", ExitStatus.ERROR);
	}

	public Parameter[] getParameters() {
		if (allInputsObtained)
			return new Parameter[] {};

		Parameter p[] = new Parameter[] {
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, OLD_PASSWORD, true), 
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, NEW_PASSWORD, "Must be at least 6 characters.", true),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, CONFIRM_PASSWORD, true)
				};
		return p;
	}

	public void setArguments(Properties pArg) {
	}

	/**
	 * Values are read by position: old password, new password, then confirmation. Extra elements
	 * are ignored. Fields are written as the checks go, so a failed call can leave oldPassword and
	 * newPassword set while the flag stays false. For example, ["a", "abc12", "abc12"] fails
	 * because 5 < 6.
	 */
	public void setArguments(List pArg) {
		if (pArg == null || pArg.size() < 3)
			throw new IllegalArgumentException(getHelp());
		oldPassword = (String) pArg.get(0);
		newPassword = (String) pArg.get(1);
		if (newPassword.length() < 6) {
			throw new IllegalArgumentException(
					"New Password length must at least be 6");
		}
		confirmNewPassword = (String) pArg.get(2);
		if (!newPassword.equals(confirmNewPassword)) {
			throw new IllegalArgumentException(
					"New password and confirmed password do not match.");
		}
		allInputsObtained = true;
	}
	
	public abstract String getHelp();

	public abstract String getCommandDescription();

	public abstract String getIdentifier();

	public void resetParameters() {
		oldPassword = null;
		newPassword = null;
		confirmNewPassword = null;
		// Clearing the flag makes getParameters return the three prompts again.
		allInputsObtained = false;
	}
}
