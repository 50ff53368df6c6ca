package com.melnotec.services.ejb.spi.admin;

/**
 * Interface used for accessing administrative data of CMP Entity Bean.
 * 
 */
public interface CMPEntityBeanMBean extends EntityBeanMBean {

	/**
	 * Constant used for getting Datya loading type as <code>Instant loading</code>
	 */
	public static final String DATA_LOADING_TYPE_INSTANT = "InstantLoading";

	/**
	 * Constant used for getting Datya loading type as <code>Lazy loading</code>
	 */
	public static final String DATA_LOADING_TYPE_LAZY = "LazyLoading";

	/**
	 * Constant used for getting Datya loading type as <code>RequiredFieldsOnly</code>
	 */
	public static final String DATA_LOADING_TYPE_REQUIREDFIELDSONLY = "RequiredFieldsOnly";

	/**
	 * Used to get the data loading type
	 * 
	 * @return one of the Data loading type.
	 */
	public String getDataLoadingType();
}
