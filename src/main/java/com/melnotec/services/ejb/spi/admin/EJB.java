package com.melnotec.services.ejb.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.util.EJBRefInfo;
import com.melnotec.services.admin.util.EnvEntry;
import com.melnotec.services.admin.util.PoolStatus;
import com.melnotec.services.admin.util.ResourceEnvEntry;
import com.melnotec.services.admin.util.ResourceRefInfo;
import com.melnotec.services.admin.util.SecurityIdentity;
import com.melnotec.services.ejb.data.EJBStructuralInfo;

import javax.management.NotificationBroadcaster;

/**
 * Interface used for accessing administartive data of EJBs.
 * 
 */
public interface EJB extends J2EEManagedObject, StatisticsProvider,
		NotificationBroadcaster {
   
	/**
	 * Used for getting the Maximum size of the EJB pool.
	 * 
	 * @return the Maximum size of the EJB pool.
	 */
	public int getMaxPoolSize();

	/**
	 * Used for setting the Maximum size of the EJB pool.
	 * 
	 * @param size
	 *            the Maximum size of the EJB pool.
	 */
	public void setMaxPoolSize(int size);

	/**
	 * Used for getting the Minimum size of the EJB pool.
	 * 
	 * @return the Minimum size of the EJB pool.
	 */
	public int getMinPoolSize();

	/**
	 * Used for setting the Minimum size of the EJB pool.
	 * 
	 * @param size
	 *            the Minimum size of the EJB pool.
	 */
	public void setMinPoolSize(int size);

	/**
	 * Used for getting the current status of the EJB pool such as idle beans,
	 * active beans etc.
	 * 
	 * @return the current status of the EJB pool.
	 */
	public PoolStatus getCurrentPoolStatus();

	/**
	 * Used for getting the structural information such as EJB class Name, EJB
	 * Home Name, EJB Remote Name, Container Primary key class etc.
	 * 
	 * @return the structural information of the EJB.
	 */
	public EJBStructuralInfo getStructuralInfo();

	/**
	 * Used for getting the information about the various resource references of
	 * the EJB.
	 * 
	 * @return the information about the various resource references of the EJB.
	 */
	public ResourceRefInfo[] getResourceRefsInfo();

	/**
	 * Used for getting the information about the EJB refernces of the current
	 * EJB.
	 * 
	 * @return the information about the EJB refernces of the current EJB.
	 */
	public EJBRefInfo[] getEJBRefs();
    /**
     * Used for getting the information about the EJB Local refernces of the current
     * EJB.
     * 
     * @return the information about the EJB Local refernces of the current EJB.
     */
    public EJBRefInfo[] getEJBLocalRefs();

	/**
	 * Used for getting the information about the environment variable values of
	 * the current EJB.
	 * 
	 * @return the value information about the environment variable values of the
	 *         current EJB.
	 */
	public EnvEntry[] getEnvEntries();

	/**
	 * Used for getting the information about the Resource Environment variables.
	 * 
	 * @return the information about the Resource Environment variables.
	 */
	public ResourceEnvEntry[] getResourceEnvEntries();

	/**
	 * Used for getting the information about the security identity for the
	 * current EJB.
	 * 
	 * @return the information about the security identity for the current EJB.
	 */
	public SecurityIdentity getSecurityIdentity();
}
