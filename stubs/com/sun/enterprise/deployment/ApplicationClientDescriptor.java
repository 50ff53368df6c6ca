// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.ApplicationClientDescriptor, an application client and its environment.
package com.sun.enterprise.deployment;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores what it is given: each add appends to a list, duplicates included, and each getter
 * hands back that same live list.
 */
public class ApplicationClientDescriptor extends Descriptor {

    private String callbackHandler;
    private final List environmentProperties = new ArrayList();
    private final List ejbReferences = new ArrayList();
    private final List resourceReferences = new ArrayList();
    private final List jmsDestinationReferences = new ArrayList();

    public void setCallbackHandler(String callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public String getCallbackHandler() {
        return callbackHandler;
    }

    public void addEnvironmentProperty(EnvironmentProperty environmentProperty) {
        environmentProperties.add(environmentProperty);
    }

    public List getEnvironmentProperties() {
        return environmentProperties;
    }

    public void addEjbReferenceDescriptor(EjbReferenceDescriptor ejbReference) {
        ejbReferences.add(ejbReference);
    }

    public List getEjbReferenceDescriptors() {
        return ejbReferences;
    }

    public void addResourceReferenceDescriptor(ResourceReferenceDescriptor resourceReference) {
        resourceReferences.add(resourceReference);
    }

    public List getResourceReferenceDescriptors() {
        return resourceReferences;
    }

    public void addJmsDestinationReferenceDescriptor(JmsDestinationReferenceDescriptor reference) {
        jmsDestinationReferences.add(reference);
    }

    public List getJmsDestinationReferenceDescriptors() {
        return jmsDestinationReferences;
    }
}
