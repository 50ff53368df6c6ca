package com.melnotec.jms.core;

import java.io.Serializable;

/**
 * Represents the information of current client.
 */
public class JMSClientInfo implements Serializable {

    /**
     * Intended values for connectionType. The constructor does not check them, so any string,
     * including null, is accepted.
     */
    public static final String TOPIC_CONNECTION = "Topic";

    public static final String QUEUE_CONNECTION = "Queue";

    private String clientID = null;

    private String clientIP = null;

    /**
     * The "" default never survives construction, because the constructor always assigns the
     * argument.
     */
    private String connectionType = "";

    private String connectionFactoryName = null;

    private String username = "";

    /**
     * Set only through markXA. The constructor leaves it false.
     */
    private boolean isXA = false;

    private boolean autoAckServer = false;

    /**
     * Stays null when clientID is null. getBytes() uses the JVM's default charset, so the same id
     * can give different bytes on JVMs with different defaults.
     */
    private byte[] b_clientID;

    /**
     * Constructor. Constructs {@link com.melnotec.jms.core.JMSClientInfo}
     * <p>
     * @param clientID client ID.
     * @param clientIP IP address of client.
     * @param connectionType type of JMS connection either topic or queue.
     * @param connectionFactoryName Name of connection factory.
     * @param username username of the JMS client
     */
    public JMSClientInfo(String clientID, String clientIP,
            String connectionType, String connectionFactoryName, String username) {
        this.clientID = clientID;
        this.clientIP = clientIP;
        this.connectionType = connectionType;
        this.username = username;
        this.connectionFactoryName = connectionFactoryName;

        if (clientID != null)
            b_clientID = clientID.getBytes();
    }

    /**
     * Returns the client IP.
     * <p>
     * @return IP address of client.
     */
    public String getClientIP() {
        return clientIP;
    }

    /**
     * Returns the client ID.
     * <p>
     * @return client ID.
     */
    public String getClientID() {
        return clientID;
    }

    /**
     * Returns the client ID as bytes.
     * <p>
     * @return client ID as bytes.
     */
    public byte[] getClientIDAsBytes() {
        return b_clientID;
    }

    /**
     * Returns the username given in constructor.
     * <p>
     * @return username passed in constructor.
     */
    public String getUserName() {
        return username;
    }

    /**
     * Returns the connection type.
     * <p>
     * @return connection type either topic or queue.
     */
    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Giving a chance to client to mark this connection as XA.
     * <p>
     * @param isXA flag indicating XA conection.
     */
    public void markXA(boolean isXA) {
        this.isXA = isXA;
    }

    /**
     * sets the auto ack flag as true or false.
     * <p>
     * @param isAutoAck flag indicating isAutoAck or not.
     */
    public void setAutoAckServer(boolean isAutoAck) {
        this.autoAckServer = isAutoAck;
    }

    /**
     * Returns the flag indicating the isXA or other connection.
     * <p>
     * @return true if connection is XA, false otherwise.
     */
    public boolean isXA() {
        return isXA;
    }

    /**
     * Returns true if auto-ack is on at server, otherwise false.
     * <p>
     * @return true if auto-ack is on at server, otherwise false.
     */
    public boolean isAutoAckServer() {
        return autoAckServer;
    }

    /**
     * Returns name of this JMSConnectionFactory.
     * <p>
     * @return name of this JMSConnectionFactory.
     */
    public String getConnectionFactoryName() {
        return connectionFactoryName;
    }

    /**
     * Sets connection factory name.
     * <p>
     * @param name name of connection factory.
     */
    public void setConnectionFactoryName(String name) {
        connectionFactoryName = name;
    }

    /**
     * Overriding hashCode.
     * <p>
     * @return Overrided hashCode method.
     */
    public int hashCode() {
        // Built from clientIP only, never clientID. Equal objects therefore share a hash, and
        // clients on the same IP with different ids hash alike.
        return new StringBuffer().append(clientIP).append(clientIP).toString()
                .hashCode();// just the IP for performance
    }

    /**
     * Overriding equals method.
     * <p>
     * @return true if the objects are equal otherwise false.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if ((obj == null) || !(obj instanceof JMSClientInfo)) {
            return false;
        }

        // Identity is clientID plus clientIP; two null ids count as equal. Type, username, factory
        // name and the flags are ignored. clientIP on this side must be non-null.
        JMSClientInfo other = (JMSClientInfo) obj;
        // the client ID is optional and may be null
        return ((clientID == null ? other.clientID == null : clientID.equals(other.clientID))
                && clientIP.equals(other.clientIP));
    }

    /**
     * Overriding the toString.
     * <p>
     * @return Overrided toString method.
     */
    public String toString() {
        return new StringBuffer().append("clientID= ").append(clientID).append(
                ", IP= ").append(clientIP).append(", type= ").append(
                connectionType).append(", isXA: ").append(isXA).append(
                " AutoAckServer: ").append(autoAckServer).toString();
    }

}
