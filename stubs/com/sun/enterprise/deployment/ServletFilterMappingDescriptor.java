// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.ServletFilterMappingDescriptor, a filter-mapping to a servlet ("Servlet") or a URL
// pattern ("URLPattern").
package com.sun.enterprise.deployment;

public class ServletFilterMappingDescriptor extends Descriptor {

    private String targetType;
    private String target;

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
