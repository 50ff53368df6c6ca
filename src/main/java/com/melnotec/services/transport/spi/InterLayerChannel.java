package com.melnotec.services.transport.spi;

import com.melnotec.services.transport.exception.TransportException;

import java.io.IOException;

/**
 * A channel on which the messages are excahnged between the layers.
 * Each layer has atleast two channels, the parent channel(parent being the transport layer, which is
 * closer to the user) and child channel(the physical layer which is supposed to send packet to the outside world).
 * Messages are exchanged based on these channels.
 *
 */

public interface InterLayerChannel {

    /**
     * Hands a packet across the layer boundary; layer is the layer making the call. The result is
     * a Packet, so a reply can come back through the same call.
     */
    public Packet handlePacket(Packet packet, Layer layer) throws IOException,
            TransportException;
}
