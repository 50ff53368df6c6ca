// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbAbstractDescriptor, what a bean and a reference to a bean have in common:
// its interfaces, its type and its JNDI name.
package com.sun.enterprise.deployment;

public abstract class EjbAbstractDescriptor extends Descriptor {

    private String homeClassName;
    private String remoteClassName;
    private String localHomeClassName;
    private String localClassName;
    private String jndiName;

    /** "Session", "Entity" or "Message-driven". */
    public abstract String getType();

    public void setHomeClassName(String homeClassName) {
        this.homeClassName = homeClassName;
    }

    public String getHomeClassName() {
        return homeClassName;
    }

    public void setRemoteClassName(String remoteClassName) {
        this.remoteClassName = remoteClassName;
    }

    public String getRemoteClassName() {
        return remoteClassName;
    }

    public void setLocalHomeClassName(String localHomeClassName) {
        this.localHomeClassName = localHomeClassName;
    }

    public String getLocalHomeClassName() {
        return localHomeClassName;
    }

    public void setLocalClassName(String localClassName) {
        this.localClassName = localClassName;
    }

    public String getLocalClassName() {
        return localClassName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public String getJndiName() {
        return jndiName;
    }
}
