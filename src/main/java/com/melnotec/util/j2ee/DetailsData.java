package com.melnotec.util.j2ee;

import java.io.Serializable;

/**
 * 
 * Interface defining the constants used by the Server Configuration
 * Details pages.
 * 
 *  
 */
public interface DetailsData extends Serializable {

	/**
	 * Both spellings hold the same separator and must stay equal, since either constant may be in
	 * use.
	 */
	String SEPERATOR = ";";
	
	String SEPARATOR = ";";

	String EJBCONTAINER = "EJBContainer";

	String WEBCONTAINER = "WebContainer";

	String TRANSACTION = "Transaction";

	String RESOURCES = "Resources";

	String NAMING = "Naming";

	String SECURITY = "Security";

	String CERTIFICATES = "Certificates";
}
