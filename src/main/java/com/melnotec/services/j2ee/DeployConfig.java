/*
 * Reads and edits the application and property elements of the deploy service's XML document with
 * DOM calls, matching entries by their name attribute. Every public method is synchronized on the
 * instance, so reads and edits of the shared document do not interleave. Each edit saves the whole
 * document under the service name.
 */
package com.melnotec.services.j2ee;

import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * The deploy service's document, deploy-config.xml: one &lt;application name type version
 * deploy-time started/&gt; for each deployed application, the service options as
 * &lt;property name value/&gt;, and the class names of the &lt;startup-hook&gt;s and
 * &lt;application-state-listener&gt;s to tell. Every change is saved through the kernel's
 * ConfigManager.
 */
class DeployConfig {

	static final String APPLICATION = "application";

	static final String PROPERTY = "property";

	private final XMLConfiguration config;

	private final ConfigManager configManager;

	private final String serviceName;

	DeployConfig(XMLConfiguration config, ConfigManager configManager, String serviceName) {
		this.config = config;
		this.configManager = configManager;
		this.serviceName = serviceName;
	}

	/**
	 * The application entries as Properties (name, type, version, deploy-time, started, group).
	 */
	synchronized List getApplications() {
		List list = new ArrayList();
		// Each entry's attributes are copied as they are, so an entry without group yields
		// Properties without that key.
		for (Iterator i = XMLUtil.getVectorOfNodesUnder(root(), APPLICATION).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			Properties p = new Properties();
			for (int a = 0; a < e.getAttributes().getLength(); a++)
				p.setProperty(e.getAttributes().item(a).getNodeName(), e.getAttributes().item(a).getNodeValue());
			list.add(p);
		}
		return list;
	}

	synchronized void putApplication(String name, int type, int version, long time, boolean started,
			String group) throws ConfigException {
		// An existing entry is updated in place; group is written only when it is given, so a
		// redeploy without a group keeps the earlier one.
		Element e = find(APPLICATION, name);
		if (e == null) {
			e = config.getXmlDocument().createElement(APPLICATION);
			root().appendChild(e);
		}
		e.setAttribute("name", name);
		e.setAttribute("type", String.valueOf(type));
		e.setAttribute("version", String.valueOf(version));
		e.setAttribute("deploy-time", String.valueOf(time));
		e.setAttribute("started", String.valueOf(started));
		if (group != null)
			e.setAttribute("group", group);
		save();
	}

	synchronized void setStarted(String name, boolean started) throws ConfigException {
		Element e = find(APPLICATION, name);
		// Saves only when the flag actually changes, so a repeated start or stop writes nothing.
		if (e != null && !String.valueOf(started).equals(e.getAttribute("started"))) {
			e.setAttribute("started", String.valueOf(started));
			save();
		}
	}

	synchronized void removeApplication(String name) throws ConfigException {
		Element e = find(APPLICATION, name);
		if (e != null) {
			// the indentation written before the entry goes with it
			org.w3c.dom.Node before = e.getPreviousSibling();
			// Only a whitespace-only text node before the entry is removed with it.
			if (before != null && before.getNodeType() == org.w3c.dom.Node.TEXT_NODE
					&& before.getNodeValue().trim().length() == 0)
				root().removeChild(before);
			root().removeChild(e);
			save();
		}
	}

	synchronized String getProperty(String name, String defaultValue) {
		Element e = find(PROPERTY, name);
		// A property element without a value attribute returns the empty string, as DOM
		// getAttribute does, not the default.
		return e == null ? defaultValue : e.getAttribute("value");
	}

	synchronized void setProperty(String name, String value) throws ConfigException {
		Element e = find(PROPERTY, name);
		if (e == null) {
			e = config.getXmlDocument().createElement(PROPERTY);
			e.setAttribute("name", name);
			root().appendChild(e);
		}
		e.setAttribute("value", value);
		save();
	}

	/**
	 * The class-name attributes of the given elements.
	 */
	synchronized List getClassNames(String tag) {
		List list = new ArrayList();
		for (Iterator i = XMLUtil.getVectorOfNodesUnder(root(), tag).iterator(); i.hasNext();)
			list.add(((Element) i.next()).getAttribute("class-name"));
		return list;
	}

	private Element find(String tag, String name) {
		for (Iterator i = XMLUtil.getVectorOfNodesUnder(root(), tag).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			// The first element with a matching name wins.
			if (name.equals(e.getAttribute("name")))
				return e;
		}
		return null;
	}

	private Element root() {
		return config.getDocumentElement();
	}

	private void save() throws ConfigException {
		// With no ConfigManager the change stays in memory only.
		if (configManager != null)
			configManager.saveConfiguration(serviceName, config);
	}
}
