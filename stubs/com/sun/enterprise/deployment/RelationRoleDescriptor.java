// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.RelationRoleDescriptor, one side of a relationship: its bean, multiplicity and
// cmr-field.
package com.sun.enterprise.deployment;

/**
 * Plain holder for one side of a relationship: its relationship, its persistence descriptor, its
 * partner role, cmr-field name and type, and cascade-delete and many flags.
 */
public class RelationRoleDescriptor extends Descriptor {

    private RelationshipDescriptor relationshipDescriptor;
    private PersistenceDescriptor persistenceDescriptor;
    private RelationRoleDescriptor partner;
    private String cmrField;
    private String cmrFieldType;
    private boolean cascadeDelete;
    private boolean isMany;

    public void setRelationshipDescriptor(RelationshipDescriptor relationshipDescriptor) {
        this.relationshipDescriptor = relationshipDescriptor;
    }

    public void setPersistenceDescriptor(PersistenceDescriptor persistenceDescriptor) {
        this.persistenceDescriptor = persistenceDescriptor;
    }

    /** The persistence of the bean this role is played by. */
    public PersistenceDescriptor getPersistenceDescriptor() {
        return persistenceDescriptor;
    }

    public void setPartner(RelationRoleDescriptor partner) {
        this.partner = partner;
    }

    public void setCMRField(String cmrField) {
        this.cmrField = cmrField;
    }

    public String getCMRField() {
        return cmrField;
    }

    public void setCMRFieldType(String cmrFieldType) {
        this.cmrFieldType = cmrFieldType;
    }

    public String getCMRFieldType() {
        return cmrFieldType;
    }

    public void setCascadeDelete(boolean cascadeDelete) {
        this.cascadeDelete = cascadeDelete;
    }

    public boolean getCascadeDelete() {
        return cascadeDelete;
    }

    public void setIsMany(boolean isMany) {
        this.isMany = isMany;
    }

    public boolean getIsMany() {
        return isMany;
    }
}
