/*
 * Wraps an XML document as a Configuration of type "xmlBased", with a deep-copy clone and no-op
 * read and write.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.exception.ConfigException;
import com.sun.xml.tree.XmlDocument;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLConfiguration implements Configuration {

	protected XmlDocument xmlDocument;

	protected Properties persistProperties;

	public XMLConfiguration() {

	}

	public XMLConfiguration(Properties persistProperties) {
		this.persistProperties = persistProperties;
	}

	public String getType() {
		return "xmlBased";
	}

	/**
	 * The root is deep-cloned and moved to the new document before appending, since a DOM node
	 * cannot be inserted into another document; the copy has no persistProperties.
	 */
	public Configuration cloneConfiguration() {
		XMLConfiguration config = new XMLConfiguration();
		XmlDocument copyDocument = new XmlDocument();
		Node copyElem = this.getDocumentElement().cloneNode(true);
		copyDocument.changeNodeOwner(copyElem);
		copyDocument.appendChild(copyElem);
		config.setXmlDocument(copyDocument);
		return config;
	}

	public void setXmlDocument(XmlDocument doc) {
		this.xmlDocument = doc;
	}

	public XmlDocument getXmlDocument() {
		return this.xmlDocument;
	}

	/**
	 * Needs setXmlDocument first, because the no-arg constructor leaves the document null.
	 */
	public Element getDocumentElement() {
		return xmlDocument.getDocumentElement();
	}

	public void read() throws ConfigException {

	}

	public void write() throws ConfigException {

	}

	private void writetoDB() throws ConfigException {

	}

}
