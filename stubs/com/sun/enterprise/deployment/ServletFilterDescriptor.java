// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.ServletFilterDescriptor, a filter of a web application.
package com.sun.enterprise.deployment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a filter's icons, display name and class name, and keeps its init-params in the order
 * added, duplicates included.
 */
public class ServletFilterDescriptor extends Descriptor {

    private String smallIconUri;
    private String largeIconUri;
    private String displayName;
    private String className;
    private final List initializationParameters = new ArrayList();

    public void setSmallIconUri(String smallIconUri) {
        this.smallIconUri = smallIconUri;
    }

    public String getSmallIconUri() {
        return smallIconUri;
    }

    public void setLargeIconUri(String largeIconUri) {
        this.largeIconUri = largeIconUri;
    }

    public String getLargeIconUri() {
        return largeIconUri;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void addInitializationParameter(EnvironmentProperty parameter) {
        initializationParameters.add(parameter);
    }

    public List getInitializationParameters() {
        return initializationParameters;
    }
}
