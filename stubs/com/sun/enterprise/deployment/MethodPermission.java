// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.MethodPermission, the permission to call a method: a role, unchecked or excluded.
package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.Role;

/**
 * Wraps a role; unchecked and excluded are two shared role-less instances, told apart, compared
 * and hashed by identity.
 */
public class MethodPermission extends Descriptor {

    private static final MethodPermission UNCHECKED = new MethodPermission(null);
    private static final MethodPermission EXCLUDED = new MethodPermission(null);

    private final Role role;

    public MethodPermission(Role role) {
        this.role = role;
    }

    public static MethodPermission getUncheckedMethodPermission() {
        return UNCHECKED;
    }

    public static MethodPermission getExcludedMethodPermission() {
        return EXCLUDED;
    }

    public boolean isUnchecked() {
        return this == UNCHECKED;
    }

    public boolean isExcluded() {
        return this == EXCLUDED;
    }

    public Role getRole() {
        return role;
    }

    public boolean equals(Object other) {
        if (role == null || !(other instanceof MethodPermission)) {
            return this == other;
        }
        return role.equals(((MethodPermission) other).role);
    }

    public int hashCode() {
        return role == null ? System.identityHashCode(this) : role.hashCode();
    }

    public String toString() {
        return isUnchecked() ? "unchecked" : isExcluded() ? "excluded" : role.toString();
    }
}
