// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.BundleDescriptor, the base of the ejb and web bundles of an application.
package com.sun.enterprise.deployment;

public abstract class BundleDescriptor extends Descriptor {
}
