package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Payload;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the sender of a payload until the answer to it arrives. The entity
 * is the payload's message ID with its fragment ID; an ACK or ReturnPayload
 * naming the same entity releases the waiting sender with an
 * {@link UnlockStatus}. An answer that arrives before the sender starts
 * waiting is kept and handed over when it does.
 */
public class LockManagerImpl implements LockManager {

	private static LockManagerImpl defaultLockManager;

	/** LockedEntity to the Object the sender waits on */
	private Map lockedEntities = new HashMap();

	/** LockedEntity to the UnlockStatus that released it */
	private Map unlockStatuses = new HashMap();

	private LockManagerImpl() {
	}

	/**
	 * Returns the lock manager shared by the VM; it takes no settings from the
	 * properties.
	 */
	public static synchronized LockManager getDefaultLockManager(Properties props) {
		if (defaultLockManager == null) {
			defaultLockManager = new LockManagerImpl();
		}
		return defaultLockManager;
	}

	/**
	 * Waits until the payload is answered or the timeout passes.
	 * 
	 * @param payloadMessage
	 *            the payload sent.
	 * @param timeout
	 *            milliseconds to wait; zero or less waits until the answer
	 *            arrives.
	 * @return the status of the answer, or a timed out status.
	 */
	public UnlockStatus lockEntity(Payload payloadMessage, int timeout) {
		LockedEntity entity = new LockedEntity(payloadMessage.getMessageId(),
				payloadMessage.getFragementID(), payloadMessage.getDestAddress());
		Object lock = new Object();
		synchronized (lock) {
			synchronized (this) {
				UnlockStatus status = (UnlockStatus) unlockStatuses.remove(entity);
				if (status != null) {
					return status;
				}
				lockedEntities.put(entity, lock);
			}
			long end = System.currentTimeMillis() + timeout;
			while (true) {
				synchronized (this) {
					UnlockStatus status = (UnlockStatus) unlockStatuses.remove(entity);
					if (status != null) {
						return status;
					}
				}
				long wait = timeout > 0 ? end - System.currentTimeMillis() : 0;
				if (timeout > 0 && wait <= 0) {
					break;
				}
				try {
					lock.wait(wait);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		synchronized (this) {
			lockedEntities.remove(entity);
			UnlockStatus status = (UnlockStatus) unlockStatuses.remove(entity);
			if (status != null) {
				return status;
			}
		}
		return new UnlockStatus(false, payloadMessage);
	}

	public boolean unLockEntity(ACK ackPacket) {
		return unlock(new LockedEntity(ackPacket.getMessageID(), ackPacket
				.getFragementID()), new UnlockStatus(ackPacket, null));
	}

	public boolean unLockEntity(ReturnPayload returnPayload) {
		ACK ack = returnPayload.getAck();
		return unlock(new LockedEntity(ack.getMessageID(), ack.getFragementID()),
				new UnlockStatus(ack, returnPayload));
	}

	/**
	 * Fragments are not locked apart from their message, so releasing all
	 * entities of the ACK releases its one entity.
	 */
	public boolean unLockAllEntity(ACK ackPacket) {
		return unLockEntity(ackPacket);
	}

	public boolean unLockAllEntity(ReturnPayload returnPayload) {
		return unLockEntity(returnPayload);
	}

	/**
	 * @return true if a sender was waiting for the entity.
	 */
	private boolean unlock(LockedEntity entity, UnlockStatus status) {
		Object lock;
		synchronized (this) {
			unlockStatuses.put(entity, status);
			lock = lockedEntities.remove(entity);
		}
		if (lock == null) {
			return false;
		}
		synchronized (lock) {
			lock.notifyAll();
		}
		return true;
	}
}
