/*
 * Declares a single operation that merges configurations and may fail with ConfigException.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.exception.ConfigException;

public interface ConfigurationMerger {
	/**
	 * Merges the configurations.
	 * @throws ConfigException
	 */
	public void mergeConfigurations() throws ConfigException;
}
