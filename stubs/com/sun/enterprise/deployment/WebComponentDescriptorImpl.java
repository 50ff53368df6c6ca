// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.WebComponentDescriptorImpl, a servlet or JSP of a web application. Its canonical
// name is the servlet-name, its name the display-name.
package com.sun.enterprise.deployment;

import java.util.ArrayList;
import java.util.List;

public abstract class WebComponentDescriptorImpl extends Descriptor {

    private String smallIconUri;
    private String largeIconUri;
    private String canonicalName;
    private Integer loadOnStartUp;
    private RunAsIdentityDescriptor runAsIdentity;
    private final List initializationParameters = new ArrayList();
    private final List urlPatterns = new ArrayList();
    private final List securityRoleReferences = new ArrayList();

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

    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    /** The servlet-name: the canonical name, else the name. */
    public String getCanonicalName() {
        return canonicalName != null ? canonicalName : getName();
    }

    public void setLoadOnStartUp(int loadOnStartUp) {
        this.loadOnStartUp = Integer.valueOf(loadOnStartUp);
    }

    public Integer getLoadOnStartUp() {
        return loadOnStartUp;
    }

    public void setRunAsIdentity(RunAsIdentityDescriptor runAsIdentity) {
        this.runAsIdentity = runAsIdentity;
    }

    public RunAsIdentityDescriptor getRunAsIdentity() {
        return runAsIdentity;
    }

    public void addInitializationParameter(EnvironmentProperty parameter) {
        initializationParameters.add(parameter);
    }

    public List getInitializationParameters() {
        return initializationParameters;
    }

    public void addUrlPattern(String urlPattern) {
        urlPatterns.add(urlPattern);
    }

    public List getUrlPatterns() {
        return urlPatterns;
    }

    public void addSecurityRoleReference(RoleReference reference) {
        securityRoleReferences.add(reference);
    }

    public List getSecurityRoleReferences() {
        return securityRoleReferences;
    }
}
