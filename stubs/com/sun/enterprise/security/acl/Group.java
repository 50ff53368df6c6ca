// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.security.acl.Group, a group of users, known by name.
package com.sun.enterprise.security.acl;

import com.sun.enterprise.security.PrincipalImpl;

public class Group extends PrincipalImpl {

    public Group(String name) {
        super(name);
    }
}
