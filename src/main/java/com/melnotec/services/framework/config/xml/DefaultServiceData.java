/*
 * Wraps one service element of the XML server configuration and answers questions about that
 * service. The constructor reads the element's attributes (name, enabled flag, class name) and its
 * property children once. The two dependency sets are parsed on first request and then cached in
 * fields. The mandatory flag, config file, validate flag and binary URL are read from the element
 * again on every call. Equality and hashing use only the service name, so instances can be keyed
 * by name in sets and maps.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.ServiceData;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * @see ServiceData
 */
public class DefaultServiceData  implements ServiceData {
	private transient PLogger logger =
		PLogger.getLogger(DefaultServiceData.class.getName());
		
	/**
	 * Root element for every lookup. Being transient, it is left out of default serialization,
	 * unlike the cached fields.
	 */
	protected transient Element serviceRoot;
	
	// Cached objects
	protected Set depends;

	/**
	 * Null until getOptionalDependencies first runs, then holds the names from the if-enabled
	 * attribute.
	 */
	protected Set optionalDep;

	/**
	 * The initial empty instance is replaced by the constructor with the element's attributes.
	 */
	protected Properties serviceAttribs = new Properties();
		
	/**
	 * Stays empty if reading the property children fails in the constructor.
	 */
	protected Properties serviceProps = new Properties();
	
	protected String serviceName;

	protected String serviceClassName;
		
	/**
	 * Overwritten on each getServiceBinaryURL call.
	 */
	protected String serviceBinaryURL;
	
	protected boolean isEnabled;


	
	
	public DefaultServiceData(Element root) {
		serviceRoot = root;
		serviceAttribs = XMLUtil.getAttributesForNode(serviceRoot);
		logger.debug("Service Attributes " + serviceAttribs);
		// Boolean(String) gives true only for "true" in any letter case, so a missing enabled
		// attribute (null) or "yes" gives false.
		isEnabled = new Boolean(serviceAttribs.getProperty(ServerConfigTagNames.ENABLED)).booleanValue();
		logger.debug("Enalbed " + isEnabled);
		serviceClassName = serviceAttribs.getProperty(ServerConfigTagNames.SERVICE_CLASS_NAME);
		try {
			// A failure here is logged, not thrown, leaving the service with empty properties.
			// getServiceName in the log message works because serviceAttribs is already set.
			serviceProps = XMLUtil.getAttributesForAllNodesUnder(serviceRoot, ServerConfigTagNames.PROPERTY);
		}
		catch(Exception e) {
			logger.logMessage("J2EE999V", "Error obtaining properties for " + getServiceName() + " " + e.getMessage());
		}
	}

	
	/**
	* @see ServiceData#isEnabled()
	*/
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	* @see ServiceData#getDependencies()
	*/
	public Set getDependencies() {
		// Any set, even an empty one left by a failed parse, is returned as is, so parsing is
		// never retried.
		if (depends != null)
			return depends;
		depends = new HashSet();
		try {
			Element node = XMLUtil.getFirstNodeUnder(serviceRoot, ServerConfigTagNames.REQUIRES);
			Properties props = XMLUtil.getAttributesForNode(node);
			// The "" default makes a missing attribute yield an empty set rather than a null
			// tokenizer input.
			String tmpStr = props.getProperty(ServerConfigTagNames.REQUIRES_ALWAYS, "");
			// The names are comma-separated. Empty tokens are dropped and whitespace is trimmed, so
			// "a, b" yields "a" and "b".
			StringTokenizer st = new StringTokenizer(tmpStr, ",");
			while (st.hasMoreTokens())
				depends.add(st.nextToken().trim());
		}
		catch(Exception e) {
			logger.logMessage("J2EE999V", "Error obtaining dependecies for " + getServiceName() + " " + e.getMessage());
		}
		return depends;
	}

	/**
	* @see ServiceData#getOptionalDependencies()
	*/
	public Set getOptionalDependencies() {
		// Same caching as getDependencies, reading the if-enabled list instead of the always list.
		if (optionalDep != null)
			return optionalDep;
		optionalDep = new HashSet();
		try {
			Element node = XMLUtil.getFirstNodeUnder(serviceRoot, ServerConfigTagNames.REQUIRES);
			Properties props = XMLUtil.getAttributesForNode(node);
			String tmpStr = props.getProperty(ServerConfigTagNames.REQUIRES_IF_ENABLED, "");
			StringTokenizer st = new StringTokenizer(tmpStr, ",");
			while (st.hasMoreTokens())
				optionalDep.add(st.nextToken().trim());
		}
		catch(Exception e) {
			logger.logMessage("J2EE999V", "Error obtaining optional dependecies for " + getServiceName() + " " + e.getMessage());
		}
		return optionalDep;
	}

	/**
	* @see ServiceData#getServiceClassName()
	*/
	public String getServiceClassName() {
		return serviceClassName;
	}

	/**
	* @see ServiceData#isServiceMandatory()
	*/
	public boolean isServiceMandatory() {
		// Read from the text of the mandatory child on each call. Absent text or anything but
		// "true" (ignoring case) gives false.
		return (new Boolean(XMLUtil.getTextFor(serviceRoot, ServerConfigTagNames.MANDATORY)).booleanValue());
	}

	/**
	* @see ServiceData#getServiceName()
	*/
	public String getServiceName() {
		return serviceAttribs.getProperty(ServerConfigTagNames.NAME);
	}

	/**
	* @see ServiceData#getConfigFile()
	*/
	public String getConfigFile() {
		return XMLUtil.getTextFor(serviceRoot, ServerConfigTagNames.CONFIGURATION_FILE);
	}

	/**
	* @see ServiceData#validateConfigFile()
	*/
	public boolean validateConfigFile() {
		boolean validate = false;
		Element node = XMLUtil.getFirstNodeUnder(serviceRoot, ServerConfigTagNames.CONFIGURATION_FILE);
		if (node != null) {
			Properties atrribs = XMLUtil.getAttributesForNode(node);
			// The validate attribute of the config-file child. With no such child the method
			// returns false.
			validate = new Boolean(atrribs.getProperty(ServerConfigTagNames.VALIDATE)).booleanValue();
		}	
		return validate;
	}
	
	/**
	* @see ServiceData#getServiceProperties()
	*/
	public Properties getServiceProperties() {
		return serviceProps;
	}

	/**
	* @see ServiceData#getServiceBinaryURL()
	*/
	public String getServiceBinaryURL() {
		serviceBinaryURL = XMLUtil.getTextFor(serviceRoot, ServerConfigTagNames.SERVICE_BINARY_URL);   
		// Empty text is turned into null, so callers only need to test for null.
		if ((serviceBinaryURL == null) || (serviceBinaryURL.equals("")))
			return null;
		return serviceBinaryURL;
	}



	/**
	 * Services are equal when their service names are equal.
	 * @param obj Object to be compared.
	 * @return boolean True if the object is equal.
	 */
	public boolean equals(Object obj) {
		// Compares only service names, so two elements with the same name count as equal whatever
		// their other settings.
		ServiceData d = (ServiceData)obj;
		if (this.getServiceName().equals(d.getServiceName()))
			return true;
		else
			return false;
	}

	/**
	 * Service name details are used during debug
	 * @return String Details to be displayed
	 */
	public String toString() {
		return getServiceName();
	}

	/**
	 * Service name is used as the unique hascode.
	 * @return hashCode Unique hascode for the Object
	 */
	public int hashCode() {
		// Derived from the same name that equals compares, so equal objects get equal hash codes.
		return toString().hashCode();
	}

}
