// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.security.acl.RoleMapper, an application's mapping of roles to the users and groups in them.
package com.sun.enterprise.security.acl;

import java.security.Principal;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RoleMapper {

    private final Map principalsByRole = new LinkedHashMap();

    public void assignRole(Principal principal, Role role) {
        Set principals = (Set) principalsByRole.get(role);
        if (principals == null) {
            principals = new LinkedHashSet();
            principalsByRole.put(role, principals);
        }
        principals.add(principal);
    }

    /** The roles with users or groups in them. */
    public Set getRoles() {
        return principalsByRole.keySet();
    }

    /** The users (principals that are not groups) and groups in the role. */
    public Set getPrincipalsAssignedTo(Role role) {
        Set principals = (Set) principalsByRole.get(role);
        return principals != null ? principals : new LinkedHashSet();
    }
}
