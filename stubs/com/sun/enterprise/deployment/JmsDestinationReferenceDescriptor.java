// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.JmsDestinationReferenceDescriptor, a resource-env-ref to a JMS destination.
package com.sun.enterprise.deployment;

public class JmsDestinationReferenceDescriptor extends Descriptor {

    private final String refType;
    private String jndiName;

    public JmsDestinationReferenceDescriptor(String name, String description, String refType) {
        super(name, description);
        this.refType = refType;
    }

    public String getRefType() {
        return refType;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public String getJndiName() {
        return jndiName;
    }
}
