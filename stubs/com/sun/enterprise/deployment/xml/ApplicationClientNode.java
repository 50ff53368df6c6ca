// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.xml.ApplicationClientNode, here the writing of an application client as a J2EE 1.3
// application-client.xml document.
package com.sun.enterprise.deployment.xml;

import com.sun.enterprise.deployment.ApplicationClientDescriptor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApplicationClientNode {

    public static final String PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.3//EN";
    public static final String SYSTEM_ID = "http://java.sun.com/dtd/application-client_1_3.dtd";

    public static Document getDocument(ApplicationClientDescriptor client) {
        Document document = NodeWriter.newDocument("application-client", PUBLIC_ID, SYSTEM_ID);
        Element root = document.getDocumentElement();
        NodeWriter.text(root, "display-name", client.getName());
        NodeWriter.optional(root, "description", client.getDescription());
        NodeWriter.envEntries(root, client.getEnvironmentProperties(), false);
        NodeWriter.ejbRefs(root, client.getEjbReferenceDescriptors(), false);
        NodeWriter.resourceRefs(root, client.getResourceReferenceDescriptors());
        NodeWriter.resourceEnvRefs(root, client.getJmsDestinationReferenceDescriptors());
        NodeWriter.optional(root, "callback-handler", client.getCallbackHandler());
        return document;
    }
}
