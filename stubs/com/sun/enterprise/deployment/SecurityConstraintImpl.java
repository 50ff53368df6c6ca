// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.SecurityConstraintImpl, a web security-constraint.
package com.sun.enterprise.deployment;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects web resource collections in a list and holds one authorization and one user-data
 * constraint, each null until set.
 */
public class SecurityConstraintImpl extends Descriptor {

    private final List webResourceCollections = new ArrayList();
    private AuthorizationConstraintImpl authorizationConstraint;
    private UserDataConstraintImpl userDataConstraint;

    public void addWebResourceCollection(WebResourceCollectionImpl collection) {
        webResourceCollections.add(collection);
    }

    public List getWebResourceCollections() {
        return webResourceCollections;
    }

    public void setAuthorizationConstraint(AuthorizationConstraintImpl authorizationConstraint) {
        this.authorizationConstraint = authorizationConstraint;
    }

    public AuthorizationConstraintImpl getAuthorizationConstraint() {
        return authorizationConstraint;
    }

    public void setUserDataConstraint(UserDataConstraintImpl userDataConstraint) {
        this.userDataConstraint = userDataConstraint;
    }

    public UserDataConstraintImpl getUserDataConstraint() {
        return userDataConstraint;
    }
}
