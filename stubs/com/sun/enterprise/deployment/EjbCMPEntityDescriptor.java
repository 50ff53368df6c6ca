// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbCMPEntityDescriptor, an entity bean with container-managed persistence.
package com.sun.enterprise.deployment;

/**
 * Persistence type is fixed at Container, and the CMP version defaults to 1.x. Setting a
 * persistence descriptor makes this bean its parent, so null throws.
 */
public class EjbCMPEntityDescriptor extends EjbEntityDescriptor {

    public static final String CMP_1_VERSION = "1.x";
    public static final String CMP_2_VERSION = "2.x";

    private String cmpVersion = CMP_1_VERSION;
    private String abstractSchemaName;
    private PersistenceDescriptor persistenceDescriptor;
    private FieldDescriptor primaryKeyFieldDesc;

    public String getPersistenceType() {
        return CONTAINER_PERSISTENCE;
    }

    public void setCMPVersion(String cmpVersion) {
        this.cmpVersion = cmpVersion;
    }

    public String getCMPVersion() {
        return cmpVersion;
    }

    public void setAbstractSchemaName(String abstractSchemaName) {
        this.abstractSchemaName = abstractSchemaName;
    }

    public String getAbstractSchemaName() {
        return abstractSchemaName;
    }

    public void setPersistenceDescriptor(PersistenceDescriptor persistenceDescriptor) {
        this.persistenceDescriptor = persistenceDescriptor;
        persistenceDescriptor.setParentDescriptor(this);
    }

    public PersistenceDescriptor getPersistenceDescriptor() {
        return persistenceDescriptor;
    }

    public void setPrimaryKeyFieldDesc(FieldDescriptor primaryKeyFieldDesc) {
        this.primaryKeyFieldDesc = primaryKeyFieldDesc;
    }

    public FieldDescriptor getPrimaryKeyFieldDesc() {
        return primaryKeyFieldDesc;
    }
}
