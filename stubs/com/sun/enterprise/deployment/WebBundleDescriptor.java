// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.WebBundleDescriptor, a web application (web.xml) and its context root.
package com.sun.enterprise.deployment;

import java.util.ArrayList;
import java.util.List;

public class WebBundleDescriptor extends BundleDescriptor {

    private String smallIconUri;
    private String largeIconUri;
    private String contextRoot;
    private boolean distributable;
    private Integer sessionTimeout;
    private LoginConfigurationImpl loginConfiguration;
    private final List contextParameters = new ArrayList();
    private final List resourceReferences = new ArrayList();
    private final List ejbReferences = new ArrayList();
    private final List jmsDestinationReferences = new ArrayList();
    private final List environmentEntries = new ArrayList();
    private final List servletFilters = new ArrayList();
    private final List servletFilterMappings = new ArrayList();
    private final List webComponents = new ArrayList();
    private final List mimeMappings = new ArrayList();
    private final List welcomeFiles = new ArrayList();
    private final List errorPages = new ArrayList();
    private final List appListeners = new ArrayList();
    private final List securityRoles = new ArrayList();
    private final List securityConstraints = new ArrayList();
    private final List tagLibConfigs = new ArrayList();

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

    public void setContextRoot(String contextRoot) {
        this.contextRoot = contextRoot;
    }

    public String getContextRoot() {
        return contextRoot;
    }

    public void setDistributable(Boolean distributable) {
        this.distributable = distributable.booleanValue();
    }

    public boolean isDistributable() {
        return distributable;
    }

    public void setSessionTimeout(int sessionTimeout) {
        this.sessionTimeout = Integer.valueOf(sessionTimeout);
    }

    public Integer getSessionTimeout() {
        return sessionTimeout;
    }

    public void setLoginConfiguration(LoginConfigurationImpl loginConfiguration) {
        this.loginConfiguration = loginConfiguration;
    }

    public LoginConfigurationImpl getLoginConfiguration() {
        return loginConfiguration;
    }

    public void addContextParameter(EnvironmentProperty parameter) {
        contextParameters.add(parameter);
    }

    public List getContextParameters() {
        return contextParameters;
    }

    public void addResourceReferenceDescriptor(ResourceReferenceDescriptor reference) {
        resourceReferences.add(reference);
    }

    public List getResourceReferenceDescriptors() {
        return resourceReferences;
    }

    public void addEjbReferenceDescriptor(EjbReferenceDescriptor reference) {
        ejbReferences.add(reference);
    }

    public List getEjbReferenceDescriptors() {
        return ejbReferences;
    }

    public void addJmsDestinationReferenceDescriptor(JmsDestinationReferenceDescriptor reference) {
        jmsDestinationReferences.add(reference);
    }

    public List getJmsDestinationReferenceDescriptors() {
        return jmsDestinationReferences;
    }

    public void addEnvironmentEntry(EnvironmentProperty entry) {
        environmentEntries.add(entry);
    }

    public List getEnvironmentEntries() {
        return environmentEntries;
    }

    public void addServletFilter(ServletFilterDescriptor filter) {
        servletFilters.add(filter);
    }

    public List getServletFilters() {
        return servletFilters;
    }

    public void addServletFilterMapping(ServletFilterMappingDescriptor mapping) {
        servletFilterMappings.add(mapping);
    }

    public List getServletFilterMappings() {
        return servletFilterMappings;
    }

    public void addWebComponentDescriptor(WebComponentDescriptorImpl component) {
        webComponents.add(component);
    }

    public List getWebComponentDescriptors() {
        return webComponents;
    }

    public void addMimeMapping(MimeMappingDescriptor mapping) {
        mimeMappings.add(mapping);
    }

    public List getMimeMappings() {
        return mimeMappings;
    }

    public void addWelcomeFile(String welcomeFile) {
        welcomeFiles.add(welcomeFile);
    }

    public List getWelcomeFiles() {
        return welcomeFiles;
    }

    public void addErrorPageDescriptor(ErrorPageDescriptorImpl errorPage) {
        errorPages.add(errorPage);
    }

    public List getErrorPageDescriptors() {
        return errorPages;
    }

    public void addAppListenerDescriptor(AppListenerDescriptorImpl listener) {
        appListeners.add(listener);
    }

    public List getAppListenerDescriptors() {
        return appListeners;
    }

    public void addSecurityRole(SecurityRoleDescriptor role) {
        securityRoles.add(role);
    }

    public List getSecurityRoles() {
        return securityRoles;
    }

    public void addSecurityConstraint(SecurityConstraintImpl constraint) {
        securityConstraints.add(constraint);
    }

    public List getSecurityConstraints() {
        return securityConstraints;
    }

    public void addTagLibConfig(TagLibConfigurationDescriptor tagLib) {
        tagLibConfigs.add(tagLib);
    }

    public List getTagLibConfigs() {
        return tagLibConfigs;
    }
}
