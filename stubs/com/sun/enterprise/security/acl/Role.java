// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.security.acl.Role, a security role, known by name.
package com.sun.enterprise.security.acl;

import com.sun.enterprise.security.PrincipalImpl;

public class Role extends PrincipalImpl {

    public Role(String name) {
        super(name);
    }
}
