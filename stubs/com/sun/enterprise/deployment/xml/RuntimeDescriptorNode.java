// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.xml.RuntimeDescriptorNode, here the writing of what an application's deployment
// needs beyond the standard descriptors (root "runtime-descriptor", no DTD): the users and groups of each role,
// bean and web JNDI names, reference JNDI names with default principals and mail configurations, run-as
// principals, IOR security, message bean connection settings, CMP resources, SQL and remote CMP 1.1 beans.
package com.sun.enterprise.deployment.xml;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.EjbExternalEntityDescriptor;
import com.sun.enterprise.deployment.EjbIORConfigurationDescriptor;
import com.sun.enterprise.deployment.EjbMessageBeanDescriptor;
import com.sun.enterprise.deployment.FieldDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.QueryDescriptor;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sun.enterprise.deployment.WebComponentDescriptorImpl;
import com.sun.enterprise.security.acl.Group;
import com.sun.enterprise.security.acl.Role;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static com.sun.enterprise.deployment.xml.NodeWriter.add;
import static com.sun.enterprise.deployment.xml.NodeWriter.attribute;

/**
 * Builds the runtime descriptor as a DOM tree by walking the Application from the top down:
 * getDocument writes the role mapping, then one enterprise-beans element per EJB bundle through
 * writeEjbBundle, then one web element per web bundle, and returns the document for the caller to
 * write out. writeEjbBundle adds each bean's attributes, IOR settings and reference JNDI names. It
 * passes CMP entity beans that have a persistence descriptor to writePersistence, which turns each
 * query's Method key into a name(type,...) signature through MethodDescriptor.fixParamClassName.
 * The methods are static and share no state, and every element goes through NodeWriter, so child
 * order follows the iteration order of the descriptor collections. A servlet appears under web
 * only when it has a run-as identity, and a role member is written as group only when it is a
 * Group.
 */
public class RuntimeDescriptorNode {

    public static Document getDocument(Application application) {
        Document document = NodeWriter.newDocument("runtime-descriptor", null, null);
        Element root = document.getDocumentElement();
        attribute(root, "application", application.getName());
        Element mapping = add(root, "role-mapping");
        for (Iterator roles = application.getRoleMapper().getRoles().iterator(); roles.hasNext();) {
            Role role = (Role) roles.next();
            Element roleElement = add(mapping, "role");
            attribute(roleElement, "name", role.getName());
            for (Iterator it = application.getRoleMapper().getPrincipalsAssignedTo(role).iterator(); it.hasNext();) {
                java.security.Principal principal = (java.security.Principal) it.next();
                attribute(add(roleElement, principal instanceof Group ? "group" : "principal"), "name", principal.getName());
            }
        }
        for (Iterator bundles = application.getEjbBundleDescriptors().iterator(); bundles.hasNext();) {
            writeEjbBundle(root, (EjbBundleDescriptor) bundles.next());
        }
        for (Iterator bundles = application.getWebBundleDescriptors().iterator(); bundles.hasNext();) {
            WebBundleDescriptor web = (WebBundleDescriptor) bundles.next();
            Element element = add(root, "web");
            attribute(element, "name", web.getName());
            attribute(element, "context-root", web.getContextRoot());
            for (Iterator it = web.getWebComponentDescriptors().iterator(); it.hasNext();) {
                WebComponentDescriptorImpl component = (WebComponentDescriptorImpl) it.next();
                if (component.getRunAsIdentity() != null) {
                    Element servlet = add(element, "servlet");
                    attribute(servlet, "name", component.getCanonicalName());
                    attribute(servlet, "run-as-principal", component.getRunAsIdentity().getPrincipal());
                }
            }
            NodeWriter.runtimeReferences(element, web.getResourceReferenceDescriptors(),
                                         web.getEjbReferenceDescriptors(),
                                         web.getJmsDestinationReferenceDescriptors());
        }
        return document;
    }

