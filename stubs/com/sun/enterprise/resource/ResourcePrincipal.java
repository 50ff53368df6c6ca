// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.resource.ResourcePrincipal, the user name and password a resource is opened with.
package com.sun.enterprise.resource;

import java.security.Principal;

public class ResourcePrincipal implements Principal {

    private final String name;
    private final String password;

    public ResourcePrincipal(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
