// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.Descriptor, the named, described base of the deployment descriptors.
package com.sun.enterprise.deployment;

public class Descriptor {

    private String name;
    private String description;

    public Descriptor() {
    }

    public Descriptor(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) + " " + name;
    }
}
