package com.melnotec.services.transport.spi;

import java.io.Externalizable;

/**
 * Represents a payload for the packet. This is for a client to server model.<br>
 * The payload has the source and destination for a packet in transport of
 * level.
 * 
 *
 */

public interface Payload extends Externalizable, Packet {

    /**
     * Payload wrapped inside this one.
     */
    public Payload getEmbeddedPayload();

    public boolean isClientSideTransport();

    public Message getMessage();

    public void setMessage(Message message);

    public MessageID getMessageId();

    public int getFragementID();

    /**
     * Hands on the reference manager; MessageID keeps it in a transient field that is not written
     * to the stream.
     */
    public void setRefManager(TransportIDRefManager refManager);

    public HeaderStack getHeaders();

    public Address getSrcAddress();

    public Address getDestAddress();

    public int getSize();

    public void reset();

}
