// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.UserDataConstraintImpl, a constraint's transport guarantee.
package com.sun.enterprise.deployment;

public class UserDataConstraintImpl extends Descriptor {

    private String transportGuarantee;

    public void setTransportGuarantee(String transportGuarantee) {
        this.transportGuarantee = transportGuarantee;
    }

    public String getTransportGuarantee() {
        return transportGuarantee;
    }
}
