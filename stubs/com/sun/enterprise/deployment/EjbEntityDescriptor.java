// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbEntityDescriptor, an entity bean with bean-managed persistence.
package com.sun.enterprise.deployment;

/**
 * Persistence type is fixed at Bean, with no setter, and reentrant defaults to false.
 */
public class EjbEntityDescriptor extends EjbDescriptor {

    public static final String TYPE = "Entity";
    public static final String BEAN_PERSISTENCE = "Bean";
    public static final String CONTAINER_PERSISTENCE = "Container";

    private String primaryKeyClassName;
    private boolean reentrant;

    public String getType() {
        return TYPE;
    }

    public String getPersistenceType() {
        return BEAN_PERSISTENCE;
    }

    public void setPrimaryKeyClassName(String primaryKeyClassName) {
        this.primaryKeyClassName = primaryKeyClassName;
    }

    public String getPrimaryKeyClassName() {
        return primaryKeyClassName;
    }

    public void setReentrant(boolean reentrant) {
        this.reentrant = reentrant;
    }

    public boolean isReentrant() {
        return reentrant;
    }
}
