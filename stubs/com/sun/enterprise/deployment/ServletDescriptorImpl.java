// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.ServletDescriptorImpl, a servlet given by its class.
package com.sun.enterprise.deployment;

public class ServletDescriptorImpl extends WebComponentDescriptorImpl {

    private String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
