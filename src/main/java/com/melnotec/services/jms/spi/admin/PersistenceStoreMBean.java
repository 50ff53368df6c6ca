package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

import java.util.Map;

/**
 * The MBean interface contains various operations and attributes to manage the
 * Persistence Stores on the Jms server. All JMS messages that are marked as Persistence
 * messages will be handled by the JMS server using this persistence store.
 * 
 */
public interface PersistenceStoreMBean extends J2EEManagedObject,
		StatisticsProvider {

	/**
	 * These hold the same values as JMSServerMBean.FILE_STORE and DB_STORE, so either pair can be
	 * compared with getPersistenceType.
	 */
	public static final int FILE_STORE = 1;

	public static final int DB_STORE = 2;

	public int getPersistenceType();

	public int getCleanupInterval();

	public void setCleanupInterval(int interval);

	public long getPersistentMsgCount();

	/**
	 * Returns a raw Map, so callers must cast both keys and values themselves.
	 */
	public Map getPersMsgIDsAndDest();

	public void deletePersistentMessages();

	public void deleteExpiredMessages();
}
