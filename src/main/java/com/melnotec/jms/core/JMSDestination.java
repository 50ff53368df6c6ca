package com.melnotec.jms.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.jms.Destination;

/**
 * Represents JMS destination with name of the destination, type of the
 * destination and name of the actual JMS Destination. It may be queue or topic.
 * ( JMSQueue and JMSTopic can be named different but the both can be same name
 * in JMS specification. ) Any Queue or Topic JMS destination should be derived
 * from this class.
 */
public class JMSDestination implements Destination, Externalizable {

    /**
     * Defaults from JMSQueue are "Queue" and QUEUE_TYPE.
     */
    protected String name; // name given in connection factory like "MyQueue"

    protected String type;

    protected String destinationName; // name given in JMSQueue or JMSTopic like
                                        // "melnotec.test.queue"

    protected int hashCode;

    /**
     * Values stored in type. equals compares them, so a queue and a topic with the same name are
     * different destinations.
     */
    public static final String QUEUE_TYPE = "QueueType";

    public static final String TOPIC_TYPE = "TopicType";

    /**
     * Equality uses type and name only; destinationName and the hashCode field are ignored.
     * getType() must be non-null on this side.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof JMSDestination))
            return false;

        JMSDestination dest = (JMSDestination) obj;

        if (getType().equals(dest.getType())) {
            if (getName().equals(dest.getName()))
                return true;
        }
        return false;
    }

    /**
     * Returns name of this JMSDestination.
     * <p>
     * @return name of this JMSDestination.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name to this JMSDestination.
     * <p>
     * @param name name to be set to this JMSDestination.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns type of this JMSDestination.
     * <p>
     * @return type of this JMSDestiantion.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets type to this JMSDestination.
     * <p>
     * @param type type to be set to this JMSDestination.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Overriding toString method.
     * <p>
     * @return returns name and type of JMS destination in text format.
     */
    public String toString() {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("Name = ").append(name).append(" Type = ").append(type);
        return strBuff.toString();
    }

    /**
     * Overriding hashCode method.
     * <p>
     * @return hashCode of this JMS destination.
     */
    public int hashCode() {
        // Uses name only, which stays consistent with equals because equal destinations share a
        // name. name must be non-null.
        return name.hashCode();
    }

    /**
     * From Externalizable
     * <p>
     * @param out ObjectOutput stream where data needs to be written.
     * @exception IOException if an I/O error occurs while writing the stream
     *            header.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Only name and type are written, and readExternal must read them in the same order.
        // destinationName and hashCode are left at their defaults after deserialization.
        // Externalizable needs a public no-arg constructor in every subclass.
        out.writeObject(name);
        out.writeObject(type);
    }

    /**
     * From Externalizable
     * <p>
     * @param in ObjectInput stream from where data need to be read.
     * @exception IOException if an I/O error occurs while reading stream
     *            header.
     *@exception ClassNotFoundException Class of a serialized object cannot be
     *                found.
     */
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        name = (String) in.readObject();
        type = (String) in.readObject();
    }
}
