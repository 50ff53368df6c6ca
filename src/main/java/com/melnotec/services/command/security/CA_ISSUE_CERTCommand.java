/*
 * Issues a certificate signed by the configured CA and stores it in a file the user names, using a
 * password the user supplies. getParameters first checks that a CA exists, then returns eleven
 * prompts in a fixed order. setArguments fills the subject fields, numbers, output file and
 * password, either from a List in that same order or from a Properties keyed by the prompt names.
 * Both overloads set allInputsObtained, which makes getParameters return an empty array, and
 * execute clears it so the prompts return on the next run. execute builds a CertificateGenData
 * with the constant signing algorithm and hands it, with the password and file, to
 * SecurityCommandHelper.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;
import com.melnotec.services.security.CertificateGenData;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class CA_ISSUE_CERTCommand implements Command, Resettable,
		CertGenConstants {

	/**
	 * The prompt name for the output path, also used as the Properties key for it.
	 */
	private static final String FILE_NAME = "Output File";

	private static final String PASSWORD = "Password";

	/**
	 * The default validity in days, kept as a string like the other defaults, and parsed by
	 * setValidity.
	 */
	private static final String DEFAULT_VALIDITY = "365";

	/**
	 * Holds the length of the prompt array last built by getParameters. The List overload requires
	 * at least this many values, so getParameters must run before it.
	 */
	private int paramCount;

	private String cn;

	private String ou;

	private String org;

	private String city;

	private String state;

	private String country;

	private int validity;

	private int keySize;

	private String keyAlgo;

	private String password;

	private File file;

	/**
	 * Becomes true once either setArguments overload has filled the fields. getParameters then
	 * returns no prompts, and execute sets it back to false.
	 */
	private boolean allInputsObtained = false;

	public CA_ISSUE_CERTCommand() {

	}

	public CommandOutput execute() {
		// Cleared before the CA check, so even a refused run makes the next getParameters call
		// prompt again.
		allInputsObtained = false;
		if (!SecurityCommandHelper.isCASetup()) {
			return new CommandOutput(
					"CA has not been Configured. Please use 'ca_setup' to "
							+ "setup the CA first to execute this command.",
					ExitStatus.ERROR);
		}
		// This command never asks for a signing algorithm; DEFAULT_SIGN_ALGO from CertGenConstants
		// is always passed.
		CertificateGenData certGenData = new CertificateGenData(cn, ou, org,
				city, state, country, validity, keySize, keyAlgo, DEFAULT_SIGN_ALGO);
		try {
			SecurityCommandHelper.issueCertificate(certGenData, password,
					file);
			return new CommandOutput("Certificate issued and stored in "
					+ file.getAbsolutePath(), ExitStatus.OK);
		} catch (Throwable e) {
			// The handler runs before the error output is built, and the error output also carries
			// the Throwable.
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput("Could not issue certificate.",
					ExitStatus.ERROR, e);
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undo not Supported", ExitStatus.ERROR);
	}

	public Parameter[] getParameters() {
		// Throwing here stops the prompt sequence before any input is collected when no CA exists.
		if (!SecurityCommandHelper.isCASetup()) {
			throw new IllegalArgumentException(
					"CA has not been Configured. Please use 'ca_setup' to "
							+ "setup the CA first to execute this command.");
		}

		if (allInputsObtained) {
			return new Parameter[0];
		}
		Parameter[] params = { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, COMMON_NAME),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, ORGANIZATION_UNIT),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, ORGANIZATION),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, CITY),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, STATE),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, COUNTRY,
						"Two Letter Code for Country, e.g IN", false),
				new Parameter(Parameter.MANDATORY_WITH_DEFAULT, VALIDITY, DEFAULT_VALIDITY,
						"Duration for which the Certificate should be Valid. "
								+ "In Days"),
				new Parameter(Parameter.MANDATORY_WITH_DEFAULT, KEY_ALGO,
						DEFAULT_KEY_ALGO, "Key Algo can be 'RSA' or 'DSA'"),
				new Parameter(Parameter.MANDATORY_WITH_DEFAULT, KEY_SIZE, DEFAULT_KEY_SIZE,
						"Key Size must be a multiple of 64"), new Parameter(
						Parameter.MANDATORY_WITH_NO_DEFAULT,
						FILE_NAME,
						"File in which the issued certificate will be stored",
						false), new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, PASSWORD,
						"Password for the Certificate", true) };
		// Records the prompt count that setArguments(List) checks against; with the array above it
		// is eleven.
		paramCount = params.length;
		return params;
	}

	public void setArguments(Properties parameterValues) {
		if (parameterValues == null) {
			throw new IllegalArgumentException("Arguments not provided");
		}
		cn = parameterValues.getProperty(COMMON_NAME);
		ou = parameterValues.getProperty(ORGANIZATION_UNIT);
		org = parameterValues.getProperty(ORGANIZATION);
		city = parameterValues.getProperty(CITY);
		state = parameterValues.getProperty(STATE);
		// Country is upper-cased and length-checked: "in" is stored as "IN", while "IND" throws.
		setCountry(parameterValues.getProperty(COUNTRY));
		setValidity(parameterValues.getProperty(VALIDITY));
		keyAlgo = parameterValues.getProperty(KEY_ALGO);
		setKeySize(parameterValues.getProperty(KEY_SIZE));
		// The path is wrapped in a File without an existence check, because it names the
		// destination for the new certificate.
		file = new File(parameterValues.getProperty(FILE_NAME));
		password = parameterValues.getProperty(PASSWORD);
		allInputsObtained = true;
	}

	public void setArguments(List parameterValues) {
		// Values are read by position, so their order must match the prompt array from
		// getParameters, and any values beyond paramCount are ignored.
		if (parameterValues.size() < paramCount) {
			throw new IllegalArgumentException("InSufficient Argument passed");
		}
		int i = 0;
		cn = (String) parameterValues.get(i++);
		ou = (String) parameterValues.get(i++);
		org = (String) parameterValues.get(i++);
		city = (String) parameterValues.get(i++);
		state = (String) parameterValues.get(i++);
		setCountry((String) parameterValues.get(i++));
		setValidity((String) parameterValues.get(i++));
		keyAlgo = (String) parameterValues.get(i++);
		setKeySize((String) parameterValues.get(i++));
		file = new File((String) parameterValues.get(i++));
		password = (String) parameterValues.get(i++);
		allInputsObtained = true;
	}

	/**
	 * Rethrows a parse failure as IllegalArgumentException, the same type as other input errors.
	 * For example, "2048" gives 2048 and "2k" throws.
	 */
	private void setKeySize(String str) {
		try {
			keySize = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Key size must be integer");
		}
	}

	private void setValidity(String str) {
		try {
			validity = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(
					"Validity duration must be integer");
		}
	}

	/**
	 * Upper-cases before checking, so only the character count decides: "us" becomes "US" and
	 * "USA" is rejected.
	 */
	private void setCountry(String newCountry) {
		String s = newCountry.toUpperCase();
		if (s.length() != 2) {
			throw new IllegalArgumentException(
					"Country code length must be two");
		} else {
			country = s;
		}
	}

	public String getHelp() {
		StringBuffer helpMsg = new StringBuffer();
		helpMsg
				.append("\n\t ca_issue_cert <enter> Issues a Certificate in PKCS#12 format for users interactively. "
						+ "This Certificate will be signed by the configured CA.\n\n\t Required params are : \n\n\t"
						+ "  Common Name                    Common name of the Subject to which the Certificate will be issued.\n\t"
						+ "  Organization Unit              Organization unit of the Subject.\n\t"
						+ "  Organization                   Organization of the Subject.\n\t"
						+ "  City                           City of the Subject.\n\t"
						+ "  State                          State of the Subject.\n\t"
						+ "  Country                        Country of the Subject.\n\t"
						+ "  Validity                       Duration for which the Certificate will be Valid. In days.\n\t"
						+ "  Key Algo                       Algorithm to be used for the Key Pair Generation Default is RSA.\n\t"
						+ "  Key Size                       Length of the key. Default is 2048.\n\t"
						+ "  Output File                    file in which signed Certificate will be stored.\n\t"
						+ "  Passwsord                      Password for PKCS12 Certificate issued");
		return helpMsg.toString();
	}

	public String getIdentifier() {
		return "ca_issue_cert";
	}

	public String getCommandDescription() {
		return "Issues a user certificate signed by CA in PKCS#12 format. "
				+ "Executes Interactively.";
	}

	/**
	 * Clears the collected inputs and allInputsObtained, but not paramCount; execute also clears
	 * the flag.
	 */
	public void resetParameters() {
		allInputsObtained = false;
		cn = null;
		ou = null;
		org = null;
		city = null;
		state = null;
		country = null;
		keyAlgo = null;
		keySize = 0;
		validity = 0;
		file = null;
		password = null;
	}

}
