// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbSessionDescriptor, a session bean.
package com.sun.enterprise.deployment;

public class EjbSessionDescriptor extends EjbDescriptor {

    public static final String TYPE = "Session";

    private boolean stateless;

    public String getType() {
        return TYPE;
    }

    public void setStateless(boolean stateless) {
        this.stateless = stateless;
    }

    public boolean isStateless() {
        return stateless;
    }
}
