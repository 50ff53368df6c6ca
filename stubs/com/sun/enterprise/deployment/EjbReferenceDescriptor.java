// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbReferenceDescriptor, an ejb-ref or ejb-local-ref to a bean of the bundle or an
// external one.
package com.sun.enterprise.deployment;

public class EjbReferenceDescriptor extends Descriptor {

    private final EjbAbstractDescriptor ejbDescriptor;
    private final boolean isLocal;
    private String jndiName;

    public EjbReferenceDescriptor(String name, String description, EjbAbstractDescriptor ejbDescriptor) {
        this(name, description, ejbDescriptor, false);
    }

    public EjbReferenceDescriptor(String name, String description, EjbAbstractDescriptor ejbDescriptor,
                                  boolean isLocal) {
        super(name, description);
        this.ejbDescriptor = ejbDescriptor;
        this.isLocal = isLocal;
    }

    public EjbAbstractDescriptor getEjbDescriptor() {
        return ejbDescriptor;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /** The bean linked to: a bean of the bundle by its name, an external one by its link name. */
    public String getLinkName() {
        if (ejbDescriptor instanceof EjbExternalDescriptor) {
            return ((EjbExternalDescriptor) ejbDescriptor).getLinkName();
        }
        return ejbDescriptor.getName();
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    /** The reference's own JNDI name, else that of the bean referred to. */
    public String getJndiName() {
        return jndiName != null ? jndiName : ejbDescriptor.getJndiName();
    }

    public String toString() {
        return "ejb reference " + getName() + " to " + ejbDescriptor.getType() + " " + ejbDescriptor.getName()
            + (isLocal ? " (local)" : "") + " link " + getLinkName() + " jndi " + getJndiName();
    }
}
