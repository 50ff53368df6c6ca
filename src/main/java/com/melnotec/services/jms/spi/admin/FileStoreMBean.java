package com.melnotec.services.jms.spi.admin;

/**
 * This MBeans represents persistent store entity.
 * 
 */

public interface FileStoreMBean extends PersistenceStoreMBean {

	/**
	 * This attribute returns the JmsMessages persistence directory in MelnotecJMS.
	 *
	 * @return The physical locaion of JmsMessages directory
	 */
	public String getJmsMessagesDir();

	/**
	 * This method sets the JmsMessages persistence directory in MelnotecJMS.
	 *
	 * @param dir Directory which you want to set.
	 */
	public void setJmsMessagesDir(final String dir);

	/**
	 * This attribute tells us maximum file size of the entity.
	 *
	 * @return Maximum file size permitted by this file store.
	 */
	public int getMaxFileSizeMb();

	/**
	 * This method sets the  maximum file size of the entity.
	 *
	 * @param sizeMb size which you want to set.
	 */
	public void setMaxFileSizeMb(final int sizeMb);

	/**
	 * This attribute returns the Periodic purge interval of this file store.
	 *
	 * @return int representing the purge interval in seconds.
	 */
	public int getPurgeIntervalSec();

	/**
	 * This method sets the Periodic purge interval of this file store.
	 *
	 * @param intervalSec interver which you want to set.
	 */
	public void setPurgeIntervalSec(final int intervalSec);
}
