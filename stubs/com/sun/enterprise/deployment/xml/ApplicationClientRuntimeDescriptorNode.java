// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.xml.ApplicationClientRuntimeDescriptorNode, here the writing of what an
// application client's deployment needs beyond application-client.xml: the JNDI names, default principals and mail
// configurations of its references (root "runtime-descriptor", no DTD).
package com.sun.enterprise.deployment.xml;

import com.sun.enterprise.deployment.ApplicationClientDescriptor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApplicationClientRuntimeDescriptorNode {

    public static Document getDocument(ApplicationClientDescriptor client) {
        Document document = NodeWriter.newDocument("runtime-descriptor", null, null);
        Element root = NodeWriter.add(document.getDocumentElement(), "application-client");
        NodeWriter.attribute(root, "name", client.getName());
        NodeWriter.runtimeReferences(root, client.getResourceReferenceDescriptors(),
                                     client.getEjbReferenceDescriptors(),
                                     client.getJmsDestinationReferenceDescriptors());
        return document;
    }
}
