/*
 * Abstract base for XML configuration mergers; subclasses supply mergeConfigurations, which may
 * throw ConfigException.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.exception.ConfigException;

public abstract class  XMLConfigurationMerger implements ConfigurationMerger {

	public abstract void mergeConfigurations() throws ConfigException;
	
}
