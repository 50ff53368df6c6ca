// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.xml.EjbBundleNode, here the writing of an ejb bundle as an EJB 2.0 ejb-jar.xml
// document.
package com.sun.enterprise.deployment.xml;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.sun.enterprise.deployment.ContainerTransaction;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.EjbEntityDescriptor;
import com.sun.enterprise.deployment.EjbMessageBeanDescriptor;
import com.sun.enterprise.deployment.EjbSessionDescriptor;
import com.sun.enterprise.deployment.FieldDescriptor;
import com.sun.enterprise.deployment.MethodDescriptor;
import com.sun.enterprise.deployment.MethodPermission;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.QueryDescriptor;
import com.sun.enterprise.deployment.RelationRoleDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;
import com.sun.enterprise.security.acl.Role;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static com.sun.enterprise.deployment.xml.NodeWriter.add;
import static com.sun.enterprise.deployment.xml.NodeWriter.optional;
import static com.sun.enterprise.deployment.xml.NodeWriter.text;

public class EjbBundleNode {

    public static final String PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN";
    public static final String SYSTEM_ID = "http://java.sun.com/dtd/ejb-jar_2_0.dtd";

    public static Document getDocument(EjbBundleDescriptor bundle) {
        Document document = NodeWriter.newDocument("ejb-jar", PUBLIC_ID, SYSTEM_ID);
        Element root = document.getDocumentElement();
        optional(root, "description", bundle.getDescription());
        optional(root, "display-name", bundle.getName());
        Element beans = add(root, "enterprise-beans");
        for (Iterator it = bundle.getEjbs().iterator(); it.hasNext();) {
            writeEjb(beans, (EjbDescriptor) it.next());
        }
        if (!bundle.getRelationships().isEmpty()) {
            Element relationships = add(root, "relationships");
            for (Iterator it = bundle.getRelationships().iterator(); it.hasNext();) {
                RelationshipDescriptor relationship = (RelationshipDescriptor) it.next();
                Element relation = add(relationships, "ejb-relation");
                optional(relation, "description", relationship.getDescription());
                optional(relation, "ejb-relation-name", relationship.getName());
                writeRole(relation, relationship.getSource());
                writeRole(relation, relationship.getSink());
            }
        }
        writeAssemblyDescriptor(root, bundle);
        optional(root, "ejb-client-jar", bundle.getEjbClientJarUri());
        return document;
    }

