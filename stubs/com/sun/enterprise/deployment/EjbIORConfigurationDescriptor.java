// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbIORConfigurationDescriptor, the CSIv2 security a bean's IOR asks for. Unset
// values stay null and are not written.
package com.sun.enterprise.deployment;

public class EjbIORConfigurationDescriptor extends Descriptor {

    private String integrity;
    private String confidentiality;
    private String establishTrustInTarget;
    private String establishTrustInClient;
    private String authenticationMethod;
    private String realmName;
    private boolean authMethodRequired;
    private String callerPropagation;

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public String getIntegrity() {
        return integrity;
    }

    public void setConfidentiality(String confidentiality) {
        this.confidentiality = confidentiality;
    }

    public String getConfidentiality() {
        return confidentiality;
    }

    public void setEstablishTrustInTarget(String establishTrustInTarget) {
        this.establishTrustInTarget = establishTrustInTarget;
    }

    public String getEstablishTrustInTarget() {
        return establishTrustInTarget;
    }

    public void setEstablishTrustInClient(String establishTrustInClient) {
        this.establishTrustInClient = establishTrustInClient;
    }

    public String getEstablishTrustInClient() {
        return establishTrustInClient;
    }

    public void setAuthenticationMethod(String authenticationMethod) {
        this.authenticationMethod = authenticationMethod;
    }

    public String getAuthenticationMethod() {
        return authenticationMethod;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    public String getRealmName() {
        return realmName;
    }

    public void setAuthMethodRequired(boolean authMethodRequired) {
        this.authMethodRequired = authMethodRequired;
    }

    public boolean isAuthMethodRequired() {
        return authMethodRequired;
    }

    public void setCallerPropagation(String callerPropagation) {
        this.callerPropagation = callerPropagation;
    }

    public String getCallerPropagation() {
        return callerPropagation;
    }
}
