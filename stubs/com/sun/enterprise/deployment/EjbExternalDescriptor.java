// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbExternalDescriptor, a bean outside the bundle that a reference names.
package com.sun.enterprise.deployment;

public class EjbExternalDescriptor extends EjbAbstractDescriptor {

    private String type;
    private String linkName;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkName() {
        return linkName;
    }
}
