/*
 * Produces a certificate signing request for the server certificate under a given alias and writes
 * it to a named file. setArguments stores the alias and file name and marks the inputs complete,
 * after which getParameters stops prompting. execute clears that flag, builds the File and calls
 * SecurityCommandHelper. It then nulls both fields in finally, so every run needs new arguments.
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

public class GENERATE_CSRCommand implements Command {
	private static final String ALIAS = "alias";

	private static final String FILE_NAME = "fileName";

	private String alias;

	/**
	 * Kept as a string and turned into a File only inside execute.
	 */
	private String fileName;

	private boolean allInputsObtained = false;

	public CommandOutput execute() {
		allInputsObtained = false;

		try {
			// Building the File inside try means a null file name ends as a caught
			// NullPointerException and an ERROR output, rather than escaping from execute.
			File csrFile = new File(fileName);
			SecurityCommandHelper.generateCSR(alias, csrFile);

			return new CommandOutput("CSR generated for <" + alias
					+ "> and stored in " + csrFile.getAbsolutePath(),
					ExitStatus.OK);
		} catch (Throwable t) {
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("Could not generate CSR.",
					ExitStatus.ERROR, t);
		} finally {
			alias = null;
			fileName = null;
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undo not Supported", ExitStatus.ERROR);
	}

	public void setArguments(List pArg) {
		// Element 0 is the alias and element 1 the file name; extra elements are ignored. No check
		// is made here that either value is non-empty.
		if (pArg == null || pArg.size() < 2) {
			throw new IllegalArgumentException(getHelp());
		}
		alias = (String) pArg.get(0);
		fileName = (String) pArg.get(1);
		allInputsObtained = true;
	}

	public Parameter[] getParameters() {
		// After arguments are set, an empty array tells the caller nothing is left to ask.
		if (allInputsObtained)
			return new Parameter[] {};

		return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, ALIAS),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, FILE_NAME) };
	}

	public void setArguments(Properties pArg) {

	}

	public String getHelp() {
		StringBuffer b = new StringBuffer();
		b.append("\nUsage : ").append("generate_csr").append(" <aliasname>")
				.append(" <filename> ").append(
						"Generats a Certificate Signing Request (CSR)").append(
				"\n\n");
		b.append("t Required params are : ").append("\n\n").append("\t  ")
				.append("aliasName").append(
						"                alias name of the certificate for "
								+ "which CSR will be generated").append("\n")
				.append("\t  ").append(FILE_NAME).append(
						"                 Name of the file in which "
								+ "generated CSR will be persisted");

		return b.toString();
	}

	public String getIdentifier() {
		return "generate_csr";
	}

	public String getCommandDescription() {
		return "Generates a Certificate Signing Request.";
	}
}
