// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbBundleDescriptor, the beans, roles and relationships of one ejb-jar.
package com.sun.enterprise.deployment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.sun.enterprise.security.acl.Role;

/**
 * Adding a bean points it at this bundle; only Application sets the application link. Name lookup
 * returns the first bean with that name in insertion order, or null. areResourceReferencesValid
 * checks only role references: it builds a Role from each reference's value and tests set
 * membership, so the result depends on Role's equals and hashCode.
 */
public class EjbBundleDescriptor extends BundleDescriptor {

    private final Archivist archivist = new Archivist();
    private Application application;
    private String ejbClientJarUri;
    private final Set roles = new LinkedHashSet();
    private ResourceReferenceDescriptor cmpResourceReference;
    private final List ejbs = new ArrayList();
    private final List remoteEntities = new ArrayList();
    private final List relationships = new ArrayList();

    public Archivist getArchivist() {
        return archivist;
    }

    void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setEjbClientJarUri(String ejbClientJarUri) {
        this.ejbClientJarUri = ejbClientJarUri;
    }

    public String getEjbClientJarUri() {
        return ejbClientJarUri;
    }

    public void addRole(Role role) {
        roles.add(role);
    }

    public Set getRoles() {
        return roles;
    }

    public void setCMPResourceReference(ResourceReferenceDescriptor cmpResourceReference) {
        this.cmpResourceReference = cmpResourceReference;
    }

    public ResourceReferenceDescriptor getCMPResourceReference() {
        return cmpResourceReference;
    }

    public void addEjb(EjbDescriptor ejb) {
        ejb.setEjbBundleDescriptor(this);
        ejbs.add(ejb);
    }

    public List getEjbs() {
        return ejbs;
    }

    public boolean hasEjbByName(String name) {
        return getEjbByName(name) != null;
    }

    /** The bean of that name, or null. */
    public EjbDescriptor getEjbByName(String name) {
        for (Iterator it = ejbs.iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            if (ejb.getName() != null && ejb.getName().equals(name)) {
                return ejb;
            }
        }
        return null;
    }

    public Descriptor getDescriptorByName(String name) {
        return getEjbByName(name);
    }

    /** False if a bean's role reference links to a role the bundle does not declare. */
    public boolean areResourceReferencesValid() {
        for (Iterator it = ejbs.iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            for (Iterator refs = ejb.getRoleReferences().iterator(); refs.hasNext();) {
                RoleReference ref = (RoleReference) refs.next();
                if (!roles.contains(new Role(ref.getValue()))) {
                    return false;
                }
            }
        }
        return true;
    }

    public void addRemoteEntity(EjbExternalEntityDescriptor remoteEntity) {
        remoteEntities.add(remoteEntity);
    }

    public List getRemoteEntities() {
        return remoteEntities;
    }

    public void addRelationship(RelationshipDescriptor relationship) {
        relationships.add(relationship);
    }

    public List getRelationships() {
        return relationships;
    }
}
