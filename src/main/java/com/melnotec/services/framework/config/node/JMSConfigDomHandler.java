/*
 * Merges JMS settings from a property map into a loaded JMS config DOM and writes that DOM to a
 * file. setXmlDocument must run first, because updateDomWithProps and its helpers all work on the
 * stored document and its root element. When the map holds a configuration element whose
 * service-name attribute is JMSService, that element's administered-objects, destinations,
 * connection-factory, queue, topic and factory elements are copied into the root's
 * administered-objects tree. Its data source name is also copied to the root. A jms-db-params
 * Properties entry then switches persistence to a db-store that carries a data source name and a
 * table prefix.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents the DOM representation for jms config.
 */
public class JMSConfigDomHandler implements DOMHandler {

    /**
     * Document being edited. It is set by setXmlDocument, changed in place and returned by
     * updateDomWithProps.
     */
    private XmlDocument document = null;

    /**
     * Document element of document, refreshed on each setXmlDocument call. Every lookup and write
     * in this class starts from it.
     */
    private Element rootElement = null;

    /**
     * Properties taken from the jms-db-params map entry on the latest update. They are read by the
     * no-argument updateDBParams.
     */
    private Properties dbInfo = null;

    /**
     * Configuration element from the latest update map. It is read by isJMSServiceConfig and
     * updateAdministeredObjects.
     */
    private Element configElement = null;

    /**
     * The two sections are independent. A map with only jms-db-params still updates the persistent
     * store, and a configuration element for another service is skipped while db params are still
     * applied. The configuration section runs first.
     */
    public XmlDocument updateDomWithProps(Map propsMap) {
        // The cast throws ClassCastException if the configuration entry holds something other than
        // an Element.
        configElement = (Element)propsMap.get("configuration");
        if (configElement != null && isJMSServiceConfig()) {
            updateAdministeredObjects();
            updateDBParams(configElement);
        }

        // The cast throws ClassCastException if this entry is not a Properties object.
        dbInfo = (Properties)propsMap.get("jms-db-params");
        if (dbInfo != null) {
            updateDBParams();
        }
        // The same document object comes back, already changed; no copy is made.
        return document;
    }

    /**
     * Copies the data source name found under the given configuration element.
     * @param configElement the service configuration element
     */
    private void updateDBParams(Element configElement) {
        Element dataSourceNode = XMLUtil.getFirstNodeUnder(configElement, JMSConfigTagNames.DATA_SOURCE_NAME);
        String dsName = null;
        if (dataSourceNode != null) {
            dsName = XMLUtil.getTextFor(dataSourceNode, JMSConfigTagNames.DATA_SOURCE_NAME);
        }
        // If the configuration element has no data-source-name, or its text is null, the root is
        // left unchanged.
        if (dsName != null) {
            XMLUtil.setTextFor(rootElement, JMSConfigTagNames.DATA_SOURCE_NAME, dsName);
        }
    }

