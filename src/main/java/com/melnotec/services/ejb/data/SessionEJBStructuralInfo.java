/*
 * Adds session-bean descriptor facts to the common EJBStructuralInfo fields. These are the four
 * home and component interface names, the session type and the transaction demarcation. Each is a
 * string set once by the constructor and returned unchanged by its getter.
 */
package com.melnotec.services.ejb.data;

/**
 * The SessionEJBStructuralInfo represents the information about a session EJB
 * that don't change in runtime.
 */
public class SessionEJBStructuralInfo extends EJBStructuralInfo {
    /**
     * Values to compare getSessionType against; the constructor does not enforce them.
     */
    public static final String SESSION_TYPE_STATEFUL = "Stateful";
    public static final String SESSION_TYPE_STATELESS = "Stateless";

    private String ejbRemoteHomeInterface;
    private String ejbRemoteInterface;
    private String ejbLocalHomeInterface;
    private String ejbLocalInterface;
    private String sessionType; // Stateful | Stateless
    /**
     * Compare with TX_DEMARCATION_TYPE_CM or TX_DEMARCATION_TYPE_BM, inherited from
     * EJBStructuralInfo.
     */
    private String transactionDemarcationType; // Container-Managed-Transaction | Bean-Managed-Transaction

    /**
     * The blank line in the parameter list splits the seven inherited parameters from the six
     * session ones. All are Strings, so a swap compiles silently.
     */
    public SessionEJBStructuralInfo(String description, String displayName,
        byte[] smallIcon, byte[] largeIcon,
        String ejbName, String ejbClass, String ejbType,

        String ejbRemoteHomeInterface,
        String ejbRemoteInterface,
        String ejbLocalHomeInterface,
        String ejbLocalInterface,
        String sessionType,
        String transactionDemarcationType)
    {
        super(description, displayName, smallIcon, largeIcon, ejbName, ejbClass, ejbType);
        this.ejbRemoteHomeInterface = ejbRemoteHomeInterface;
        this.ejbRemoteInterface = ejbRemoteInterface;
        this.ejbLocalHomeInterface = ejbLocalHomeInterface;
        this.ejbLocalInterface = ejbLocalInterface;
        this.sessionType = sessionType;
        this.transactionDemarcationType = transactionDemarcationType;
    }

    public String getEJBRemoteHomeInterface() {
        return this.ejbRemoteHomeInterface;
    }

    public String getEJBRemoteInterface() {
        return this.ejbRemoteInterface;
    }

    public String getEJBLocalHomeInterface() {
        return this.ejbLocalHomeInterface;
    }

    public String getEJBLocalInterface() {
        return this.ejbLocalInterface;
    }

    public String getSessionType() {
        return this.sessionType;
    }

    public String getTransactionDemarcationType() {
        return this.transactionDemarcationType;
    }

    
}
