// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.xml.WebBundleNode, here the writing of a web bundle as a Servlet 2.3 web.xml
// document.
package com.sun.enterprise.deployment.xml;

import java.util.Iterator;
import java.util.List;

import com.sun.enterprise.deployment.AppListenerDescriptorImpl;
import com.sun.enterprise.deployment.EnvironmentProperty;
import com.sun.enterprise.deployment.ErrorPageDescriptorImpl;
import com.sun.enterprise.deployment.JspDescriptorImpl;
import com.sun.enterprise.deployment.LoginConfigurationImpl;
import com.sun.enterprise.deployment.MimeMappingDescriptor;
import com.sun.enterprise.deployment.SecurityConstraintImpl;
import com.sun.enterprise.deployment.SecurityRoleDescriptor;
import com.sun.enterprise.deployment.ServletDescriptorImpl;
import com.sun.enterprise.deployment.ServletFilterDescriptor;
import com.sun.enterprise.deployment.ServletFilterMappingDescriptor;
import com.sun.enterprise.deployment.TagLibConfigurationDescriptor;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sun.enterprise.deployment.WebComponentDescriptorImpl;
import com.sun.enterprise.deployment.WebResourceCollectionImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static com.sun.enterprise.deployment.xml.NodeWriter.add;
import static com.sun.enterprise.deployment.xml.NodeWriter.optional;
import static com.sun.enterprise.deployment.xml.NodeWriter.text;

/**
 * Builds a web.xml DOM tree from a WebBundleDescriptor in one static pass, declaring the document
 * with the Servlet 2.3 identifiers held in PUBLIC_ID and SYSTEM_ID. getDocument appends the
 * web-app children in the sequence that the Servlet 2.3 DTD's content model requires, so moving a
 * block changes whether the output is valid against that DTD. The web components are walked twice,
 * first for the servlet elements and then for one servlet-mapping per URL pattern, because all
 * servlets must come before any mapping. A component that is a JspDescriptorImpl gets jsp-file,
 * and any other component is cast to ServletDescriptorImpl for servlet-class. params serves
 * context parameters and filter and servlet init-params alike, writing each EnvironmentProperty's
 * name, value and description in the DTD's order.
 */
public class WebBundleNode {

    public static final String PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN";
    public static final String SYSTEM_ID = "http://java.sun.com/dtd/web-app_2_3.dtd";

