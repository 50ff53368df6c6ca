// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// the DOM building the descriptor nodes share: documents with a DOCTYPE, text elements, and the reference elements
// (env-entry, ejb-ref, resource-ref, resource-env-ref, security-role-ref) that ejb-jar, web.xml and
// application-client.xml have in common, plus their runtime counterparts (JNDI names, principals).
package com.sun.enterprise.deployment.xml;

import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.sun.enterprise.deployment.EjbAbstractDescriptor;
import com.sun.enterprise.deployment.EjbReferenceDescriptor;
import com.sun.enterprise.deployment.EnvironmentProperty;
import com.sun.enterprise.deployment.JmsDestinationReferenceDescriptor;
import com.sun.enterprise.deployment.MailConfiguration;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.deployment.RoleReference;
import com.sun.enterprise.resource.ResourcePrincipal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class NodeWriter {

    /** A document whose root element is named root; with a DOCTYPE when publicId is given. */
    static Document newDocument(String root, String publicId, String systemId) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder();
            if (publicId == null) {
                Document document = builder.newDocument();
                document.appendChild(document.createElement(root));
                return document;
            }
            return builder.getDOMImplementation().createDocument(null, root,
                builder.getDOMImplementation().createDocumentType(root, publicId, systemId));
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    static Element add(Element parent, String name) {
        Element element = parent.getOwnerDocument().createElement(name);
        parent.appendChild(element);
        return element;
    }

    /** An element holding the text; "" for null (for elements the DTD requires). */
    static Element text(Element parent, String name, Object text) {
        Element element = add(parent, name);
        element.appendChild(parent.getOwnerDocument().createTextNode(text == null ? "" : text.toString()));
        return element;
    }

    /** An element holding the text, left out when there is none. */
    static void optional(Element parent, String name, Object text) {
        if (text != null && !"".equals(text.toString())) {
            text(parent, name, text);
        }
    }

    /** The attribute, left out when there is no value. */
    static void attribute(Element element, String name, Object value) {
        if (value != null) {
            element.setAttribute(name, value.toString());
        }
    }

    static void icon(Element parent, String small, String large) {
        if (small != null || large != null) {
            Element icon = add(parent, "icon");
            optional(icon, "small-icon", small);
            optional(icon, "large-icon", large);
        }
    }

    /** env-entry elements; web.xml 2.3 puts the value before the type. */
    static void envEntries(Element parent, List entries, boolean valueFirst) {
        for (Iterator it = entries.iterator(); it.hasNext();) {
            EnvironmentProperty entry = (EnvironmentProperty) it.next();
            Element element = add(parent, "env-entry");
            optional(element, "description", entry.getDescription());
            text(element, "env-entry-name", entry.getName());
            String type = entry.getType() != null ? entry.getType() : "java.lang.String";
            if (!valueFirst) {
                text(element, "env-entry-type", type);
            }
            if (entry.getValue() != null) {
                text(element, "env-entry-value", entry.getValue());
            }
            if (valueFirst) {
                text(element, "env-entry-type", type);
            }
        }
    }

    /** ejb-ref elements, or ejb-local-ref elements for the local references. */
    static void ejbRefs(Element parent, List references, boolean local) {
        for (Iterator it = references.iterator(); it.hasNext();) {
            EjbReferenceDescriptor reference = (EjbReferenceDescriptor) it.next();
            if (reference.isLocal() != local) {
                continue;
            }
            EjbAbstractDescriptor ejb = reference.getEjbDescriptor();
            Element element = add(parent, local ? "ejb-local-ref" : "ejb-ref");
            optional(element, "description", reference.getDescription());
            text(element, "ejb-ref-name", reference.getName());
            text(element, "ejb-ref-type", ejb.getType());
            if (local) {
                text(element, "local-home", ejb.getLocalHomeClassName());
                text(element, "local", ejb.getLocalClassName());
            } else {
                text(element, "home", ejb.getHomeClassName());
                text(element, "remote", ejb.getRemoteClassName());
            }
            optional(element, "ejb-link", reference.getLinkName());
        }
    }

    static void resourceRefs(Element parent, List references) {
        for (Iterator it = references.iterator(); it.hasNext();) {
            ResourceReferenceDescriptor reference = (ResourceReferenceDescriptor) it.next();
            Element element = add(parent, "resource-ref");
            optional(element, "description", reference.getDescription());
            text(element, "res-ref-name", reference.getName());
            text(element, "res-type", reference.getType());
            text(element, "res-auth", reference.getAuthorization());
        }
    }

    static void resourceEnvRefs(Element parent, List references) {
        for (Iterator it = references.iterator(); it.hasNext();) {
            JmsDestinationReferenceDescriptor reference = (JmsDestinationReferenceDescriptor) it.next();
            Element element = add(parent, "resource-env-ref");
            optional(element, "description", reference.getDescription());
            text(element, "resource-env-ref-name", reference.getName());
            text(element, "resource-env-ref-type", reference.getRefType());
        }
    }

    static void securityRoleRefs(Element parent, List references) {
        for (Iterator it = references.iterator(); it.hasNext();) {
            RoleReference reference = (RoleReference) it.next();
            Element element = add(parent, "security-role-ref");
            optional(element, "description", reference.getDescription());
            text(element, "role-name", reference.getName());
            optional(element, "role-link", reference.getValue());
        }
    }

    /** The runtime side of the references: JNDI names, default principals and mail configurations. */
    static void runtimeReferences(Element parent, List resourceRefs, List ejbRefs, List resourceEnvRefs) {
        for (Iterator it = resourceRefs.iterator(); it.hasNext();) {
            ResourceReferenceDescriptor reference = (ResourceReferenceDescriptor) it.next();
            Element element = add(parent, "resource-ref");
            attribute(element, "name", reference.getName());
            attribute(element, "jndi-name", reference.getJndiName());
            principal(element, reference.getResourcePrincipal());
            MailConfiguration mail = reference.getMailConfiguration();
            if (mail != null) {
                Element mailElement = add(element, "mail-configuration");
                attribute(mailElement, "user", mail.getUsername());
                attribute(mailElement, "from", mail.getMailFrom());
                attribute(mailElement, "host", mail.getMailHost());
            }
        }
        for (Iterator it = ejbRefs.iterator(); it.hasNext();) {
            EjbReferenceDescriptor reference = (EjbReferenceDescriptor) it.next();
            Element element = add(parent, "ejb-ref");
            attribute(element, "name", reference.getName());
            attribute(element, "jndi-name", reference.getJndiName());
        }
        for (Iterator it = resourceEnvRefs.iterator(); it.hasNext();) {
            JmsDestinationReferenceDescriptor reference = (JmsDestinationReferenceDescriptor) it.next();
            Element element = add(parent, "resource-env-ref");
            attribute(element, "name", reference.getName());
            attribute(element, "jndi-name", reference.getJndiName());
        }
    }

    static void principal(Element parent, ResourcePrincipal principal) {
        if (principal != null) {
            Element element = add(parent, "default-resource-principal");
            attribute(element, "name", principal.getName());
            attribute(element, "password", principal.getPassword());
        }
    }
}