    private static void writeEjb(Element beans, EjbDescriptor ejb) {
        Element element = add(beans, ejb instanceof EjbSessionDescriptor ? "session"
                                     : ejb instanceof EjbEntityDescriptor ? "entity" : "message-driven");
        optional(element, "description", ejb.getDescription());
        text(element, "ejb-name", ejb.getName());
        if (!(ejb instanceof EjbMessageBeanDescriptor)) {
            optional(element, "home", ejb.getHomeClassName());
            optional(element, "remote", ejb.getRemoteClassName());
            optional(element, "local-home", ejb.getLocalHomeClassName());
            optional(element, "local", ejb.getLocalClassName());
        }
        text(element, "ejb-class", ejb.getEjbClassName());
        if (ejb instanceof EjbSessionDescriptor) {
            text(element, "session-type", ((EjbSessionDescriptor) ejb).isStateless() ? "Stateless" : "Stateful");
            text(element, "transaction-type", ejb.getTransactionType());
        } else if (ejb instanceof EjbEntityDescriptor) {
            EjbEntityDescriptor entity = (EjbEntityDescriptor) ejb;
            text(element, "persistence-type", entity.getPersistenceType());
            text(element, "prim-key-class", entity.getPrimaryKeyClassName());
            text(element, "reentrant", entity.isReentrant() ? "True" : "False");
            if (entity instanceof EjbCMPEntityDescriptor) {
                EjbCMPEntityDescriptor cmp = (EjbCMPEntityDescriptor) entity;
                text(element, "cmp-version", cmp.getCMPVersion());
                optional(element, "abstract-schema-name", cmp.getAbstractSchemaName());
                if (cmp.getPersistenceDescriptor() != null) {
                    for (Iterator it = sortedNames(cmp.getPersistenceDescriptor().getCMPFields()).iterator(); it.hasNext();) {
                        text(add(element, "cmp-field"), "field-name", it.next());
                    }
                }
                if (cmp.getPrimaryKeyFieldDesc() != null) {
                    text(element, "primkey-field", cmp.getPrimaryKeyFieldDesc().getName());
                }
            }
        } else {
            EjbMessageBeanDescriptor mdb = (EjbMessageBeanDescriptor) ejb;
            text(element, "transaction-type", ejb.getTransactionType());
            optional(element, "message-selector", mdb.getJmsMessageSelector());
            if (mdb.getJmsAcknowledgeMode() == 1) {
                text(element, "acknowledge-mode", "Auto-acknowledge");
            } else if (mdb.getJmsAcknowledgeMode() == 3) {
                text(element, "acknowledge-mode", "Dups-ok-acknowledge");
            }
            if (mdb.getDestinationType() != null) {
                Element destination = add(element, "message-driven-destination");
                text(destination, "destination-type", mdb.getDestinationType());
                if ("javax.jms.Topic".equals(mdb.getDestinationType())) {
                    text(destination, "subscription-durability", mdb.hasDurableSubscription() ? "Durable" : "NonDurable");
                }
            }
        }
        NodeWriter.envEntries(element, ejb.getEnvironmentProperties(), false);
        NodeWriter.ejbRefs(element, ejb.getEjbReferenceDescriptors(), false);
        NodeWriter.ejbRefs(element, ejb.getEjbReferenceDescriptors(), true);
        if (!(ejb instanceof EjbMessageBeanDescriptor)) {
            NodeWriter.securityRoleRefs(element, ejb.getRoleReferences());
        }
        if (ejb.getRunAsIdentity() != null) {
            text(add(add(element, "security-identity"), "run-as"), "role-name", ejb.getRunAsIdentity().getRoleName());
        }
        NodeWriter.resourceRefs(element, ejb.getResourceReferenceDescriptors());
        NodeWriter.resourceEnvRefs(element, ejb.getJmsDestinationReferenceDescriptors());
        if (ejb instanceof EjbCMPEntityDescriptor && ((EjbCMPEntityDescriptor) ejb).getPersistenceDescriptor() != null) {
            writeQueries(element, ((EjbCMPEntityDescriptor) ejb).getPersistenceDescriptor());
        }
    }

    /** The EJB QL queries; queries given by SQL only belong to the runtime descriptor. */
    private static void writeQueries(Element element, PersistenceDescriptor persistence) {
        for (Iterator it = persistence.getQueries().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            QueryDescriptor query = (QueryDescriptor) entry.getValue();
            if (query.getQuery() == null) {
                continue;
            }
            Method method = (Method) entry.getKey();
            Element queryElement = add(element, "query");
            optional(queryElement, "description", query.getDescription());
            Element queryMethod = add(queryElement, "query-method");
            text(queryMethod, "method-name", method.getName());
            Element params = add(queryMethod, "method-params");
            Class[] types = method.getParameterTypes();
            for (int i = 0; i < types.length; i++) {
                text(params, "method-param", MethodDescriptor.fixParamClassName(types[i].getName()));
            }
            optional(queryElement, "result-type-mapping", query.getReturnTypeMapping());
            text(queryElement, "ejb-ql", query.getQuery());
        }
    }

    private static void writeRole(Element relation, RelationRoleDescriptor role) {
        Element element = add(relation, "ejb-relationship-role");
        optional(element, "description", role.getDescription());
        optional(element, "ejb-relationship-role-name", role.getName());
        text(element, "multiplicity", role.getIsMany() ? "Many" : "One");
        if (role.getCascadeDelete()) {
            add(element, "cascade-delete");
        }
        text(add(element, "relationship-role-source"), "ejb-name",
             role.getPersistenceDescriptor().getParentDescriptor().getName());
        if (role.getCMRField() != null) {
            Element field = add(element, "cmr-field");
            text(field, "cmr-field-name", role.getCMRField());
            optional(field, "cmr-field-type", role.getCMRFieldType());
        }
    }