    private static void writeEjbBundle(Element root, EjbBundleDescriptor bundle) {
        Element element = add(root, "enterprise-beans");
        attribute(element, "archive-uri", bundle.getArchivist().getArchiveUri());
        ResourceReferenceDescriptor cmpResource = bundle.getCMPResourceReference();
        if (cmpResource != null) {
            Element resource = add(element, "cmp-resource");
            attribute(resource, "jndi-name", cmpResource.getJndiName());
            NodeWriter.principal(resource, cmpResource.getResourcePrincipal());
        }
        for (Iterator beans = bundle.getEjbs().iterator(); beans.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) beans.next();
            Element ejbElement = add(element, "ejb");
            attribute(ejbElement, "name", ejb.getName());
            attribute(ejbElement, "jndi-name", ejb.getJndiName());
            if (ejb.getRunAsIdentity() != null) {
                attribute(ejbElement, "run-as-principal", ejb.getRunAsIdentity().getPrincipal());
            }
            if (ejb instanceof EjbMessageBeanDescriptor) {
                EjbMessageBeanDescriptor mdb = (EjbMessageBeanDescriptor) ejb;
                attribute(ejbElement, "mdb-connection-factory", mdb.getConnectionFactoryName());
                attribute(ejbElement, "jms-client-id", mdb.getJmsClientID());
                attribute(ejbElement, "durable-subscription-name", mdb.getDurableSubscriptionName());
            }
            for (Iterator it = ejb.getIORConfigurationDescriptors().iterator(); it.hasNext();) {
                EjbIORConfigurationDescriptor ior = (EjbIORConfigurationDescriptor) it.next();
                Element iorElement = add(ejbElement, "ior-security-config");
                attribute(iorElement, "integrity", ior.getIntegrity());
                attribute(iorElement, "confidentiality", ior.getConfidentiality());
                attribute(iorElement, "establish-trust-in-target", ior.getEstablishTrustInTarget());
                attribute(iorElement, "establish-trust-in-client", ior.getEstablishTrustInClient());
                attribute(iorElement, "auth-method", ior.getAuthenticationMethod());
                attribute(iorElement, "realm", ior.getRealmName());
                attribute(iorElement, "auth-method-required", String.valueOf(ior.isAuthMethodRequired()));
                attribute(iorElement, "caller-propagation", ior.getCallerPropagation());
            }
            NodeWriter.runtimeReferences(ejbElement, ejb.getResourceReferenceDescriptors(),
                                         ejb.getEjbReferenceDescriptors(),
                                         ejb.getJmsDestinationReferenceDescriptors());
            if (ejb instanceof EjbCMPEntityDescriptor && ((EjbCMPEntityDescriptor) ejb).getPersistenceDescriptor() != null) {
                writePersistence(ejbElement, ((EjbCMPEntityDescriptor) ejb).getPersistenceDescriptor());
            }
        }
        for (Iterator it = bundle.getRemoteEntities().iterator(); it.hasNext();) {
            EjbExternalEntityDescriptor remote = (EjbExternalEntityDescriptor) it.next();
            Element remoteElement = add(element, "remote-entity");
            attribute(remoteElement, "name", remote.getName());
            attribute(remoteElement, "home", remote.getHomeClassName());
            attribute(remoteElement, "remote", remote.getRemoteClassName());
            attribute(remoteElement, "jndi-name", remote.getJndiName());
            attribute(remoteElement, "link", remote.getLinkName());
        }
    }

    private static void writePersistence(Element ejbElement, PersistenceDescriptor persistence) {
        Element element = add(ejbElement, "persistence");
        attribute(element, "create-table-on-deployment", persistence.getCreateTableOnDeployment());
        attribute(element, "delete-table-on-undeployment", persistence.getDeleteTableOnUndeployment());
        for (Iterator it = persistence.getPkeyFields().iterator(); it.hasNext();) {
            attribute(add(element, "pk-field"), "name", ((FieldDescriptor) it.next()).getName());
        }
        for (Iterator it = persistence.getSqlStatements().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Element sql = NodeWriter.text(element, "sql-statement", entry.getValue());
            attribute(sql, "operation", entry.getKey());
        }
        for (Iterator it = persistence.getQueries().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            QueryDescriptor query = (QueryDescriptor) entry.getValue();
            if (query.getSQL() != null) {
                Element sql = NodeWriter.text(element, "query", query.getSQL());
                Method method = (Method) entry.getKey();
                StringBuffer signature = new StringBuffer(method.getName()).append('(');
                Class[] types = method.getParameterTypes();
                for (int i = 0; i < types.length; i++) {
                    signature.append(i > 0 ? "," : "").append(com.sun.enterprise.deployment.MethodDescriptor.fixParamClassName(types[i].getName()));
                }
                attribute(sql, "method", signature.append(')'));
            }
        }
    }
}
