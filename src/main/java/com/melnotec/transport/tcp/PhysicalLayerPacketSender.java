/*
 * Sends outgoing payloads by choosing the peer's address, getting a ConnectionManager for it from
 * the factory and writing a type-specific copy of the payload through that manager. handlePacket
 * casts the packet and delegates to the public writePayload, which picks the address; the private
 * overload wraps the payload by type and returns the manager's reply, filtered for method
 * invocations.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.InterLayerChannel;
import com.melnotec.services.transport.spi.Layer;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.Payload;
import com.melnotec.transport.common.ConnectionManager;
import com.melnotec.transport.common.ConnectionManagerFactory;
import com.melnotec.transport.common.DefaultPayload;
import com.melnotec.transport.common.MethodInvocationPayload;
import com.melnotec.transport.common.ReturnPayload;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;

public class PhysicalLayerPacketSender implements InterLayerChannel {

    private static final PLogger logger = PLogger.getLogger(PhysicalLayerPacketSender.class.getName());

    public PhysicalLayerPacketSender() {
    }

    /*
     * The Packet p is being sent So send it
     */
    public Packet handlePacket(Packet p, Layer source) throws IOException, TransportException {
        // Precondition: p must implement Payload, or the cast throws ClassCastException.
        Payload payload = (Payload) p;
        return writePayload(payload);
    }

    public Packet writePayload(Payload payload) throws IOException, TransportException {
        ConnectionManager manager = null;
        // A client-side transport sends to the destination, while the server side replies to the
        // source address of the payload it received.
        Address destAddr = (payload.isClientSideTransport()) ? payload.getDestAddress() : payload.getSrcAddress();
        manager = ConnectionManagerFactory.getConnectionManagerFactory().createOrGetConnectionManager(destAddr, null);
        return writePayload(payload, manager);
    }

    private Packet writePayload(Payload payload, ConnectionManager manager) throws IOException, TransportException {
        switch (payload.getType()) {
            // method invocation: only a NACK reply is handed back
            case Packet.METHOD_INVOCATION_PAYLOAD:
                // The manager is given a new MethodInvocationPayload built from this one rather
                // than the caller's object.
                Packet retPayload = manager.writePayload(new MethodInvocationPayload((MethodInvocationPayload) payload));
                // Only a NACK reply reaches the caller; any other reply is dropped, so a null
                // return means no NACK came back.
                if (retPayload.getType() == Packet.NACK) {
                    return retPayload;
                }
                return null;
            // return value
            case Packet.RETURN_PAYLOAD:
                // Unlike invocations, the manager's reply to a return payload is handed back
                // unfiltered.
                return manager.writePayload(new ReturnPayload((ReturnPayload) payload));
            default:
                // Other types are sent wrapped in a DefaultPayload.
                return manager.writePayload(new DefaultPayload(payload));
        }
    }
}
