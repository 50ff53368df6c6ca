// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.xml.ApplicationNode, here the writing of an application of ejb bundles as a J2EE
// 1.3 application.xml document.
package com.sun.enterprise.deployment.xml;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.security.acl.Role;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApplicationNode {

    public static final String PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN";
    public static final String SYSTEM_ID = "http://java.sun.com/dtd/application_1_3.dtd";

    public static Document getDocument(Application application) {
        Document document = NodeWriter.newDocument("application", PUBLIC_ID, SYSTEM_ID);
        Element root = document.getDocumentElement();
        NodeWriter.text(root, "display-name", application.getName());
        NodeWriter.optional(root, "description", application.getDescription());
        Set roles = new LinkedHashSet();
        for (Iterator it = application.getEjbBundleDescriptors().iterator(); it.hasNext();) {
            EjbBundleDescriptor bundle = (EjbBundleDescriptor) it.next();
            NodeWriter.text(NodeWriter.add(root, "module"), "ejb", bundle.getArchivist().getArchiveUri());
            roles.addAll(bundle.getRoles());
        }
        for (Iterator it = roles.iterator(); it.hasNext();) {
            NodeWriter.text(NodeWriter.add(root, "security-role"), "role-name", ((Role) it.next()).getName());
        }
        return document;
    }
}
