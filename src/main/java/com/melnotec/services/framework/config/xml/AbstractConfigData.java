/*
 * Base for classes that edit one service's XML configuration. It keeps the configuration, its
 * document, the service key and the config manager, and save hands the configuration back to the
 * manager under that key.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.exception.ConfigException;
import com.sun.xml.tree.XmlDocument;

import org.w3c.dom.Element;

public class AbstractConfigData {

	protected XMLConfiguration xmlConfiguration;
	protected XmlDocument xmlDoc;
	protected Element rootElement;
	protected String serviceKey;
	protected ConfigManager configManager;

	protected AbstractConfigData(
		ConfigManager configManager,
		String serviceKey,
		XMLConfiguration xmlConfiguration) {
		this.configManager = configManager;
		this.serviceKey = serviceKey;
		this.xmlConfiguration = xmlConfiguration;
		// The document is fetched once here, so xmlConfiguration must not be null.
		xmlDoc = this.xmlConfiguration.getXmlDocument();
	}
	/**
	 * Saves the configuration through the config manager.
	 * @throws ConfigException
	 */
	protected void save() throws ConfigException {
		configManager.saveConfiguration(serviceKey, xmlConfiguration);
	}

}
