// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.TagLibConfigurationDescriptor, a taglib URI and the TLD location it maps to.
package com.sun.enterprise.deployment;

public class TagLibConfigurationDescriptor extends Descriptor {

    private final String tagLibUri;
    private final String tagLibLocation;

    public TagLibConfigurationDescriptor(String tagLibUri, String tagLibLocation) {
        this.tagLibUri = tagLibUri;
        this.tagLibLocation = tagLibLocation;
    }

    public String getTagLibUri() {
        return tagLibUri;
    }

    public String getTagLibLocation() {
        return tagLibLocation;
    }
}
