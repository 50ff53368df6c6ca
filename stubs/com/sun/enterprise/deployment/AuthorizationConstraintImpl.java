// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.AuthorizationConstraintImpl, the roles a security constraint admits.
package com.sun.enterprise.deployment;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationConstraintImpl extends Descriptor {

    private final List securityRoles = new ArrayList();

    public void addSecurityRole(SecurityRoleDescriptor role) {
        securityRoles.add(role);
    }

    public List getSecurityRoles() {
        return securityRoles;
    }
}
