package com.melnotec.services.framework.config.xml;

import com.sun.xml.tree.XmlDocument;

import java.util.Properties;

/**
 * XML configuration that carries, besides the document in use, a common
 * document such as one read from a shared persistence store.
 */
public class CommonXMLConfiguration extends XMLConfiguration {

	/**
	 * Can be the same object as the document in use. DBPersistenceHandler sets both to one
	 * document when uploading or updating. Null until set.
	 */
	protected XmlDocument commonXmlDocument; 

	
	/** 
	 * Constructor CommonXMLConfiguration Object.
	 */
	public CommonXMLConfiguration() {
	}

	/** 
	 * Constructor CommonXMLConfiguration.
	 * @param properties the configuration properties.
	 */
	public CommonXMLConfiguration(Properties properties) {
		super(properties);
	}
	
	public XmlDocument getCommonXmlDocument() {
		return commonXmlDocument;
	}

	public void setCommonXmlDocument(XmlDocument commonXmlDocument) {
		this.commonXmlDocument = commonXmlDocument;
	}		

}
