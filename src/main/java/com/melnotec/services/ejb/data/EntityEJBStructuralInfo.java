/*
 * Adds entity-only descriptor facts to the common fields kept by EJBStructuralInfo. These are the
 * home and component interface class names, the primary key class, the persistence type, the CMP
 * version and the reentrancy flag. All are set once in the constructor, and no setters exist. The
 * parent implements Serializable, so instances of this class serialize their String and boolean
 * fields as well.
 */
package com.melnotec.services.ejb.data;

/**
 * The EntityEJBStructuralInfo represents the information about an entity EJB
 * that don't change in runtime.
 */
public class EntityEJBStructuralInfo extends EJBStructuralInfo {
    /**
     * Values to compare getPersistenceType against; the constructor does not check the argument,
     * so any string is kept.
     */
    public static final String PERSISTENCE_TYPE_CM = "Container-Managed-Persistence";
    public static final String PERSISTENCE_TYPE_BM = "Bean-Managed-Persistence";

    private String ejbRemoteHomeInterface;
    private String ejbRemoteInterface;
    private String ejbLocalHomeInterface;
    private String ejbLocalInterface;
    private String primaryKeyClass;
    private String persistenceType;
    private String cmpVersion;
    /**
     * As a primitive, this flag always holds true or false, while the String fields may be null.
     */
    private boolean reEntrant;

    /**
     * The first seven parameters go unchanged to EJBStructuralInfo, and the eight entity ones
     * follow. All but the last are Strings, so a swapped interface name still compiles.
     */
    public EntityEJBStructuralInfo(String description, String displayName,
        byte[] smallIcon, byte[] largeIcon,
        String ejbName, String ejbClass, String ejbType,
        String ejbRemoteHomeInterface,
        String ejbRemoteInterface,
        String ejbLocalHomeInterface,
        String ejbLocalInterface,
        String primaryKeyClass,
        String persistenceType,
        String cmpVersion,
        boolean reEntrant)
    {
        super(description, displayName, smallIcon, largeIcon, ejbName, ejbClass, ejbType);
        this.ejbRemoteHomeInterface = ejbRemoteHomeInterface;
        this.ejbRemoteInterface = ejbRemoteInterface;
        this.ejbLocalHomeInterface = ejbLocalHomeInterface;
        this.ejbLocalInterface = ejbLocalInterface;
        this.primaryKeyClass = primaryKeyClass;
        this.persistenceType = persistenceType;
        this.cmpVersion = cmpVersion;
        this.reEntrant = reEntrant;
    }

    public String getEJBRemoteHomeInterface() {
        return this.ejbRemoteHomeInterface;
    }

    public String getEJBRemoteInterface() {
        return this.ejbRemoteInterface;
    }

    public String getEJBLocalHomeInterface() {
        return this.ejbLocalHomeInterface;
    }

    public String getEJBLocalInterface() {
        return this.ejbLocalInterface;
    }

    public String getPrimaryKeyClass() {
        return this.primaryKeyClass;
    }

    public String getPersistenceType() {
        return this.persistenceType;
    }

    public String getCMPVersion() {
        return this.cmpVersion;
    }

    public boolean isReEntrant() {
        return this.reEntrant;
    }
}
