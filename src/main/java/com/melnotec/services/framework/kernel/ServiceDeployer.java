package com.melnotec.services.framework.kernel;

import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.exception.ConfigException;

import java.util.Properties;
import java.util.Set;

/**
 * <p>Adds and removes the configuration of a named <code>Service</code>
 * at runtime through the <code>ConfigManager</code>.</p>
 */
public class ServiceDeployer {

	/**
	 * Fixed at construction; both addConfiguration and removeConfiguration act on this name only.
	 */
	private String serviceName;

	/** Reference to the ConfigService */
	private ConfigManager configManager;

	/**
	 * Constructor ServiceDeployer accepts the service name as a param.
	 * @param serviceName <code>String</code> Name of the Service.
	 */
	public ServiceDeployer(String serviceName, ConfigManager configManager) {
		this.configManager = configManager;
		this.serviceName = serviceName;
	}

	/**
	* This method adds the <code>Service</code> configuration at runtime.
	* Returns <code>ServiceData</code> which is the representation of the <code>Service</code> just added to
	* the repository. The caller can use that to register a <code>ServiceEventListener</code>  
	* via the <code>ServiceContext</code>.
	*
	* @param serviceClassName the class name of the <code>Service</code> component to be added.
	* @throws	ConfigException
	*/
	public ServiceData addConfiguration(
		String serviceClassName,
		String serviceBinaryURL,
		String configFileURL,
		Set dependencies,
		Set optionalDependencies,
		Properties props)
		throws ConfigException {

		// A fresh ServiceDataImpl is built on every call. validateConfigFile is never set here, so
		// it stays false.
		ServiceDataImpl servData = new ServiceDataImpl();

		// Services added through this path always start enabled.
		servData.setEnabled(true);
		servData.setServiceName(serviceName);
		servData.setServiceBinaryURL(serviceBinaryURL);
		servData.setServiceProperties(props);
		// The sets and the Properties are stored by reference, so later changes by the caller show
		// through the returned ServiceData.
		servData.setDependencies(dependencies);
		servData.setOptionalDependencies(optionalDependencies);
		servData.setConfigFile(configFileURL);
		servData.setServiceClassName(serviceClassName);

		// If the ConfigManager throws ConfigException, nothing is returned and the caller never
		// gets the half-built ServiceData.
		configManager.addServiceConfiguration(servData);

		return servData;
	}

	/**
	* Removes the <code>Service</code> configuration at runtime.
	*
	* @throws ConfigException
	*/
	public void removeConfiguration() throws ConfigException {
		// Removes by the name given to the constructor, whatever ServiceData was returned earlier.
		configManager.removeServiceConfiguration(serviceName);
	}

	/**
	 * This class implements the ServiceData i/f which is 
	 * nothing but an abstraction of the Service advertizement 
	 * information present in the configuration file.
	 */
	public class ServiceDataImpl implements ServiceData {

		/**
		 * This is an inner, non-static class, so every instance holds its ServiceDeployer. Fields
		 * not set start at Java defaults: false for the flags and null for the rest.
		 */
		private boolean isEnabled;
		
		private Set dependencies;
		private Set optionalDependencies;
		
		private String serviceClassName;
		private String serviceName;
		private String configFile;
		/**
		 * False unless setValidateConfigFile(true) is called.
		 */
		private boolean validateConfigFile;
		
		private Properties serviceProperties;
		
		private String serviceBinaryURL;

		/**
		 * Returns whether <code>Service</code> is enabled or not.
		 * @see com.melnotec.services.framework.ServiceData#isEnabled()
		 */
		public boolean isEnabled() {
			return isEnabled;
		}

		public void setEnabled(boolean isEnabled) {
			this.isEnabled = isEnabled;
		}

		/**
		 * @see com.melnotec.services.framework.ServiceData#getDependencies()
		 */
		public Set getDependencies() {
			return dependencies;
		}

		/**
		 * Sets dependencies of the <code>Service</code>.
		 * @param dependencies dependencies of the <code>Service</code>.
		 */
		public void setDependencies(Set dependencies) {
			this.dependencies = dependencies;
		}

		/**
		 * @see com.melnotec.services.framework.ServiceData#getOptionalDependencies()
		 */
		public Set getOptionalDependencies() {
			return optionalDependencies;
		}

		/**
		 * Sets optional dependencies of the Service.
		 * @param optionalDependencies optional dependencies of the <code>Service</code>.
		 */
		public void setOptionalDependencies(Set optionalDependencies) {
			this.optionalDependencies = optionalDependencies;
		}

		/**
		 * @see com.melnotec.services.framework.ServiceData#getServiceClassName()
		 */
		public String getServiceClassName() {
			return serviceClassName;
		}

		public void setServiceClassName(String serviceClassName) {
			this.serviceClassName = serviceClassName;
		}

		/**
		 * @see com.melnotec.services.framework.ServiceData#getServiceName()
		 */
		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		/**
		 * @see com.melnotec.services.framework.ServiceData#getConfigFile()
		 */
		public String getConfigFile() {
			return configFile;
		}

		public void setConfigFile(String configFile) {
			this.configFile = configFile;
		}

		/**
		 * @see com.melnotec.services.framework.ServiceData#validateConfigFile()
		 */
		public boolean validateConfigFile() {
			return validateConfigFile;
		}

		/**
		 * Decides whether to make a validation against DTD or not.
		 * @param validateConfigFile if true makes the validation otherwise not.
		 */
		public void setValidateConfigFile(boolean validateConfigFile) {
			this.validateConfigFile = validateConfigFile;
		}
		
		/**
		 * @see com.melnotec.services.framework.ServiceData#getServiceProperties()
		 */
		public Properties getServiceProperties() {
			return serviceProperties;
		}

		public void setServiceProperties(Properties serviceProperties) {
			this.serviceProperties = serviceProperties;
		}

		/**
		 * @see com.melnotec.services.framework.ServiceData#getServiceBinaryURL()
		 */
		public String getServiceBinaryURL() {
			return serviceBinaryURL;
		}

		/**
		 * Sets the URL of the <code>Service</code> binary.
		 * @param serviceBinaryURL URL of the <code>Service</code> binary.
		 */
		public void setServiceBinaryURL(String serviceBinaryURL) {
			this.serviceBinaryURL = serviceBinaryURL;
		}

	}

}
