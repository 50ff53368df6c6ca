// Stand-in for the J2EE reference implementation's security (served by no registry):
// com.sun.enterprise.security.auth.login.PasswordCredential, the user name, password, realm and
// GSS target name kept as a private credential of a subject for CSIv2.
package com.sun.enterprise.security.auth.login;

public class PasswordCredential {

    private final String user;

    private final String password;

    private final String realm;

    private final byte[] targetName;

    public PasswordCredential(String user, String password, String realm, byte[] targetName) {
        this.user = user;
        this.password = password;
        this.realm = realm;
        this.targetName = targetName;
    }
}
