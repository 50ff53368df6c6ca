// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// the archivist of an application or bundle, keeping the class loader the archive's classes load through and the
// archive's URI inside the application.
package com.sun.enterprise.deployment;

public class Archivist {

    private ClassLoader classLoader;
    private String archiveUri;

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setArchiveUri(String archiveUri) {
        this.archiveUri = archiveUri;
    }

    public String getArchiveUri() {
        return archiveUri;
    }
}
