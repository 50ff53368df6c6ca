/*
 * Marks a Layer as a route; it adds no members of its own.
 */
package com.melnotec.services.transport.spi;

public interface Route extends Layer
{	
}
