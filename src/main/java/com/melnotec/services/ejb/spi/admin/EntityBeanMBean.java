package com.melnotec.services.ejb.spi.admin;

import com.melnotec.services.admin.util.SecurityRoleRef;
import com.melnotec.services.ejb.data.EJBSecurityInfo;

/**
 * Interface which defines the administrative features of framework that are
 * related to Entity Beans.
 * 
 */
public interface EntityBeanMBean extends EJB {

	/**
	 * Constant used for getting the entity bean access type as
	 * <code>Optimistic</code>
	 */
	public static final String CONCURRENCY_TYPE_OPTIMISTIC = "OptimisticConcurrency";

	/**
	 * Constant used for getting the entity bean access type as
	 * <code>Pessimistic</code>
	 */
	public static final String CONCURRENCY_TYPE_PESSIMISTIC = "PessimisticConcurrency";

	/**
	 * Used for getting the <code>JNDI</code> name of the EntityBean.
	 * 
	 * @return the JNDI name of EntityBean.
	 */
	public String getJNDIName();

	/**
	 * Used for getting the Security information that is associated with this EJB.
	 * 
	 * @return the Security information that is associated with this EJB.
	 */
	public EJBSecurityInfo[] getSecurityInfo();

	/**
	 * Used for getting the Security Role reference information.
	 * 
	 * @return the Security Role reference information.
	 */
	public SecurityRoleRef[] getSecurityRoleRefs();

	/**
	 * Used for getting the value indicating whether the EntityBean's state can be
	 * cached.
	 * 
	 * @return value indicating whether the EntityBean's state can be cached.
	 */
	public boolean isReadOnly();

	/**
	 * Used for getting the value indicating whether an instance of Entity Bean
	 * can be associated with only one primary key at a time.
	 * 
	 * @return the value indicating whether an instance of Entity Bean can be
	 *         associated with only one primary key at a time.
	 */
	public boolean isMutualExclusive();

	/**
	 * Used for getting the concurrency type of EntityBean
	 * 
	 * @return the concurrency type of EntityBean
	 */
	public String getConcurrencyType();
}
