/*
 * Exports a server certificate, chosen by alias, to a file. The caller uses getParameters to learn
 * the two prompts, then setArguments to fill alias and file and raise allInputsObtained, then
 * execute. execute drops the flag first and clears alias and file in finally, so the next run
 * prompts again.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class EXPORT_SERVER_CERTCommand implements Command {
	private static final String ALIAS = "alias";

	private static final String FILE_NAME = "fileName";

	private String alias;

	private File file;

	private boolean allInputsObtained = false;

	public CommandOutput execute() {
		// Cleared before the export, so a failed run also leaves the command asking for fresh
		// inputs next time.
		allInputsObtained = false;
		try {
			SecurityCommandHelper.exportServerCertificate(alias, file);
			return new CommandOutput("Certificate for <" + alias
					+ "> exported to file " + file.getAbsolutePath(),
					ExitStatus.OK);
		} catch (Throwable t) {
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput(
					"Could not export Server certificate for <" + alias + ">",
					ExitStatus.ERROR, t);
		} finally {
			alias = null;
			file = null;
		}
	}

	public void setArguments(List pArg) {
		// Alias is element 0 and the file name is element 1. Fewer than two elements raise the
		// help text; more are ignored. A null file name makes the File constructor throw
		// NullPointerException, and allInputsObtained stays false.
		if (pArg == null || pArg.size() < 2) {
			throw new IllegalArgumentException(getHelp());
		}
		alias = (String) pArg.get(0);
		String fileName = (String) pArg.get(1);
		file = new File(fileName);
		allInputsObtained = true;
	}

	public Parameter[] getParameters() {
		// Once arguments are set, an empty array tells the caller that nothing more is needed.
		if (allInputsObtained)
			return new Parameter[] {};

		Parameter[] params = new Parameter[] {
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, ALIAS),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, FILE_NAME) };

		return params;
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undo not Supported", ExitStatus.ERROR);
	}

	public void setArguments(Properties pArg) {
	}

	public String getHelp() {
		StringBuffer b = new StringBuffer();
		b.append("\nUsage : ").append("export_server_cert").append(" <aliasname> ")
				.append(" <fileName>  ").append(
						" Exports the Server Certificate with given alias to "
								+ "a file").append("\n\n").append(
						"\t Required params are : ").append("\n\n").append(
						"\t  ").append("aliasName").append(
						"                alias for the certificate ").append(
						"\n").append("\t  ").append(FILE_NAME).append(
						"                 file to which the Certificate "
								+ "will be exported.");

		return b.toString();
	}

	public String getIdentifier() {
		return "export_server_cert";
	}

	public String getCommandDescription() {
		return "Exports the Server Certificate with given alias to "
				+ "a file";
	}
}
