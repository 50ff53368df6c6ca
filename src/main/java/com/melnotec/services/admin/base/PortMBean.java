package com.melnotec.services.admin.base;

/**
 * Extends PortTypes to inherit its type constants; getType should return one of them.
 */
public interface PortMBean extends J2EEManagedObject, PortTypes {

	/**
	 * The default port for each type can be looked up in the PortTypes.
	 * However if a server has been configured to run over different port, 
	 * this method should return the actual port number rather than the default.    
	 * @return the port number
	 */
	public int getPort();
	
	/**
	 * The type has to be one of the static types defined in PortTypes interface.
	 */
	public String getType();
}
