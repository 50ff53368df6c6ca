package com.melnotec.services.ejb.spi.admin;

import com.melnotec.services.admin.util.SecurityRoleRef;
import com.melnotec.services.ejb.data.EJBSecurityInfo;

/**
 * Interface which defines the administrative features of framework that are
 * related to Session Beans.
 * 
 */
public interface SessionBean extends EJB {

	/**
	 * Used for getting the <code>JNDI</code> name of the Session Bean.
	 * 
	 * @return the JNDI name of the Session Bean.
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
}
