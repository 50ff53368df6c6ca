package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEModule;
import com.melnotec.services.resource.AuthMechanismInfo;
import com.melnotec.services.resource.ConfigPropertyMetaData;
import com.melnotec.services.resource.ResourceAdapterGeneralInfo;
import com.melnotec.services.resource.ResourceAdapterStructuralInfo;

/**
 * The Interface of the Resource Adapter Module MBean
 */
public interface ResourceAdapterModuleMBean extends J2EEModule {

	/**
	 * These strings match the transaction-support values of the Connector deployment descriptor.
	 * getTransactionSupportType returns one of them, so compare results with equals and exact case
	 * rather than with ==.
	 */
	public static final String TX_SUPPORT_TYPE_NOTX = "NoTransaction";
	public static final String TX_SUPPORT_TYPE_LOCALTX = "LocalTransaction";
	public static final String TX_SUPPORT_TYPE_XATX = "XATransaction";

	/**
	 * Gets the ResourceAdapterGeneralInfo for this Resource Adapter module.
	 * 
	 * @return The ResourceAdapterGeneralInfo for this Resource adapter module.
	 */
	public ResourceAdapterGeneralInfo getGeneralInfo();

	/**
	 * Gets the ResourceAdapterStructuralInfo for this Resource Adapter module.
	 * 
	 * @return The ResourceAdapterStructuralInfo for this Resource Adapter
	 *         module.
	 */
	public ResourceAdapterStructuralInfo getStructural();

	/**
	 * Gets the Transaction Support Type for this Resource adapter module.
	 * 
	 * @return one of the TX_SUPPORT_TYPE_* values
	 */
	public String getTransactionSupportType();

	/**
	 * Gets the configMetaData for this Resource adapter module.
	 * 
	 * @return ConfigPropertyMetaData[]
	 */
	public ConfigPropertyMetaData[] getConfigMetaData();

	/**
	 * Gets the Authentication Mechanism Information for this Resource adapter
	 * module.
	 * 
	 * @return AuthMechanismInfo[]
	 */
	public AuthMechanismInfo[] getAuthMechanismInfo();

	/**
	 * Checks whether Reauthentication is supported for this Resource adapter
	 * module.
	 * 
	 * @return true, if Reauthentication is supported, false otherwise.
	 */
	public boolean isReAuthenticationSupported();
}
