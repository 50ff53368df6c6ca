// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbMessageBeanDescriptor, a message-driven bean and its destination.
package com.sun.enterprise.deployment;

public class EjbMessageBeanDescriptor extends EjbDescriptor {

    public static final String TYPE = "Message-driven";

    private String jmsMessageSelector;
    private String jmsClientID;
    private String connectionFactoryName;
    private String destinationType;
    private boolean durableSubscription;
    private String durableSubscriptionName;
    private int jmsAcknowledgeMode;

    public String getType() {
        return TYPE;
    }

    public void setJmsMessageSelector(String jmsMessageSelector) {
        this.jmsMessageSelector = jmsMessageSelector;
    }

    public String getJmsMessageSelector() {
        return jmsMessageSelector;
    }

    public void setJmsClientID(String jmsClientID) {
        this.jmsClientID = jmsClientID;
    }

    public String getJmsClientID() {
        return jmsClientID;
    }

    public void setConnectionFactoryName(String connectionFactoryName) {
        this.connectionFactoryName = connectionFactoryName;
    }

    public String getConnectionFactoryName() {
        return connectionFactoryName;
    }

    public void setHasQueueDest() {
        destinationType = "javax.jms.Queue";
    }

    public void setHasTopicDest() {
        destinationType = "javax.jms.Topic";
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setHasDurableSubscription(boolean durableSubscription) {
        this.durableSubscription = durableSubscription;
    }

    public boolean hasDurableSubscription() {
        return durableSubscription;
    }

    public void setDurableSubscriptionName(String durableSubscriptionName) {
        this.durableSubscriptionName = durableSubscriptionName;
    }

    public String getDurableSubscriptionName() {
        return durableSubscriptionName;
    }

    /** A javax.jms.Session acknowledge mode; 0 when none was set. */
    public void setJmsAcknowledgeMode(int jmsAcknowledgeMode) {
        this.jmsAcknowledgeMode = jmsAcknowledgeMode;
    }

    public int getJmsAcknowledgeMode() {
        return jmsAcknowledgeMode;
    }
}
