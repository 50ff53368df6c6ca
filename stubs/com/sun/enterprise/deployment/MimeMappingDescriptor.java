// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.MimeMappingDescriptor, a file extension's MIME type.
package com.sun.enterprise.deployment;

public class MimeMappingDescriptor extends Descriptor {

    private final String extension;
    private final String mimeType;

    public MimeMappingDescriptor(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    public String getExtension() {
        return extension;
    }

    public String getMimeType() {
        return mimeType;
    }
}
