/*
 * Marks a Packet as a handshake; it adds no members.
 */
package com.melnotec.services.transport.spi;

public interface TransportHandshake extends Packet
{
}
