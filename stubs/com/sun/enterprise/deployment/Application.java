// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.Application, an application of ejb and web bundles with its role mapping.
package com.sun.enterprise.deployment;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import com.sun.enterprise.security.acl.RoleMapper;

/**
 * Keeps bundles in insertion-ordered sets; an added ejb bundle is pointed back at this
 * application, but a web bundle is not.
 */
public class Application extends Descriptor {

    private final File archive;
    private final Archivist applicationArchivist = new Archivist();
    private final RoleMapper roleMapper = new RoleMapper();
    private final Set ejbBundleDescriptors = new LinkedHashSet();
    private final Set webBundleDescriptors = new LinkedHashSet();

    public Application(String name, File archive) {
        super(name, "");
        this.archive = archive;
        applicationArchivist.setArchiveUri(archive.getName());
    }

    public Archivist getApplicationArchivist() {
        return applicationArchivist;
    }

    public RoleMapper getRoleMapper() {
        return roleMapper;
    }

    public void addEjbBundleDescriptor(EjbBundleDescriptor bundle) {
        bundle.setApplication(this);
        ejbBundleDescriptors.add(bundle);
    }

    public Set getEjbBundleDescriptors() {
        return ejbBundleDescriptors;
    }

    public void addWebBundleDescriptor(WebBundleDescriptor bundle) {
        webBundleDescriptors.add(bundle);
    }

    public Set getWebBundleDescriptors() {
        return webBundleDescriptors;
    }
}
