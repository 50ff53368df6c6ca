package com.melnotec.services.framework.kernel;

import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.exception.ConfigException;

import java.util.Properties;

/**
 * This class is to be extended by other classes who want to provide specific service properties objects
 * to configure a service. 
 *
 */
public abstract class AbstractServiceProperties {
	protected ConfigManager configManager ;
	protected String key ;
	protected Properties serviceProps ;

	/**
	 * The references are stored, not copied. Changes made to serviceProps after construction are
	 * what save() writes.
	 */
	protected AbstractServiceProperties(ConfigManager configManager,
		String key, Properties serviceProps) {
		this.configManager = configManager ;
		this.key = key ;
		this.serviceProps = serviceProps ;
	}
	
	/**
	 * Saves the service properties under the key through the config manager.
	 * @throws ConfigException
	 */
	protected void save() throws ConfigException {
		// The properties are stored under key by the config manager. Failures surface as
		// ConfigException.
		configManager.saveServiceProperties(key, serviceProps) ;
	}
}
