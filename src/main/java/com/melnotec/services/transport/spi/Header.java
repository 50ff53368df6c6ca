package com.melnotec.services.transport.spi;

import java.io.Externalizable;

/**
 * This is a header attached with all the packets.
 * Anything which is <code>Externalizable<code> can be used as a header.
 * The implementaion of the Header has to ensure its externalizable.
 * This should express something as an header, like a checksum, time stamp, trace stamp,
 * anything...
 * The header is between  {@link com.melnotec.transport.Packet} and a {@com.melnotec.transport.Payload}
 * 
 *
 */

public interface Header extends Externalizable, Cloneable {

    /**
     * One-byte codes returned by getType, with values 1 to 3; each header has exactly one of them.
     */
    public static final byte CONTROL_HEADER = 1;

    public static final byte LAYER_HEADER = 2;

    public static final byte INTERCEPTOR_HEADER = 3;

    /**
     * Each header implementating this publicInterface has to have its data
     * encoded(in any encoding) and convert it into a byte array. It shall
     * be used to write this header through a NetwrokOutput.
     * @see NetwrokOutput.write...
     * @return
     */
    public byte[] getHeaderData();

    /**
     * To determine the type of the Header, it returns one of the
     * possible values CONTROL_HEADER, LAYER_HEADER or INTERCEPTOR_HEADER
     */
    public byte getType();

    /**
     * Size of this header's data.
     */
    public int size();
    
    /**
     * Made public so that callers outside the class can copy a header; implementations may still
     * refuse with CloneNotSupportedException.
     */
    public Object clone()throws CloneNotSupportedException;
}
