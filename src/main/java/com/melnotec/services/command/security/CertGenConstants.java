/*
 * Prompt names, which double as Properties keys, and string defaults shared by the certificate
 * commands that implement this interface.
 */
package com.melnotec.services.command.security;

public interface CertGenConstants {

	String COMMON_NAME = "Common Name";

	String ORGANIZATION_UNIT = "Organization Unit";

	String ORGANIZATION = "Organization";

	String CITY = "City";

	String STATE = "State";

	String COUNTRY = "Country";

	String VALIDITY = "Validity";

	String KEY_SIZE = "Key Size";
	String KEY_ALGO = "Key Algo";

	String SIGN_ALGO = "Sign Algo";
	String DEFAULT_KEY_SIZE = "2048";

	String DEFAULT_KEY_ALGO = "RSA";

	String DEFAULT_SIGN_ALGO = "SHA256WithRSA";
}
