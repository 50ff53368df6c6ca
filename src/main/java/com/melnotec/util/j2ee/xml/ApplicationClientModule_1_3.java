/*
 * Builds, loads and edits an application-client deployment descriptor as a DOM tree, holding its
 * root element and an XMLUtil bound to the document. A tree comes from one of three constructors:
 * a fresh document with a doctype and a default display name and description, an already parsed
 * document, or the descriptor entry extracted from an archive path. Each add method builds its
 * element through DeploymentDescriptorUtil or the XMLUtil factory. It then places the element with
 * getRefChildNode and insertAppendChild, so entry groups stay in the order of
 * searchFieldsApplication. Getters read element lists or text straight from the root.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.io.JAR;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class ApplicationClientModule_1_3 {
	public static String PUBLIC_DTD_ID =
		"-//Sun Microsystems, Inc.//DTD Application Client 1.3//EN";
	public static String SYSTEM_ID =
		"http://java.sun.com/j2ee/dtds/application-client_1_3.dtd";
	Element root;
	XMLUtil factory;

	/**
	 * Child element groups in the order they must appear under the root; the index passed to
	 * getRefChildNode selects the group being inserted.
	 */
	private String[] searchFieldsApplication = {
		"env-entry",
		"ejb-ref",
		"resource-ref",
		"resource-env-ref",
		"callback-handler" };

	public ApplicationClientModule_1_3() {
		XmlDocument document = new XmlDocument();
		factory = new XMLUtil(document);
		document.setDoctype(PUBLIC_DTD_ID, SYSTEM_ID, null);
		root = factory.createNode("application-client");
		root.appendChild(
			factory.createTextNode("display-name", "Application - Client"));
		root.appendChild(factory.createTextNode("description", "No Description"));
		document.appendChild(root);
	}

	public ApplicationClientModule_1_3(XmlDocument document) {
		factory = new XMLUtil(document);
		root = document.getDocumentElement();
	}

	/**
	 * When the entry is missing or any exception occurs, a message is printed and root and factory
	 * stay null, so this instance cannot be used further.
	 */
	public ApplicationClientModule_1_3(String zipName) {
		ByteArrayInputStream iStream = null;
		try {
			iStream =
				JAR.extractEntry(
					"META-INF/application-client.xml",
					new File(zipName).getAbsolutePath());
			if (iStream == null) {
				System.err.println(
					"This is not a valid Application client archive,"
						+ "  application-client.xml");
				return;
			}
			XmlDocument doc =
				J2eeXMLDocumentGenerator.getXMLDocument(iStream, true);
			factory = new XMLUtil(doc);
			root = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Exception creating WebModule:" + e);
		} finally {
			try {
				iStream.close();
			} catch (Exception e) {
			}
		}
	}

	public XMLUtil getFactory() {
		return factory;
	}

	public Element getRoot() {
		return root;
	}

	public String getDescription() {
		String def = new String();
		try {
			// Falls back to the default text when getTextFor throws IllegalArgumentException.
			def = XMLUtil.getTextFor(root, "description");
		} catch (IllegalArgumentException e) {
			def = "No Description";
		}
		return def;
	}

	public void updateNode(String name, String originalValue,
		String newValue) {
		XMLUtil.updateElement(root, name, originalValue, newValue);
	}

	/**
	 * Finds the first env-entry whose env-entry-name matches envName and replaces the text of its
	 * env-entry-value.
	 */
	public void setEnvironmentProperty(String envName, String value) {
		Element node =
			XMLUtil.getFirstContainerNode(
				root,
				"env-entry",
				"env-entry-name",
				envName);
		XMLUtil.setTextFor(node, "env-entry-value", value);
	}

	public Element addEnvironmentProperty(
		String envName,
		String value,
		String type,
		String description) {
		Element node =
			DeploymentDescriptorUtil.getEnvironmentProperty(
				factory,
				envName,
				value,
				type,
				description);
		return addEnvironmentProperty(node);
	}

	public Element addEnvironmentProperty(Element env) {
		// Index 0 places a new env-entry before the first existing element of any group, which
		// keeps it ahead of ejb-ref, resource-ref and the rest.
		Element siblingNode = getRefChildNode(0);
		return insertAppendChild(root, env, siblingNode);
	}

	public Vector getAllEnvironmentProperties() {
		return XMLUtil.getVectorOfNodesUnder(root, "env-entry");
	}

	public Element addEjbReference(
		String homeName,
		String name,
		String type,
		String home,
		String remote,
		String description) {
		return addEjbReference(
			DeploymentDescriptorUtil.getEjbReference(
				factory,
				homeName,
				name,
				type,
				home,
				remote,
				description));
	}

	public Element addEjbReference(Element ejbRef) {
		Element siblingNode = getRefChildNode(1);
		return insertAppendChild(root, ejbRef, siblingNode);
	}

	public Vector getAllEjbReferences() {
		return XMLUtil.getVectorOfNodesUnder(root, "ejb-ref");
	}

	public Vector getAllResourceReferences() {
		return XMLUtil.getVectorOfNodesUnder(root, "resource-ref");
	}

	public Element addResourceReference(
		String factoryName,
		String type,
		String auth,
		String scope) {
		return addResourceReference(
			DeploymentDescriptorUtil.getResourceReference(
				factory,
				factoryName,
				type,
				auth,
				scope));
	}

	public Element addResourceReference(Element resourceRef) {
		Element siblingNode = getRefChildNode(2);
		return insertAppendChild(root, resourceRef, siblingNode);
	}

	public List getResEnvRefernces() {
		return XMLUtil.getVectorOfNodesUnder(root, "resource-env-ref");
	}

	public Element addResourceEnvReference(
		String name,
		String type,
		String comment) {
		return addResourceEnvReference(
			DeploymentDescriptorUtil.getResourceEnvReference(
				factory,
				name,
				type,
				comment));
	}

	public Element addResourceEnvReference(Element resourceEnv) {
		Element siblingNode = getRefChildNode(3);
		return insertAppendChild(root, resourceEnv, siblingNode);
	}

	/*API's for callback handler */

	public String getCallbackHandler() {
		return XMLUtil.getTextFor(root, "callback-handler");
	}

	public Element addCallbackHandler(String name) {
		Element node = factory.createTextNode("callback-handler", name);
		// callback-handler is the last group, so appending at the end keeps the order.
		insertAppendChild(root, node, null);
		return node;

	}

	private Element insertAppendChild(
		Element parElement,
		Element child,
		Element sibling) {
		if (sibling != null)
			parElement.insertBefore(child, sibling);
		else
			parElement.appendChild(child);
		return child;
	}

	// Finds the first existing element, starting at the given index, that a new node must precede
	private Element getRefChildNode(int index) {
		Element siblingNode = null;
		// Example: adding a resource-ref uses index 2, so the loop checks resource-ref, then
		// resource-env-ref, then callback-handler. If only a callback-handler is present, the new
		// node goes before it. If none is present, null is returned and the node is appended.
		for (int i = index;
			(i < searchFieldsApplication.length && siblingNode == null);
			i++) {
			siblingNode =
				XMLUtil.getFirstNodeUnder(root, searchFieldsApplication[i]);
		}
		return siblingNode;
	}
}
