/*
 * Carries an acknowledgement back together with a message, and externalizes both in a fixed order
 * that readExternal mirrors. The order is: a flag for whether another payload is wrapped, a flag
 * for a header stack, the optional header stack, and then either the wrapped payload's own form or
 * the message, the ACK and the client-side flag. When the inherited payload field is set,
 * setRefManager and getAck pass through to that wrapped ReturnPayload instead of using this
 * object's own message and ACK.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.HeaderStack;
import com.melnotec.services.transport.spi.Message;
import com.melnotec.services.transport.spi.TransportIDRefManager;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ReturnPayload extends DefaultPayload {

    protected ACK ack;
    
    public ReturnPayload(ACK ack, Message message, Address localAddress, Address remoteAddress, boolean isClientSideTransport) {
        super(message, localAddress, remoteAddress, isClientSideTransport);
        this.ack = ack;
    }
    
    public ReturnPayload(ACK ack, Message message, Address localAddress, Address remoteAddress, HeaderStack hs, boolean isClientSideTransport) {
        super(message, localAddress, remoteAddress, hs, isClientSideTransport);
        this.ack = ack;
    }
    
    public ReturnPayload(ReturnPayload payload) {
        super(payload);
    }
    
    public ReturnPayload() {
        super();
    }
    
    public void setRefManager(TransportIDRefManager refManager) {
        // Delegation assumes any wrapped payload is a ReturnPayload, so the cast fails for any
        // other kind. Without a wrapped payload, both the message and the ack must be non-null
        // here.
        if(payload != null) {
            ((ReturnPayload)payload).setRefManager(refManager);
            return;
        }
        message.getGloabalMessageID().setRefManager(refManager);
        ack.getMessageID().setRefManager(refManager);
    }
    
    public ACK getAck() {
        if(payload != null) {
            return ((ReturnPayload)payload).getAck();
        }
        ack.getMessageID().getTransportID();
        return ack;
    }
    
    public byte getType() {
        return RETURN_PAYLOAD;
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        System.currentTimeMillis();
        if (payload == null) {
            out.writeBoolean(false);
        } else {
            out.writeBoolean(true);
        }

        boolean isHSWriting = false;
        if (headerStack == null) {
            out.writeBoolean(false);
        } else {
            out.writeBoolean(true);
            isHSWriting = true;
        }

        // The header stack is written before the body whether or not a payload is wrapped, so the
        // reader can restore it before deciding which body form follows.
        if (isHSWriting) {
            out.writeObject(headerStack);
        }

        if (payload != null) {
            payload.writeExternal(out);
        } else {
            message.writeExternal(out);
            // The ACK is written after the message and keyed by the message's global ID, so the
            // reader must rebuild the message before it can read the ACK.
            ack.writeExternal(out, message.getGloabalMessageID().getTransportID());
            out.writeBoolean(isClientSideTransport);
        }
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        boolean isPayloadNotNull = in.readBoolean();
        if (in.readBoolean()) {
            headerStack = (HeaderStack) in.readObject();
        }
    
        if (isPayloadNotNull) {
            // A wrapped payload is always rebuilt as a ReturnPayload, and the client-side flag is
            // taken from it rather than read from the stream.
            payload = new ReturnPayload();            
	        payload.readExternal(in);
	        isClientSideTransport = payload.isClientSideTransport();
        } else {
            message = new DefaultMessage();
            message.readExternal(in);
            ack = new ACK();
            // The message has to be read first because the ACK's read needs the message's global
            // ID.
            ack.readExternal(in, message.getGloabalMessageID().getRefID());
            isClientSideTransport = !in.readBoolean();
        }
     }
}