    private static void writeAssemblyDescriptor(Element root, EjbBundleDescriptor bundle) {
        Element assembly = root.getOwnerDocument().createElement("assembly-descriptor");
        for (Iterator it = bundle.getRoles().iterator(); it.hasNext();) {
            text(add(assembly, "security-role"), "role-name", ((Role) it.next()).getName());
        }
        List excluded = new ArrayList();
        for (Iterator beans = bundle.getEjbs().iterator(); beans.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) beans.next();
            for (Iterator it = ejb.getPermissionedMethodsByPermission().entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                MethodPermission permission = (MethodPermission) entry.getKey();
                if (permission.isExcluded()) {
                    for (Iterator methods = ((Set) entry.getValue()).iterator(); methods.hasNext();) {
                        excluded.add(new Object[] { ejb, methods.next() });
                    }
                    continue;
                }
                Element element = add(assembly, "method-permission");
                if (permission.isUnchecked()) {
                    add(element, "unchecked");
                } else {
                    text(element, "role-name", permission.getRole().getName());
                }
                for (Iterator methods = ((Set) entry.getValue()).iterator(); methods.hasNext();) {
                    writeMethod(element, ejb, (MethodDescriptor) methods.next());
                }
            }
        }
        for (Iterator beans = bundle.getEjbs().iterator(); beans.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) beans.next();
            if (!EjbDescriptor.CONTAINER_TRANSACTION_TYPE.equals(ejb.getTransactionType())) {
                continue;
            }
            // one container-transaction per attribute, its methods in a stable order
            Map byAttribute = new TreeMap();
            for (Iterator it = ejb.getMethodContainerTransactions().entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String attribute = ((ContainerTransaction) entry.getValue()).getTransactionAttribute();
                Map methods = (Map) byAttribute.get(attribute);
                if (methods == null) {
                    methods = new TreeMap();
                    byAttribute.put(attribute, methods);
                }
                methods.put(entry.getKey().toString(), entry.getKey());
            }
            for (Iterator it = byAttribute.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Element element = add(assembly, "container-transaction");
                for (Iterator methods = ((Map) entry.getValue()).values().iterator(); methods.hasNext();) {
                    writeMethod(element, ejb, (MethodDescriptor) methods.next());
                }
                text(element, "trans-attribute", entry.getKey());
            }
        }
        if (!excluded.isEmpty()) {
            Element element = add(assembly, "exclude-list");
            for (Iterator it = excluded.iterator(); it.hasNext();) {
                Object[] pair = (Object[]) it.next();
                writeMethod(element, (EjbDescriptor) pair[0], (MethodDescriptor) pair[1]);
            }
        }
        if (assembly.hasChildNodes()) {
            root.appendChild(assembly);
        }
    }

    private static void writeMethod(Element parent, EjbDescriptor ejb, MethodDescriptor method) {
        Element element = add(parent, "method");
        text(element, "ejb-name", ejb.getName());
        if (method.getEjbClassSymbol() != null && !MethodDescriptor.EJB_BEAN.equals(method.getEjbClassSymbol())) {
            text(element, "method-intf", method.getEjbClassSymbol());
        }
        text(element, "method-name", method.getName());
        if (method.getParameterClassNames() != null) {
            Element params = add(element, "method-params");
            String[] names = method.getParameterClassNames();
            for (int i = 0; i < names.length; i++) {
                text(params, "method-param", names[i]);
            }
        }
    }

    private static Set sortedNames(Set fields) {
        Set names = new TreeSet();
        for (Iterator it = fields.iterator(); it.hasNext();) {
            names.add(((FieldDescriptor) it.next()).getName());
        }
        return names;
    }
}