    /**
     * Order matters. The whole administered-objects block is swapped first, then the destinations
     * and connection-factory blocks inside it, and only then are single queues, topics and
     * factories appended, so they land in the freshly copied containers. Each source node is
     * re-owned by this document with changeNodeOwner before its deep clone is appended here.
     */
    private void updateAdministeredObjects() {
        Node adminObjectsConfig = XMLUtil.getFirstNodeUnder(configElement, JMSConfigTagNames.ADMINISTERED_OBJECTS);
        if (adminObjectsConfig != null) {
            // The old administered-objects under the root is removed and the copy is appended, so
            // the block moves to the root's last child position.
            document.changeNodeOwner(adminObjectsConfig);
            Element adminObjects = XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.ADMINISTERED_OBJECTS);
            rootElement.removeChild(adminObjects);
            rootElement.appendChild(adminObjectsConfig.cloneNode(true));
        }
        // Only a destinations element that is a direct child of the configuration element counts.
        // It replaces the existing destinations block, subtree included.
        if (XMLUtil.hasImmediateElementChildFor(configElement, JMSConfigTagNames.DESTINATIONS)) {
            Node destinations = XMLUtil.getImmediateChild(configElement, JMSConfigTagNames.DESTINATIONS);
            if (destinations != null) {
                document.changeNodeOwner(destinations);
                Node adminObjects = XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.ADMINISTERED_OBJECTS);
                adminObjects.removeChild(XMLUtil.getFirstNodeUnder(adminObjects, JMSConfigTagNames.DESTINATIONS));
                adminObjects.appendChild(destinations.cloneNode(true));
            }
        }
        if (XMLUtil.hasImmediateElementChildFor(configElement, JMSConfigTagNames.CONNECTION_FACTORY)) {
            Node connectionFactory = XMLUtil.getImmediateChild(configElement, JMSConfigTagNames.CONNECTION_FACTORY);
            if (connectionFactory != null) {
                document.changeNodeOwner(connectionFactory);
                Node adminObjects = XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.ADMINISTERED_OBJECTS);
                adminObjects.removeChild(XMLUtil.getFirstNodeUnder(adminObjects,JMSConfigTagNames.CONNECTION_FACTORY));
                adminObjects.appendChild(connectionFactory.cloneNode(true));
            }
        }
        // Queue elements directly under the configuration element are appended after whatever the
        // current destinations block already holds. For example, two queue children add two
        // clones, in list order.
        if (XMLUtil.hasImmediateElementChildFor(configElement, JMSConfigTagNames.QUEUE)) {
            List queueList = XMLUtil.getVectorOfImmediateChildNodes(configElement, JMSConfigTagNames.QUEUE);
            if (queueList != null) {
                for (int i = 0; i < queueList.size(); i++) {
                    Element queue = (Element)queueList.get(i);
                    document.changeNodeOwner(queue);
                    // Destinations is looked up again on every pass, so each append targets the
                    // block left by the steps above.
                    Node destinations = XMLUtil.getFirstNodeUnder(XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.ADMINISTERED_OBJECTS), JMSConfigTagNames.DESTINATIONS);
                    destinations.appendChild(queue.cloneNode(true));
                }
            }
        }
        // Topics follow the same append rule as queues and are added after them.
        if (XMLUtil.hasImmediateElementChildFor(configElement, JMSConfigTagNames.TOPIC)) {
            List topicList = XMLUtil.getVectorOfImmediateChildNodes(configElement, JMSConfigTagNames.TOPIC);
            if (topicList != null) {
                for (int i = 0; i < topicList.size(); i++) {
                    Element topic = (Element)topicList.get(i);
                    document.changeNodeOwner(topic);
                    Node destinations = XMLUtil.getFirstNodeUnder(XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.ADMINISTERED_OBJECTS), JMSConfigTagNames.DESTINATIONS);
                    destinations.appendChild(topic.cloneNode(true));
                }
            }
        }
        // The four factory kinds are appended under the current connection-factory block, in the
        // order topic, queue, XA topic, XA queue. Existing entries are not removed.
        if (XMLUtil.hasImmediateElementChildFor(configElement, JMSConfigTagNames.TOPIC_CONNECTION_FACTORY)) {
            List tcFactoryList = XMLUtil.getVectorOfImmediateChildNodes(configElement, JMSConfigTagNames.TOPIC_CONNECTION_FACTORY);
            if (tcFactoryList != null) {
                for (int i = 0; i < tcFactoryList.size(); i++) {
                    Element tcFactory = (Element)tcFactoryList.get(i);
                    document.changeNodeOwner(tcFactory);
                    Node connectionFactory = XMLUtil.getFirstNodeUnder(XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.ADMINISTERED_OBJECTS), JMSConfigTagNames.CONNECTION_FACTORY);
                    connectionFactory.appendChild(tcFactory.cloneNode(true));
                }
            }
        }
        if (XMLUtil.hasImmediateElementChildFor(configElement, JMSConfigTagNames.QUEUE_CONNECTION_FACTORY)) {
            List qcFactoryList = XMLUtil.getVectorOfImmediateChildNodes(configElement, JMSConfigTagNames.QUEUE_CONNECTION_FACTORY);
            if (qcFactoryList != null) {
                for (int i = 0; i < qcFactoryList.size(); i++) {
                    Element qcFactory = (Element)qcFactoryList.get(i);
                    document.changeNodeOwner(qcFactory);
                    Node connectionFactory = XMLUtil.getFirstNodeUnder(XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.ADMINISTERED_OBJECTS), JMSConfigTagNames.CONNECTION_FACTORY);
                    connectionFactory.appendChild(qcFactory.cloneNode(true));
                }
            }
        }
        if (XMLUtil.hasImmediateElementChildFor(configElement, JMSConfigTagNames.XA_TOPIC_CONNECTION_FACTORY)) {
            List xatcFactoryList = XMLUtil.getVectorOfImmediateChildNodes(configElement, JMSConfigTagNames.XA_TOPIC_CONNECTION_FACTORY);
            if (xatcFactoryList != null) {
                for (int i = 0; i < xatcFactoryList.size(); i++) {
                    Element qcFactory = (Element)xatcFactoryList.get(i);
                    document.changeNodeOwner(qcFactory);
                    Node connectionFactory = XMLUtil.getFirstNodeUnder(XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.ADMINISTERED_OBJECTS), JMSConfigTagNames.CONNECTION_FACTORY);
                    connectionFactory.appendChild(qcFactory.cloneNode(true));
                }
            }
        }
        if (XMLUtil.hasImmediateElementChildFor(configElement, JMSConfigTagNames.XA_QUEUE_CONNECTION_FACTORY)) {
            List xaqcFactoryList = XMLUtil.getVectorOfImmediateChildNodes(configElement, JMSConfigTagNames.XA_QUEUE_CONNECTION_FACTORY);
            if (xaqcFactoryList != null) {
                for (int i = 0; i < xaqcFactoryList.size(); i++) {
                    Element qcFactory = (Element)xaqcFactoryList.get(i);
                    document.changeNodeOwner(qcFactory);
                    Node connectionFactory = XMLUtil.getFirstNodeUnder(XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.ADMINISTERED_OBJECTS), JMSConfigTagNames.CONNECTION_FACTORY);
                    connectionFactory.appendChild(qcFactory.cloneNode(true));
                }
            }
        }

    }

    /**
     * Returns null for any argument; this handler reads no properties back.
     */
    public Map getProperties(List persistentPropList) {
        return null;
    }

    /**
     * Must be called before updateDomWithProps, which reads both document and rootElement.
     */
    public void setXmlDocument(XmlDocument document) {
        this.document = document;
        rootElement = document.getDocumentElement();
    }

    public XmlDocument getXmlDocument() {
        return document;
    }

    /**
     * A write failure is raised to the caller as an unchecked exception wrapping the IOException.
     */
    public void save(File saveFile) {
        try {
            // XMLUtil wraps the current document, so only updates made before this call are
            // written.
            new XMLUtil(document).writeDocumentToFile(saveFile);
        } catch (IOException e) {
            throw new RuntimeException("Could not write JMS configuration to " + saveFile, e);
        }
    }

    /**
     * Updates DB config params.
     */
    private void updateDBParams() {
        // Without a data source name the method returns before touching the document, so a table
        // prefix given alone is ignored.
        String jmsDsName = dbInfo.getProperty(JMSConfigTagNames.DATA_SOURCE_NAME);
        if (jmsDsName == null) {  //Nothing to put.            
            return;
        }
        String jmsTableNamePrefix = dbInfo.getProperty(JMSConfigTagNames.JMS_TABLE_NAME_PREFIX);
        // Example: jms-db-params holding only data-source-name=jmsDS yields the prefix melnotec_.
        if (jmsTableNamePrefix == null) {
            jmsTableNamePrefix = JMSConfigTagNames.DEFAULT_TABLE_NAME_PREFIX;
        }
        // persistence-type gets the text db-store, the same string as the element name used below.
        XMLUtil.setTextFor(rootElement, JMSConfigTagNames.PERSISTENCE_TYPE, JMSConfigTagNames.DB_STORE);
        Element persistentStore =  XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.DB_STORE);
        // When no db-store exists, one is created under the first persistent-store element with
        // data-source-name and jms-table-name-prefix children. Otherwise those two children's
        // texts are overwritten in place.
        if(persistentStore == null)	{
        	Element parent = XMLUtil.getFirstNodeUnder(rootElement, JMSConfigTagNames.PERSISTENT_STORE);
        	Element  child = XMLUtil.createNode(rootElement, JMSConfigTagNames.DB_STORE);
        	XMLUtil.addNode(parent, child, null);
        	XMLUtil.addTextNode(child, JMSConfigTagNames.DATA_SOURCE_NAME, jmsDsName);
        	XMLUtil.addTextNode(child, JMSConfigTagNames.JMS_TABLE_NAME_PREFIX, jmsTableNamePrefix);        	
        }
        else	{
        	XMLUtil.setTextFor(persistentStore, JMSConfigTagNames.DATA_SOURCE_NAME, jmsDsName);
        	XMLUtil.setTextFor(persistentStore, JMSConfigTagNames.JMS_TABLE_NAME_PREFIX, jmsTableNamePrefix);
        }
    }

    /**
     * Is the current service config for JMS service?
     */
    private boolean isJMSServiceConfig() {
        // The match is exact and case-sensitive. A missing attribute or a value such as jmsservice
        // returns false, and the configuration section is then skipped.
        String serviceName = XMLUtil.getAttributeValueFor(configElement, NodeConstants.SERVICE_NAME);
        return (serviceName != null && serviceName.equals("JMSService"));
    }

}
