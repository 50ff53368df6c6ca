package com.melnotec.services.transport.spi;

import java.io.Externalizable;

/**
 * This is a publicInterface which represents one packet. It holds a
 * Header and Payload associated with with it.
 * @see com.melnotec.transport.Header
 * @see com.melnotec.transport.Payload
 * 
 */

public interface Packet extends Externalizable { 
	
	
    /**
     * Wire type codes returned by getType, all distinct: 1 to 6 are handshake and termination, 7
     * to 10 are payloads, and 11 to 13 are acknowledgement and error.
     */
    static final byte TRANSPORT_REQUEST_HANDSHAKE = 1;
    static final byte TRANSPORT_INIT_HANDSHAKE = 2;
    static final byte TRANSPORT_CONFIG_HANDSHAKE = 3;
    static final byte TRANSPORT_REFUSAL = 4;
    static final byte TRANSPORT_TERMINATION_REQUEST = 5;
    static final byte TRANSPORT_TERMINATION_ACCEPTANCE = 6;
    static final byte PAYLOAD = 7;
    static final byte METHOD_INVOCATION_PAYLOAD= 8;
    static final byte AGGREGATED_PAYLOAD = 9;
    static final byte RETURN_PAYLOAD = 10;
    static final byte NACK = 11;
    static final byte ACK = 12;
    static final byte INVALID_CONNECTION_PACKET = 13;

    /*
     * Returns the type of this packet.
     */
    public byte getType();

}
