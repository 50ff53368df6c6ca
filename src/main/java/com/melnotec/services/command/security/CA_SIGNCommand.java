/*
 * Signs a certificate signing request with the configured CA and writes the signed certificate to
 * a file. getParameters checks that a CA exists, then asks for three values: the request file, the
 * validity in days and the output file. setArguments(List) reads them by position, checks that the
 * request file exists, parses the days and marks input complete. execute passes the three values
 * to SecurityCommandHelper.signCSR and clears the two file fields whatever the outcome.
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

public class CA_SIGNCommand implements Command {

	private static final String CSR_FILE = "CSRFile";

	private static final String VALIDITY = "Validity Duration In Days";

	private static final String CERT_FILE = "certFile";

	private static final String DEFAULT_VALIDITY = "365";

	private File csrFile;

	private int validity;

	private File signedCertFile;

	/**
	 * Set after a full List input, so getParameters returns no prompts; execute clears it.
	 */
	private boolean allInputsObtained;

	public CA_SIGNCommand() {

		allInputsObtained = false;
	}

	public CommandOutput execute() {
		// With no CA, this returns an error output, while getParameters throws for the same
		// condition.
		if (!SecurityCommandHelper.isCASetup()) {
			return new CommandOutput(
					"CA has not been Configured. Please use 'ca_setup' to "
							+ "setup the CA first to execute this command.",
					ExitStatus.ERROR);

		}
		allInputsObtained = false;
		try {
			SecurityCommandHelper.signCSR(csrFile, validity, signedCertFile);
			return new CommandOutput("Certificate Signed and stored in "
					+ signedCertFile.getAbsolutePath(), ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput("Failed to Sign the Certificate",
					ExitStatus.ERROR, e);
		} finally {
			// Clearing in finally covers success and failure. validity is left as is and is
			// overwritten by the next setArguments call.
			csrFile = null;
			signedCertFile = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melnotec.services.command.Command#setArguments(java.util.List)
	 */
	public void setArguments(List parameterValues) {
		// A null list, or one with fewer than three values, throws with the full help text as the
		// message.
		if (parameterValues == null || parameterValues.size() < 3) {
			throw new IllegalArgumentException(getHelp());
		}
		String val = (String) parameterValues.get(0);
		csrFile = new File(val);
		// Only the request file has to exist already; the output path is not checked.
		if (!csrFile.exists()) {
			throw new IllegalArgumentException("File not Found : "
					+ csrFile.getAbsolutePath());
		}
		String nDays = (String) parameterValues.get(1);
		try {
			// For example, "365" gives 365, while "1y" throws.
			validity = Integer.parseInt(nDays);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(
					"Validity duration must be integer");
		}
		String fileStr = (String) parameterValues.get(2);
		signedCertFile = new File(fileStr);

		allInputsObtained = true;
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undo not Supported", ExitStatus.ERROR);
	}

	public Parameter[] getParameters() {
		if (!SecurityCommandHelper.isCASetup()) {
			throw new IllegalArgumentException(
					"CA has not been Configured. Please use 'ca_setup' to "
							+ "setup the CA first to execute this command.");
		}
		if (allInputsObtained) {
			return new Parameter[0];
		}
		Parameter[] params = {
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, CSR_FILE),
				new Parameter(Parameter.MANDATORY_WITH_DEFAULT, VALIDITY, DEFAULT_VALIDITY),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, CERT_FILE) };

		return params;
	}

	public void setArguments(Properties parameterValues) {
		// Arguments are only accepted as a list.
	}

	public String getIdentifier() {
		return "ca_sign";
	}

	public String getCommandDescription() {
		return "Signs the CSR request given in 'csrFile' and stores that in 'certFile'";
	}

	public String getHelp() {
		StringBuffer helpMsg = new StringBuffer();
		helpMsg
				.append("\nUsage : ca_sign <enter>    Signs the CSR request given in 'csrFile' and stores that in 'certFile'. arguments taken interactively\n\n\t "
						+ "Required params are : \n\n\t  csrFile                  File containing Certificate  Signing Request.\n\t"
						+ "  validity duration        Duration for which this CA certificate will be valid.\n\t"
						+ "  certFile                 file in which signed Certificate will be stored.");
		return helpMsg.toString();
	}

}
