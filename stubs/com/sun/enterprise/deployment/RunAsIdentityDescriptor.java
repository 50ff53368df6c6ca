// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.RunAsIdentityDescriptor, the run-as role of a bean or servlet and the principal it
// runs as.
package com.sun.enterprise.deployment;

public class RunAsIdentityDescriptor extends Descriptor {

    private String roleName;
    private String principal;

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getPrincipal() {
        return principal;
    }
}
