/*
 * An initialization handshake marked as a termination request; adds nothing.
 */
package com.melnotec.services.transport.spi;

public interface TransportTerminationRequest 
extends TransportInitializationHandshake
{
}
