// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.AppListenerDescriptorImpl, an application event listener class.
package com.sun.enterprise.deployment;

public class AppListenerDescriptorImpl extends Descriptor {

    private String listener;

    public void setListener(String listener) {
        this.listener = listener;
    }

    public String getListener() {
        return listener;
    }
}
