// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.ContainerTransaction, a container transaction attribute; the constants are the
// ejb-jar trans-attribute values.
package com.sun.enterprise.deployment;

public class ContainerTransaction extends Descriptor {

    public static final String NOT_SUPPORTED = "NotSupported";
    public static final String SUPPORTS = "Supports";
    public static final String REQUIRED = "Required";
    public static final String REQUIRES_NEW = "RequiresNew";
    public static final String MANDATORY = "Mandatory";
    public static final String NEVER = "Never";

    private String transactionAttribute;

    public ContainerTransaction(String transactionAttribute, String description) {
        super(transactionAttribute, description);
        this.transactionAttribute = transactionAttribute;
    }

    public String getTransactionAttribute() {
        return transactionAttribute;
    }
}
