package com.melnotec.services.transport.spi;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents a Global identifier for a message send be a particular
 * <code>Transport</code>
 * 
 *
 */
public class MessageID implements Externalizable {
    /**
     * Used only as the prefix in toString.
     */
    private static final String MESSAGE_IDENTIFIER = "Message-Identifier";

    /**
     * With Externalizable only writeExternal decides what goes into the stream, so these transient
     * markers have no effect; the TransportID is written explicitly.
     */
    private transient TransportID transportID;

    private transient TransportIDRefManager refManager;
    /**
     * One-byte reference for the transport. It is not written out, so an instance built by
     * readExternal has refID 0.
     */
    private byte refID;

    private long messageID;

    private boolean setterCalled;

    public MessageID() {
    }

    public MessageID(TransportID transportID, long msgID) {
        this.transportID = transportID;
        this.refID = transportID.getTransportIDRef();
        this.messageID = msgID;
    }
    
    /**
     * Builds an ID from the reference byte alone; transportID stays null here.
     */
    public MessageID(byte refID, long msgID) {
        this.refID = refID;
        this.messageID = msgID;
    }

    /**
     * Calling this method will return a long representing the
     * <code>MessageID</code>
     * 
     * @return a long value representing the local messageID
     */
    public long getMessageID() {
        return this.messageID;
    }

    public TransportIDRefManager getRefManager() {
        return refManager;
    }

    public void setRefManager(TransportIDRefManager refManager) {
        setterCalled = true;
        // A null manager is still stored, but the stack is dumped first so the caller can be
        // traced.
        if(refManager == null){
            System.out.println("set ref manager as null");
            Thread.dumpStack();
        }
        this.refManager = refManager;
    }

    public byte getRefID() {
        return refID;
    }

    public TransportID getTransportID() {
        return transportID;
    }

    public UVMID getVMID() {
        return transportID.getVMID();
    }

    public String toString() {
        return (new StringBuffer()).append(MESSAGE_IDENTIFIER).append(" ID - ")
                .append(messageID).append(" generated from transport ").append(
                        String.valueOf(getTransportID())).toString();
    }

    /**
     * Equal when the TransportID (or, when both lack one, the refID) and the counter match;
     * refManager is not compared.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MessageID))
            return false;
        MessageID id = (MessageID) o;
        if(id.getTransportID() == null || getTransportID() == null){
            if(id.getTransportID() != getTransportID() || id.refID != refID){
                return false;
            }
        } else if(!id.getTransportID().equals(getTransportID())){
            return false;
        }
        if (messageID != id.messageID)
            return false;
        return true;
    }

    /**
     * This takes the <code>TransportID</code> of the transport and checks
     * if it belongs to the same transport from which its created.
     * 
     * @param transportID of the transport
     * @return true if it this <code>MessageID</code> is generted from the
     *         transportID, false otherwise.
     */
    public boolean belongsToTransport(TransportID transportID) {
        // Compares only the numeric transport id, not the whole TransportID.
        if(getTransportID().getID() == transportID.getID()){
            return true;
        }
        return false;
    }

    /**
     * Folds the 64-bit counter into 32 bits as Long.hashCode does; for example 2^32 + 1 gives 1
     * xor 1 in the low word, which is 0. A null transportID adds 0.
     */
    public int hashCode() {
        return 29 * (transportID != null ? transportID.hashCode() : 0)
                + (int) (messageID ^ (messageID >>> 32));
    }

    /**
     * Field order is the transport id first, then the counter; readExternal must read them in the
     * same order.
     */
    public void writeExternal(ObjectOutput output) throws IOException {
        transportID.write(output);
        output.writeLong(messageID);
    }

    public void readExternal(ObjectInput input) throws IOException,
            ClassNotFoundException {
        // A fresh TransportID is filled from the stream. refManager is not restored and has to be
        // set again with setRefManager.
        this.transportID = new TransportID();
        transportID.read(input);
        this.messageID = input.readLong();
    }
}
