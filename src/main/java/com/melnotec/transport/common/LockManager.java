/*
 * Contract for locking a payload fragment and releasing locks, singly or all together, when an ACK
 * or return payload arrives.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Payload;

public interface LockManager {

	public UnlockStatus lockEntity(Payload payloadMessage, int fragementID);

	public boolean unLockEntity(ACK ackPacket);

	public boolean unLockEntity(ReturnPayload returnPayload);

	public boolean unLockAllEntity(ACK ackPacket);

	public boolean unLockAllEntity(ReturnPayload returnPayload);
}
