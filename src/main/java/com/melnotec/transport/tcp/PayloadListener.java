/*
 * Forwards the embedded payload of payload-bearing packets up to the parent channel of the shared
 * TCP physical layer, naming that physical layer as the source.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.PacketListener;
import com.melnotec.services.transport.spi.Payload;
import com.melnotec.util.common.Debug;
import com.melnotec.util.messages.PLogger;

public class PayloadListener implements PacketListener {

    /**
     * Packet type set through setType; it is stored and read back but not used to filter in
     * packetReceived.
     */
    private byte type;
    private static final PLogger logger = PLogger.getLogger(PayloadListener.class.getName());

    public PayloadListener() {
    }

    /**
     * Returns this so the type can be set in the same expression that creates the listener.
     */
    public PacketListener setType(byte type) {
        this.type = type;
        return this;
    }

    public byte getType() {
        return type;
    }

    public void packetReceived(Packet packet) {
        // Only PAYLOAD, METHOD_INVOCATION_PAYLOAD and RETURN_PAYLOAD reach the parent channel; other packet types are dropped.
        switch (packet.getType()) {
            // packet types that carry an embedded payload for the parent channel
            case Packet.PAYLOAD:
            case Packet.METHOD_INVOCATION_PAYLOAD:
            case Packet.RETURN_PAYLOAD:
                try {
                    // The packet is cast to Payload, and only its embedded payload is passed on,
                    // not the wrapper.
                    TCPPhysicalLayer.getPhysicalLayer().getParentChannel().handlePacket(((Payload) packet)
                            .getEmbeddedPayload(), TCPPhysicalLayer.getPhysicalLayer());
                } catch (Throwable e) {
                    // Any failure, including a failed cast or an error in the parent channel, is
                    // only reported through Debug and never reaches the caller.
                    Debug.debug(e);
                }
                break;
        }
    }
}
