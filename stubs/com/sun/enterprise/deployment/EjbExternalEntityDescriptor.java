// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbExternalEntityDescriptor, a remote CMP 1.1 entity bean, optionally linked to an
// entity bean of the bundle.
package com.sun.enterprise.deployment;

public class EjbExternalEntityDescriptor extends EjbExternalDescriptor {

    private EjbEntityDescriptor entityDesc;

    public EjbExternalEntityDescriptor() {
        setType(EjbEntityDescriptor.TYPE);
    }

    public void setEntityDesc(EjbEntityDescriptor entityDesc) {
        this.entityDesc = entityDesc;
    }
}
