/*
 * Adds message-driven descriptor facts to the common EJBStructuralInfo fields. These are the
 * destination type, subscription durability, transaction demarcation, acknowledge mode and message
 * selector. All are plain strings set once in the constructor and read back unchanged.
 */
package com.melnotec.services.ejb.data;

/**
 * The MessageDrivenEJBStructuralInfo represents the information about a message-driven EJB
 * that don't change in runtime.
 */
public class MessageDrivenEJBStructuralInfo extends EJBStructuralInfo {
    /**
     * Reference values for the getters; the constructor compares nothing against them, so other
     * strings are kept as given.
     */
    public static final String ACKNOWLEDGE_MODE_AUTO = "Auto-acknowledge";
    public static final String ACKNOWLEDGE_MODE_DUPS = "Dups-ok-acknowledge";
    /**
     * Destination types are JMS interface names held as strings, so compare them with equals, not
     * by loading a class.
     */
    public static final String DESTINATION_TYPE_QUEUE = "javax.jms.Queue";
    public static final String DESTINATION_TYPE_TOPIC = "javax.jms.Topic";
    public static final String SUBSCRIPTION_DURABILITY_DURABLE = "Durable";
    public static final String SUBSCRIPTION_DURABILITY_NONDURABLE = "NonDurable";

    private String destinationType;
    private String subscriptionDurability;
    /**
     * The demarcation values to compare with are TX_DEMARCATION_TYPE_CM and
     * TX_DEMARCATION_TYPE_BM, inherited from EJBStructuralInfo.
     */
    private String transactionDemarcationType; // Container-Managed-Transaction | Bean-Managed-Transaction
    private String acknowledgeMode;
    private String messageSelector;
    
    /**
     * The first seven parameters go to EJBStructuralInfo, and the five message-driven ones follow
     * in field order. All are Strings, so argument order is not checked by the compiler.
     */
    public MessageDrivenEJBStructuralInfo(String description, String displayName,
        byte[] smallIcon, byte[] largeIcon,
        String ejbName, String ejbClass, String ejbType,
        String destinationType,
        String subscriptionDurability,
        String transactionDemarcationType,
        String acknowledgeMode,
        String messageSelector)
    {
        super(description, displayName, smallIcon, largeIcon, ejbName, ejbClass, ejbType);
        this.destinationType = destinationType;
        this.subscriptionDurability = subscriptionDurability;
        this.transactionDemarcationType = transactionDemarcationType;
        this.acknowledgeMode = acknowledgeMode;
        this.messageSelector = messageSelector;
    }

    public String getDestinationType() {
        return this.destinationType;
    }

    public String getSubscriptionDurability() {
        return this.subscriptionDurability;
    }

    public String getTransactionDemarcationType() {
        return this.transactionDemarcationType;
    }

    public String getAcknowledgeMode() {
        return this.acknowledgeMode;
    }

    public String getMessageSelector() {
        return this.messageSelector;
    }
}
