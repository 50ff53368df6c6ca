/*
 * Creates or replaces the Certifying Authority from subject details and key and signing settings,
 * gathered over one or two prompt rounds. When a CA already exists, getParameters first asks a
 * yes/no question, and setArguments(List) records the answer in confirmed. Only a yes leads to the
 * field prompts on the next getParameters call. When no CA exists, getParameters or the Properties
 * overload sets confirmed directly. Once inputs are complete, allInputsObtained makes
 * getParameters return nothing, and execute passes a CertificateGenData to
 * SecurityCommandHelper.setupCA.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;
import com.melnotec.services.security.CertificateGenData;

import java.util.List;
import java.util.Properties;

public class CA_SETUPCommand implements Command, Resettable, CertGenConstants {

	/**
	 * Validity in days: 1825 is 5 x 365, matching the five years named in the help text.
	 */
	private static final String DEFAULT_VALIDITY = "1825";

	/**
	 * Holds the length of the field prompt array, ten here. The List overload checks against it
	 * only after confirmation.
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

	private String signAlgo;

	/**
	 * Set once execute has what it needs, which includes the case where the confirmation was
	 * declined.
	 */
	private boolean allInputsObtained = false;

	/**
	 * Becomes true on a yes answer, or automatically when no CA exists. execute sets up nothing
	 * unless it is true.
	 */
	private boolean confirmed = false;

	public CA_SETUPCommand() {

	}

	public CommandOutput execute() {
		// Cleared first so the next getParameters call starts a new prompt cycle. confirmed keeps
		// its value until resetParameters runs.
		allInputsObtained = false;
		// Reached when the answer was anything but yes. It is also reached when the Properties
		// path supplied fields for an existing CA, since that path confirms only a first-time setup.
		if (!confirmed) {
			return new CommandOutput("CA Setup Cancelled.",
					ExitStatus.OK);
		}
		CertificateGenData certGenData = new CertificateGenData(cn, ou, org,
				city, state, country, validity, keySize, keyAlgo, signAlgo);

		try {
			SecurityCommandHelper.setupCA(certGenData);
			return new CommandOutput("CA setup done successfully.",
					ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput("Failed to setup the CA.",
					ExitStatus.ERROR, e);
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput("Undo not Supported", ExitStatus.ERROR);
	}

	public Parameter[] getParameters() {

		if (allInputsObtained) {
			return new Parameter[0];
		}

		// With a CA present and no confirmation yet, the only prompt is the yes/no question, whose
		// default is "no".
		if (SecurityCommandHelper.isCASetup()) {
			if (!confirmed) {
				Parameter[] params = { new Parameter(Parameter.MANDATORY_WITH_DEFAULT,
						"CA Already Setup. Are you sure you want to delete "
								+ "the current CA and setup a new CA? "
								+ "(yes/no)", "no") };
				return params;
			}
		} else {
			// With no CA to overwrite there is nothing to confirm, so the field prompts follow at
			// once.
			confirmed = true;
		}

		Parameter[] params = { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, COMMON_NAME),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, ORGANIZATION_UNIT),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, ORGANIZATION),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, CITY),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, STATE),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, COUNTRY,
						"Two Letter Code for Country, e.g US, IN", false),
				new Parameter(Parameter.MANDATORY_WITH_DEFAULT, VALIDITY, DEFAULT_VALIDITY,
						"Validity Duration In Days"),
				new Parameter(Parameter.MANDATORY_WITH_DEFAULT, KEY_ALGO,
						DEFAULT_KEY_ALGO, "Key Algo can be 'RSA' or 'DSA'"),
				new Parameter(Parameter.MANDATORY_WITH_DEFAULT, KEY_SIZE, DEFAULT_KEY_SIZE,
						"Key Size must be a multiple of 64."),
				new Parameter(
						Parameter.MANDATORY_WITH_DEFAULT,
						SIGN_ALGO,
						DEFAULT_SIGN_ALGO,
						"A few examples of Sign algorithm : \n\t\t SHA256WithRSA\n\t\t "
								+ "SHA1WithRSA\n\t\t SHA1WithDSA") };
		// Set only when the field prompts are returned, not for the single confirmation prompt.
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
		setCountry(parameterValues.getProperty(COUNTRY));
		setValidity(parameterValues.getProperty(VALIDITY));
		keyAlgo = parameterValues.getProperty(KEY_ALGO);
		setKeySize(parameterValues.getProperty(KEY_SIZE));
		signAlgo = parameterValues.getProperty(SIGN_ALGO);
		// Any confirmed value left from an earlier List exchange is kept as is.
		if (!SecurityCommandHelper.isCASetup()) {
			confirmed = true;
		}
		allInputsObtained = true;
	}

	public void setArguments(List parameterValues) {
		int argLen = parameterValues.size();
		// Before confirmation, a call carries only the yes/no answer; the fields arrive in a later
		// call.
		if (!confirmed) {
			if (argLen == 0) {
				throw new IllegalArgumentException(
						"InSufficient Argument passed");
			}
			String confStr = (String) parameterValues.get(0);
			// The comparison ignores case, so "yes" or "Yes" confirms, while "y" or "no" declines.
			confirmed = confStr.equalsIgnoreCase("YES");
			if (!confirmed) { // if not confirmed, all inputs needed to execute
				// the command are obtained
				allInputsObtained = true;
			}
			// Returns without reading fields even on yes. getParameters then returns the field
			// prompts, and a second call delivers them.
			return;
		}

		// Values are read by position in the order of the field prompts, and extra values are
		// ignored.
		if (argLen < paramCount) {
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
		signAlgo = (String) parameterValues.get(i++);
		allInputsObtained = true;
	}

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
	 * Upper-cases first, so "in" is stored as "IN", and any input that is not two characters long
	 * throws.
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
				.append("\n\t ca_setup <enter> Does a setup for Certifying Authority (CA). CA can sign any Certificate Signing Request\n\t\t or issue a certificate in PKCS12 format.\n"
						+ "\t Required params are : \n\n"
						+ "\t  Common Name                    Common name of the CA.\n\t"
						+ "  Organization Unit              Organization unit of the CA.\n\t"
						+ "  Organization                   Organization of the CA.\n\t"
						+ "  City                           City of the CA.\n\t"
						+ "  State                          State of the CA.\n\t"
						+ "  Country                        Country of the CA.\n\t"
						+ "  Validity                       Duration for which the CA Certificate will be Valid. In days. Default is 5 Years\n\t"
						+ "  Key Algo                       Algorithm to be used for the Key Pair Generation Default is RSA.\n\t"
						+ "  Key Size                       Length of the key. Default is 2048.\n\t"
						+ "  Sign Algo                      Algorithm to sign the CA certificate. Default is SHA256WithRSA");
		return helpMsg.toString();
	}

	public String getIdentifier() {
		return "ca_setup";
	}

	public String getCommandDescription() {
		return "Sets up the Certifying Authority (CA). "
				+ "This CA will be used to sign a CSR or issue a certificate in PKCS#12 format.";
	}

	/**
	 * Unlike execute, this also clears confirmed, so a later run with an existing CA asks the
	 * yes/no question again.
	 */
	public void resetParameters() {
		cn = null;
		ou = null;
		org = null;
		city = null;
		state = null;
		country = null;
		keyAlgo = null;
		keySize = 0;
		validity = 0;
		signAlgo = null;
		confirmed = false;
		allInputsObtained = false;
	}

}
