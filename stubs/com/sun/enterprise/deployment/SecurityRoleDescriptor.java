// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.SecurityRoleDescriptor, a security role of a web application.
package com.sun.enterprise.deployment;

public class SecurityRoleDescriptor extends Descriptor {

    public SecurityRoleDescriptor() {
    }

    public SecurityRoleDescriptor(String name, String description) {
        super(name, description);
    }
}
