package com.melnotec.util.security.permissions;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class provides implementation for the list of permissions to be considered inside  
 * J2EE server as a result of a resource being accessed. Currently it implies naming
 * lookups of the server's internal bindings.
 *
 */

public class J2eeServerImplicitPermissions extends PermissionCollection {
    
    /**
     * Vector permissions is to hold the list of permissions that are to be considered
     * each time a permission check occurs. 
     */
    private Vector permissions = new Vector();

    /**
     * Currently, no runtime addition of Permission objects to this PermissionCollection is supported 
     *
     */
    public void add(Permission permission) {
        // The set is fixed, so elements() enumerates an empty vector.
        throw new UnsupportedOperationException(
            "The list of implied permissions can not be modified dynamically.");
    }

    /**
     * Delegates implies functionality to permission type specific collections.
     */
    public boolean implies(Permission permission) {
        
        // Only naming lookups are implied. Any other permission type returns false.
        if (impliesNamingLookup(permission)) {
            return true;
        }
        return false;
    }

    /** Naming service related permissions like jndi lookup */
    public final boolean impliesNamingLookup(Permission permission) {
        // The actions string must be exactly "lookup", ignoring case. A combined string such as
        // "lookup,bind" does not match.
        if (permission instanceof NamingServicePermission) {
            NamingServicePermission naming_p = (NamingServicePermission) permission;
            if (naming_p.getActions().equalsIgnoreCase("lookup")){
                // Names are compared case-insensitively against this fixed list of internal
                // bindings. Any other name, including a path beneath one of these, is not implied.
                if (((Permission) naming_p).getName().
                    equalsIgnoreCase("root-server-mbean") ||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("_MelnotecInternalBindings/_SecurityService") ||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("rmi-client-connector") ||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("_MelnotecInternalBindings/_ServerConnectionManager") ||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("melnotec_jms_server") ||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("_MelnotecInternalBindings/_SessionPersistenceManager") ||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("proxy-provider-mbean") ||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("jms-server-mbean") ||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("_MelnotecInternalBindings/_NodeName") ||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("_MelnotecInternalBindings/_MelnotecLockServer")||
                    ((Permission) naming_p).getName().
                    equalsIgnoreCase("_MelnotecInternalBindings/_ClusterService")                        
                ){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns an enumeration of all the Permission objects in the 
     * container.
     *
     * @return an enumeration of all the Permissions.
     */
    public Enumeration elements() {
        return permissions.elements();
    }
}
