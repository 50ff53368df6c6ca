package com.melnotec.services.jms.spi.admin;

/**
 * This MBeans represents DB Store entity and is derived from the
 * PersistenceStoreMBean interface.
 * 
 * 
 */

public interface DbPersistenceStore extends PersistenceStoreMBean {

	/**
	 * This attribute represents the JNDI name registered for this data source.
	 * 
	 * @return JNDI name registered for data source.
	 */
	public String getDataSourceName();

}
