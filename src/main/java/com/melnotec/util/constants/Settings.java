/*
 * Holds fully qualified class and package names, plus a few type and suffix strings, as plain
 * text. The compiler never checks that the named classes exist, so a rename elsewhere must be
 * mirrored here by hand.
 */
package com.melnotec.util.constants;

/**
 * Constants used in the Settings of code Generator
 */
public class Settings  {

	/**
	 * DB_COLUMN_DEFN and ENUMERATOR sit under this same package, so changing it means changing
	 * them too.
	 */
	public static final String UTIL_PACK = "com.melnotec.util.j2ee";

	public static final String DB_COLUMN_DEFN = "com.melnotec.util.j2ee.DbColumnDefinition";

	public static final String OBJECT_ID = "com.melnotec.util.pool.ObjectID";

	public static final String ENUMERATION = "java.util.Enumeration";
	
	public static final String COLLECTION = "java.util.Collection";

	public static final String ENUMERATOR = "com.melnotec.util.j2ee.Enumerator";
	
	/**
	 * Ends in .*, so it names a whole package in import-on-demand form rather than one class;
	 * IMPL_PACKAGE_NAME is the same package without the wildcard.
	 */
	public static final String CONTAINER = "com.melnotec.ejb.core.*";

	public static final String CURRENT = "com.melnotec.jta.Current";

	public static final String ENTITY_HOME_BASE="com.melnotec.ejb.core.EntityHomeBase";

	public static final String SSN_HOME_BASE="com.melnotec.ejb.core.SessionHomeBase";

	public static final String CMP_RI_BASE="com.melnotec.ejb.core.CMPEntityEJBObjectBase";

	public static final String BMP_RI_BASE="com.melnotec.ejb.core.BMPEntityEJBObjectBase";
	
	public static final String SSN_STATEFULL_RI_BASE="com.melnotec.ejb.core.StatefullSessionEJBObjectBase";

	public static final String SSN_STATELESS_RI_BASE="com.melnotec.ejb.core.StatelessSessionEJBObjectBase";

	public static final String SSN_UTILITY = "com.melnotec.util.cluster.UtilityInterface";
	
	public static final String BEAN_HANDLER = "com.melnotec.ejb.core.BeanHandler";
	
	public static final String DateVar = "java.sql.Types.TIMESTAMP";
	
	/**
	 * The literal value of java.sql.Types.TIMESTAMP, the same constant that DateVar names as
	 * source text.
	 */
	public static final String TimesStampVar = "93";		
	
	public static final String WrapperClassVar = "_Wrapper";

	/**
	 * All five wrapper base names below share one package.
	 */
	public static final String STUB_WRAPPER_BASE = "com.melnotec.naming.cluster.wrappers.AbstractStubWrapper";
	
	public static final String ENTITY_WRAPPER_BASE = "com.melnotec.naming.cluster.wrappers.EntityWrapperBase";
	
	public static final String STATEFULL_WRAPPER_BASE = "com.melnotec.naming.cluster.wrappers.StatefullSessionWrapperBase";
	
	public static final String STATELESS_WRAPPER_BASE = "com.melnotec.naming.cluster.wrappers.StatelessSessionWrapperBase";
	
	public static final String HOME_WRAPPER_BASE = "com.melnotec.naming.cluster.wrappers.HomeWrapperBase";

	public static final String IMPL_PACKAGE_NAME = "com.melnotec.ejb.core";

	public static final String CLUSTERABLE = "com.melnotec.services.cluster.spi.Clusterable";
}
