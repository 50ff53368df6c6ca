/*
 * Identifies a durable subscriber and converts it to and from a flat string. The constructor
 * builds the encoded form right away, joining client ID, subscriber name, topic, selector, cluster
 * name and the two boolean flags with TOKEN, and takes hashCode from it. equals compares encoded
 * strings, so identity depends only on those seven fields; the active flag is ignored. decodeDSI
 * splits a string back into the seven fields and rebuilds an instance. The encoded string and the
 * key are transient and rebuilt lazily after deserialization, while the hash field is serialized.
 */
package com.melnotec.jms.core;

import com.melnotec.util.logging.Tracer;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * holds information to uniquely identify a DurableSubscriber.
 */

public class DurableSubscriberInfo implements Serializable {

    private String clusterName = null;

    private String clientID = null;

    private String subscriberName = null;

    private String topicName;

    private String messageSelector;

    private boolean isConnectionConsumer = false;

    /**
     * Computed once from the encoded string in the constructor; it is not transient, so it
     * survives serialization unchanged.
     */
    int hashCode = -1;

    private boolean isActive = true;
    
    private boolean isHierarchical = false;

    /**
     * Transient, so it is null after deserialization; toString and codeDSI rebuild it when needed.
     */
    private transient String encodedDSI = null;

    private transient String dsKey = null;

    /**
     * StringTokenizer treats each of these three characters as a separate delimiter. A field that
     * contains any of them therefore splits into extra tokens and will not decode back to itself.
     */
    public static final String TOKEN = "!^&";

    private static transient Tracer tracer = Tracer
            .getLogger("com.melnotec.jms.core.DurableSubscriberInfo");

    public DurableSubscriberInfo(String clientID, String subscriberName,
            String topicName, String messageSelector,
            boolean isConnectionConsumer, String clusterName, boolean isHierarchical) {

        this.clientID = clientID;
        this.subscriberName = subscriberName;
        this.topicName = topicName;
        this.messageSelector = messageSelector;
        this.isConnectionConsumer = isConnectionConsumer;
        this.clusterName = clusterName;
        this.isHierarchical = isHierarchical;

        initializeEncodedDSI();

        hashCode = toString().hashCode();
    }

    /**
     * Requires a non-null selector. An empty selector and a null or empty cluster name are written
     * as a single space so the field still produces a token. Example: client c1, subscriber s1,
     * topic t, selector "", no cluster, both flags false gives c1!^&s1!^&t!^& !^&
     * !^&false!^&false, which is seven tokens.
     */
    private void initializeEncodedDSI() {

        encodedDSI = getClientID();
        encodedDSI = encodedDSI + TOKEN + getSubscriberName();
        encodedDSI = encodedDSI + TOKEN + getTopicName();
        if (!getMessageSelector().equals(""))
            encodedDSI = encodedDSI + TOKEN + getMessageSelector();
        else
            encodedDSI = encodedDSI + TOKEN + " ";

        if (getClusterName() != null && !getClusterName().equals(""))
            encodedDSI = encodedDSI + TOKEN + getClusterName();
        else
            encodedDSI = encodedDSI + TOKEN + " ";

        encodedDSI = encodedDSI + TOKEN + isConnectionConsumer();
        encodedDSI = encodedDSI + TOKEN + isHierarchical();
    }

    /**
     * Lazily caches client ID plus TOKEN plus subscriber name. The static overload builds the same
     * key without needing an instance.
     */
    public String getDSKey() {

        if (dsKey == null)
            dsKey = clientID + TOKEN + subscriberName;

        return dsKey;
    }

    public static String getDSKey(String clientId, String subscriberName) {
        return clientId + TOKEN + subscriberName;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getSubscriberName() {
        return subscriberName;
    }

    public String getClientID() {
        return clientID;
    }

    public String getMessageSelector() {
        return messageSelector;
    }

    public boolean isConnectionConsumer() {
        return isConnectionConsumer;
    }

    public String getClusterName() {
        return clusterName;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    /**
     * Returns the value cached from the encoded string, which keeps it consistent with equals.
     */
    public int hashCode() {
        return hashCode;
    }
    
    public boolean isHierarchical(){
        return isHierarchical;
    }

    public String toString() {

        if (encodedDSI == null)
            initializeEncodedDSI();

        return encodedDSI;
    }

    public String codeDSI() {
        if (encodedDSI == null)
            initializeEncodedDSI();

        return encodedDSI;
    }

    public String status() {

        StringBuffer mstr = new StringBuffer();
        mstr.append("Client Id : " + getClientID());
        mstr.append(", Topic Name : " + getTopicName() + "\n");
        mstr.append(" Subscriber Name : " + getSubscriberName());
        mstr.append(", Selector String = \"" + getMessageSelector() + "\"" + "\n");
        // The cluster line is added only when the name is non-blank after trimming.
        if (clusterName != null && !clusterName.trim().equals(""))
            mstr.append("\n Cluster Name : " + clusterName + "\n");

        return mstr.toString();
    }

    public boolean equals(Object object) {
        if (!(object instanceof DurableSubscriberInfo))
            return false;

        if (this.toString().equals(object.toString()))
            return true;
        else
            return false;
    }

    public static DurableSubscriberInfo decodeDSI(String subscriber) {

        // Adjacent delimiter characters are collapsed and empty tokens dropped, which is why blank
        // fields are encoded as a space.
        StringTokenizer strTokenizer = new StringTokenizer(subscriber, TOKEN);
        // Any count other than seven is reported and yields null rather than an instance.
        if (strTokenizer.countTokens() == 7) {
            String nextToken = strTokenizer.nextToken();
            String clientId = nextToken;
            nextToken = strTokenizer.nextToken();
            String subscriberName = nextToken;
            nextToken = strTokenizer.nextToken();
            String topicName = nextToken;
            nextToken = (strTokenizer.nextToken());
            String msgSelector = nextToken;
            // Turns the single-space placeholder back into an empty selector. A cluster name that
            // was null before encoding comes back as an empty string, which encodes the same way.
            if (nextToken.equals(" ")) {

                msgSelector = "";
            }

            nextToken = strTokenizer.nextToken();
            String clusterName = nextToken;
            if (clusterName.equals(" ")) {

                clusterName = "";
            }

            nextToken = (strTokenizer.nextToken());
            boolean isConnectionConsumer = false;
            // Only the exact text "true" sets the flag; any other token leaves it false.
            if ((nextToken.equals(String.valueOf(true)))) {
                isConnectionConsumer = true;
            } else if ((nextToken.equals(String.valueOf(false)))) {
                isConnectionConsumer = false;
            }
 
            nextToken = (strTokenizer.nextToken());
            boolean isHierarchical = false;
            if ((nextToken.equals(String.valueOf(true)))) {
                isHierarchical = true;
            } else if ((nextToken.equals(String.valueOf(false)))) {
                isHierarchical = false;
            }
            DurableSubscriberInfo dbInfo = new DurableSubscriberInfo(clientId,
                    subscriberName, topicName, msgSelector, isConnectionConsumer,
                    clusterName, isHierarchical);
            return dbInfo;

        } else {
            System.out.println("Some problem in decoding durable subscriber.");
            tracer.severe("Some problem in decoding durable subscriber.");
            return null;
        }
    }
}
