/*
 * Writes the CA certificate to a file named by the single argument. setArguments builds the File,
 * and getParameters stops prompting once it exists. execute checks that a CA is configured before
 * asking SecurityCommandHelper to export, then clears the file.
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

public class EXPORT_CA_CERTCommand implements Command {
	private static final String FILE_NAME = "fileName";

	/**
	 * Also acts as the inputs-obtained flag: a non-null value means there is nothing left to
	 * prompt for.
	 */
	private File file;

	public CommandOutput execute() {
		// Without a configured CA, this returns a message pointing to ca_setup and exports
		// nothing. The file stays set here, because this return happens before the try and its
		// finally block.
		if (!SecurityCommandHelper.isCASetup()) {
			return new CommandOutput(
					"CA has not been Configured. Please use 'ca_setup' to setup the CA first to execute this command.",
					ExitStatus.OK);
		}

		try {
			SecurityCommandHelper.exportCACertificate(file);
			return new CommandOutput("CA Certificate exported to file "
					+ file.getAbsolutePath(), ExitStatus.OK);
		} catch (Throwable t) {
			// Any failure during export is reported with FATAL status rather than ERROR.
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput(
					"\n Error in retrieving CA Certificate details",
					ExitStatus.FATAL, t);
		} finally {
			file = null;
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undo not Supported", ExitStatus.ERROR);
	}

	public void setArguments(List pArg) {
		// Exactly one argument is accepted. Both an empty list and a two-element list raise the
		// help text.
		if (pArg == null || pArg.size() != 1) {
			throw new IllegalArgumentException(getHelp());
		}
		String fileName = (String) pArg.get(0);
		file = new File(fileName);
	}

	public Parameter[] getParameters() {
		if (file != null)
			return new Parameter[] {};

		return new Parameter[] {

		new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, FILE_NAME) };
	}

	public void setArguments(Properties pArg) {
	}

	public String getHelp() {
		StringBuffer b = new StringBuffer();
		b.append("\nUsage : ").append("export_ca_cert").append(" <fileName>  ")
				.append(" Exports the CA's Certificate to a file")
				.append("\n\n").append("\t Required param is : ").append("\n")
				.append("\t  ").append(FILE_NAME).append(
						"                 file to which the Certificate "
								+ "will be exported.");

		return b.toString();
	}

	public String getIdentifier() {
		return "export_ca_cert";
	}

	public String getCommandDescription() {
		return "Exports the CA's Certificate to a file";
	}
}