    public static Document getDocument(WebBundleDescriptor web) {
        Document document = NodeWriter.newDocument("web-app", PUBLIC_ID, SYSTEM_ID);
        Element root = document.getDocumentElement();
        NodeWriter.icon(root, web.getSmallIconUri(), web.getLargeIconUri());
        optional(root, "display-name", web.getName());
        optional(root, "description", web.getDescription());
        if (web.isDistributable()) {
            add(root, "distributable");
        }
        params(root, "context-param", web.getContextParameters());
        for (Iterator it = web.getServletFilters().iterator(); it.hasNext();) {
            ServletFilterDescriptor filter = (ServletFilterDescriptor) it.next();
            Element element = add(root, "filter");
            NodeWriter.icon(element, filter.getSmallIconUri(), filter.getLargeIconUri());
            text(element, "filter-name", filter.getName());
            optional(element, "display-name", filter.getDisplayName());
            optional(element, "description", filter.getDescription());
            text(element, "filter-class", filter.getClassName());
            params(element, "init-param", filter.getInitializationParameters());
        }
        for (Iterator it = web.getServletFilterMappings().iterator(); it.hasNext();) {
            ServletFilterMappingDescriptor mapping = (ServletFilterMappingDescriptor) it.next();
            Element element = add(root, "filter-mapping");
            text(element, "filter-name", mapping.getName());
            text(element, "Servlet".equals(mapping.getTargetType()) ? "servlet-name" : "url-pattern", mapping.getTarget());
        }
        for (Iterator it = web.getAppListenerDescriptors().iterator(); it.hasNext();) {
            text(add(root, "listener"), "listener-class", ((AppListenerDescriptorImpl) it.next()).getListener());
        }
        for (Iterator it = web.getWebComponentDescriptors().iterator(); it.hasNext();) {
            WebComponentDescriptorImpl component = (WebComponentDescriptorImpl) it.next();
            Element element = add(root, "servlet");
            NodeWriter.icon(element, component.getSmallIconUri(), component.getLargeIconUri());
            text(element, "servlet-name", component.getCanonicalName());
            optional(element, "display-name", component.getName());
            optional(element, "description", component.getDescription());
            if (component instanceof JspDescriptorImpl) {
                text(element, "jsp-file", ((JspDescriptorImpl) component).getJspFileName());
            } else {
                text(element, "servlet-class", ((ServletDescriptorImpl) component).getClassName());
            }
            params(element, "init-param", component.getInitializationParameters());
            optional(element, "load-on-startup", component.getLoadOnStartUp());
            if (component.getRunAsIdentity() != null) {
                text(add(element, "run-as"), "role-name", component.getRunAsIdentity().getRoleName());
            }
            NodeWriter.securityRoleRefs(element, component.getSecurityRoleReferences());
        }
        for (Iterator it = web.getWebComponentDescriptors().iterator(); it.hasNext();) {
            WebComponentDescriptorImpl component = (WebComponentDescriptorImpl) it.next();
            for (Iterator patterns = component.getUrlPatterns().iterator(); patterns.hasNext();) {
                Element element = add(root, "servlet-mapping");
                text(element, "servlet-name", component.getCanonicalName());
                text(element, "url-pattern", patterns.next());
            }
        }
        if (web.getSessionTimeout() != null) {
            text(add(root, "session-config"), "session-timeout", web.getSessionTimeout());
        }
        for (Iterator it = web.getMimeMappings().iterator(); it.hasNext();) {
            MimeMappingDescriptor mapping = (MimeMappingDescriptor) it.next();
            Element element = add(root, "mime-mapping");
            text(element, "extension", mapping.getExtension());
            text(element, "mime-type", mapping.getMimeType());
        }
        if (!web.getWelcomeFiles().isEmpty()) {
            Element list = add(root, "welcome-file-list");
            for (Iterator it = web.getWelcomeFiles().iterator(); it.hasNext();) {
                text(list, "welcome-file", it.next());
            }
        }
        for (Iterator it = web.getErrorPageDescriptors().iterator(); it.hasNext();) {
            ErrorPageDescriptorImpl page = (ErrorPageDescriptorImpl) it.next();
            Element element = add(root, "error-page");
            if (page.getExceptionType() != null) {
                text(element, "exception-type", page.getExceptionType());
            } else {
                text(element, "error-code", page.getErrorCode());
            }
            text(element, "location", page.getLocation());
        }
        for (Iterator it = web.getTagLibConfigs().iterator(); it.hasNext();) {
            TagLibConfigurationDescriptor tagLib = (TagLibConfigurationDescriptor) it.next();
            Element element = add(root, "taglib");
            text(element, "taglib-uri", tagLib.getTagLibUri());
            text(element, "taglib-location", tagLib.getTagLibLocation());
        }
        NodeWriter.resourceEnvRefs(root, web.getJmsDestinationReferenceDescriptors());
        NodeWriter.resourceRefs(root, web.getResourceReferenceDescriptors());
        for (Iterator it = web.getSecurityConstraints().iterator(); it.hasNext();) {
            SecurityConstraintImpl constraint = (SecurityConstraintImpl) it.next();
            Element element = add(root, "security-constraint");
            for (Iterator collections = constraint.getWebResourceCollections().iterator(); collections.hasNext();) {
                WebResourceCollectionImpl collection = (WebResourceCollectionImpl) collections.next();
                Element collectionElement = add(element, "web-resource-collection");
                text(collectionElement, "web-resource-name", collection.getName());
                optional(collectionElement, "description", collection.getDescription());
                for (Iterator patterns = collection.getUrlPatterns().iterator(); patterns.hasNext();) {
                    text(collectionElement, "url-pattern", patterns.next());
                }
                for (Iterator methods = collection.getHttpMethods().iterator(); methods.hasNext();) {
                    text(collectionElement, "http-method", methods.next());
                }
            }
            if (constraint.getAuthorizationConstraint() != null) {
                Element auth = add(element, "auth-constraint");
                for (Iterator roles = constraint.getAuthorizationConstraint().getSecurityRoles().iterator(); roles.hasNext();) {
                    text(auth, "role-name", ((SecurityRoleDescriptor) roles.next()).getName());
                }
            }
            if (constraint.getUserDataConstraint() != null) {
                text(add(element, "user-data-constraint"), "transport-guarantee",
                     constraint.getUserDataConstraint().getTransportGuarantee());
            }
        }
        LoginConfigurationImpl login = web.getLoginConfiguration();
        if (login != null) {
            Element element = add(root, "login-config");
            optional(element, "auth-method", login.getAuthenticationMethod());
            optional(element, "realm-name", login.getRealmName());
            if (login.getFormLoginPage() != null || login.getFormErrorPage() != null) {
                Element form = add(element, "form-login-config");
                text(form, "form-login-page", login.getFormLoginPage());
                text(form, "form-error-page", login.getFormErrorPage());
            }
        }
        for (Iterator it = web.getSecurityRoles().iterator(); it.hasNext();) {
            SecurityRoleDescriptor role = (SecurityRoleDescriptor) it.next();
            Element element = add(root, "security-role");
            optional(element, "description", role.getDescription());
            text(element, "role-name", role.getName());
        }
        NodeWriter.envEntries(root, web.getEnvironmentEntries(), true);
        NodeWriter.ejbRefs(root, web.getEjbReferenceDescriptors(), false);
        NodeWriter.ejbRefs(root, web.getEjbReferenceDescriptors(), true);
        return document;
    }

    private static void params(Element parent, String name, List parameters) {
        for (Iterator it = parameters.iterator(); it.hasNext();) {
            EnvironmentProperty parameter = (EnvironmentProperty) it.next();
            Element element = add(parent, name);
            text(element, "param-name", parameter.getName());
            text(element, "param-value", parameter.getValue());
            optional(element, "description", parameter.getDescription());
        }
    }
}
