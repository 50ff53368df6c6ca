// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.LoginConfigurationImpl, a web application's login-config.
package com.sun.enterprise.deployment;

/**
 * Keeps a login-config's authentication method, realm and form pages as plain fields, each null
 * until set.
 */
public class LoginConfigurationImpl extends Descriptor {

    private String authenticationMethod;
    private String realmName;
    private String formLoginPage;
    private String formErrorPage;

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

    public void setFormLoginPage(String formLoginPage) {
        this.formLoginPage = formLoginPage;
    }

    public String getFormLoginPage() {
        return formLoginPage;
    }

    public void setFormErrorPage(String formErrorPage) {
        this.formErrorPage = formErrorPage;
    }

    public String getFormErrorPage() {
        return formErrorPage;
    }
}
