// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EnvironmentProperty, a name/value pair: an env-entry, context-param or init-param.
package com.sun.enterprise.deployment;

public class EnvironmentProperty extends Descriptor {

    private String value;
    private String type;

    public EnvironmentProperty() {
    }

    public EnvironmentProperty(String name, String value, String description) {
        super(name, description);
        this.value = value;
    }

    public EnvironmentProperty(String name, String value, String description, String type) {
        this(name, value, description);
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
