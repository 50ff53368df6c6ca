package com.melnotec.services.framework.config.xml;

/**
 * Interface which defines all the 
 * XML tags names that are used in the 
 * xml file during configuration.
 */
public interface PersistenceConfigTagNames {
	/**
	 * Several values match ServerConfigTagNames (name, use, type, property, tablename), so the
	 * same XML can be read through either interface.
	 */
	public static final String NAME     = "name";

	// Configuration persistence related tag names

	public static final String CONFIGURATION_PERSISTENCE = "configuration-persistence";

	public static final String DEFAULT_PERSISTENCE       = "default-persistence";

	public static final String PERSISTENCE               = "persistence";	

	public static final String USE  	                 = "use";

	public static final String TYPE                      = "type";

	public static final String CONFIGURATION_MANAGER     = "configuration-manager";

	public static final String PROPERTY                  = "property";

	public static final String PROPERTY_NAME             = "property-name";

	public static final String PROPERTY_VALUE            = "property-value";

	/**
	 * These have no hyphen, unlike ServerConfigTagNames.CLUSTER_NAME, which is "cluster-name".
	 */
	public static final String CLUSTER_NAME              = "clustername";

	public static final String NODE_NAME                 = "nodename";

	public static final String TABLE_NAME                = "tablename";
}
