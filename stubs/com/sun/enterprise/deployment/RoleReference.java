// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.RoleReference, a security-role-ref: the role name the code uses (name) linked to a
// declared role (value).
package com.sun.enterprise.deployment;

public class RoleReference extends EnvironmentProperty {

    public RoleReference() {
    }

    public RoleReference(String name, String description) {
        super(name, null, description);
    }
}
