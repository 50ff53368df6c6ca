// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.ResourceReferenceDescriptor, a resource-ref with its JNDI name, default principal
// and mail configuration.
package com.sun.enterprise.deployment;

import com.sun.enterprise.resource.ResourcePrincipal;

/**
 * Holds a resource-ref's type, JNDI name, authorization, default principal and mail configuration;
 * authorization starts as "Container" and the others are null unless given.
 */
public class ResourceReferenceDescriptor extends Descriptor {

    public static final String CONTAINER_AUTHORIZATION = "Container";

    private String type;
    private String jndiName;
    private String authorization = CONTAINER_AUTHORIZATION;
    private ResourcePrincipal resourcePrincipal;
    private MailConfiguration mailConfiguration;

    public ResourceReferenceDescriptor() {
    }

    public ResourceReferenceDescriptor(String name, String description, String type) {
        super(name, description);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setResourcePrincipal(ResourcePrincipal resourcePrincipal) {
        this.resourcePrincipal = resourcePrincipal;
    }

    public ResourcePrincipal getResourcePrincipal() {
        return resourcePrincipal;
    }

    public void setMailConfiguration(MailConfiguration mailConfiguration) {
        this.mailConfiguration = mailConfiguration;
    }

    public MailConfiguration getMailConfiguration() {
        return mailConfiguration;
    }
}
