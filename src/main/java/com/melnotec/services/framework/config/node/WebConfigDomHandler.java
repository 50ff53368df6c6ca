/*
 * Applies fixed web-module settings to a configuration DOM. After setXmlDocument supplies the
 * document and caches its root element, updateDomWithProps turns on the request dispatcher's load
 * balancer and turns off caching, editing the document in place. save writes the document to a
 * file and rethrows an IOException as a RuntimeException.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class WebConfigDomHandler implements DOMHandler {
    private Element rootElement = null;
    private XmlDocument document;

    public WebConfigDomHandler() {
        document = null;        
    }

    /**
     * The properties map is not read, and null is returned; the edits are visible only through
     * getXmlDocument.
     */
    public XmlDocument updateDomWithProps(Map properties) {                
        // enable load balancer for web.
        enableLoadBalancer();
        // disable dynamic caching for web.
        disableDynamicCaching();
        return null;
    }

    public Map getProperties(List names) {
        return null;
    }

    public void setXmlDocument(XmlDocument doc) {
        document = doc;
        // The root is cached here, so doc must not be null, and a later change of document needs
        // another call.
        rootElement = document.getDocumentElement();
    }

    public XmlDocument getXmlDocument() {
        return document;
    }

    // loadbalancer related.
    private void enableLoadBalancer() {
        Element dispatcher = XMLUtil.getFirstNodeUnder(rootElement, WebConfigTagNames.DISPATCHR_NODE);
        // A missing request-dispatcher element is created, so the two values below always have an
        // element to go on.
        if (dispatcher == null) {
            dispatcher = XMLUtil.addNode(rootElement, WebConfigTagNames.DISPATCHR_NODE);
        }
        XMLUtil.setValueOf(dispatcher, WebConfigTagNames.DISPATCHR_NODE, WebConfigTagNames.LB_ENABLED, WebConfigTagNames.TRUE);
        XMLUtil.setValueOf(dispatcher, WebConfigTagNames.DISPATCHR_NODE, WebConfigTagNames.NAME, WebConfigTagNames.WEB_LB_CONFIG);
    }
    
    // disable dynamic web content caching for web module.
    private void disableDynamicCaching() {
        Element caching = XMLUtil.getFirstNodeUnder(rootElement, WebConfigTagNames.CACHING);
        // Unlike the dispatcher, an absent caching element is not created, and nothing changes.
        if (caching == null) return;
        XMLUtil.setValueOf(caching, WebConfigTagNames.CACHING, WebConfigTagNames.CACHE_ENABLED, WebConfigTagNames.FALSE);
    }

	public void save(File configFile){
		try{
		  new XMLUtil(document).writeDocumentToFile(configFile);
		}catch(IOException ie){
		  throw new RuntimeException(ie);
		}
	}
}
