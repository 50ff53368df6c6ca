// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.RelationshipDescriptor, a container-managed relationship between two CMP beans.
package com.sun.enterprise.deployment;

public class RelationshipDescriptor extends Descriptor {

    private RelationRoleDescriptor source;
    private RelationRoleDescriptor sink;
    private boolean bidirectional;

    public void setSource(RelationRoleDescriptor source) {
        this.source = source;
    }

    public RelationRoleDescriptor getSource() {
        return source;
    }

    public void setSink(RelationRoleDescriptor sink) {
        this.sink = sink;
    }

    public RelationRoleDescriptor getSink() {
        return sink;
    }

    public void setIsBidirectional(boolean bidirectional) {
        this.bidirectional = bidirectional;
    }
}
