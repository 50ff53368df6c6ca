package com.melnotec.services.ejb.data;

import java.io.Serializable;

/**
 * The EJBStructuralInfo represents the information about an EJB
 * that don't change in runtime.
 */
public class EJBStructuralInfo implements Serializable {
    /**
     * Expected values of ejbType. The constructor does not check ejbType against them.
     */
    public static final String BEAN_TYPE_SESSION = "Session";
    public static final String BEAN_TYPE_ENTITY = "Entity";
    public static final String BEAN_TYPE_MESSAGEDRIVEN = "MessageDriven";

    /**
     * Used by the session and message-driven subclasses for their transactionDemarcationType; the
     * entity subclass has no such field.
     */
    public static final String TX_DEMARCATION_TYPE_CM = "Container-Managed-Transaction";
    public static final String TX_DEMARCATION_TYPE_BM = "Bean-Managed-Transaction";


    /**
     * The class is Serializable and the subclasses inherit that, so every field added here or
     * below must be serializable too; String, byte[] and boolean are.
     */
    private String description;
    private String displayName;
    /**
     * The icon arrays are kept and returned by reference, not copied, so a change through any
     * holder of the array is seen by all.
     */
    private byte[] smallIcon;
    private byte[] largeIcon;
    private String ejbName;
    private String ejbClass;
    private String ejbType; // Session | MessageDriven | Entity



    /**
     * Creates an EJBStructuralInfo instance.
     *
     * @param description EJB description element from Standard Descriptor
     * @param displayName display name element from Standard Descriptor
     * @param smallIcon small icon element from Standard Descriptor
     * @param largeIcon large icon element from Standard Descriptor
     * @param ejbName ejb-name element from Standard Descriptor
     * @param ejbClass ejb-class element from Standard Descriptor
     * @param ejbType Session | MessageDriven | Entity
     */
    public EJBStructuralInfo(String description, String displayName,
        byte[] smallIcon, byte[] largeIcon,
        String ejbName, String ejbClass, String ejbType)
    {
        this.description = description;
        this.displayName = displayName;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.ejbName = ejbName;
        this.ejbClass = ejbClass;
        this.ejbType = ejbType;
    }

    /**
     * Returns the EJB description element from Standard Descriptor.
     *@return EJB description element from Standard Descriptor
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the display name element from Standard Descriptor.
     *@return display name element from Standard Descriptor
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Returns the  small icon element from Standard Descriptor.
     *@return  small icon element from Standard Descriptor
     */
    public byte[] getSmallIcon() {
        return this.smallIcon;
    }

    /**
     * Returns the large icon element from Standard Descriptor.
     *@return large icon element from Standard Descriptor
     */
    public byte[] getLargeIcon() {
        return this.largeIcon;
    }

    /**
     * Returns the ejb name element from Standard Descriptor.
     *@return ejb name element from Standard Descriptor
     */
    public String getEjbName() {
        return this.ejbName;
    }

    /**
     * Returns the ejb class element from Standard Descriptor.
     *@return ejb class element from Standard Descriptor
     */
    public String getEjbClass() {
        return this.ejbClass;
    }

    /**
     * Returns the ejb type: Session | MessageDriven | Entity
     *@return the ejb type
     */
    public String getEjbType() {
        return this.ejbType;
    }
}
