/*
 * A Transport that can also start and stop pinging.
 */
package com.melnotec.services.transport.spi;

public interface GroupTransport extends Transport {

	void startPinging();

	void stopPinging();

}
