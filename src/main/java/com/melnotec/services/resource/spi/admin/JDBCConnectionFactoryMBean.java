/*
 * Manages a JDBC connection factory described by a driver class, URL, optional classpath and
 * driver properties, exposing those settings and letting the login timeout and driver properties
 * be changed.
 */
package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.resource.DataSourceProperty;

import java.sql.SQLException;

public interface JDBCConnectionFactoryMBean extends J2EEManagedObject,
		StateManageable {

	/**
	 * These constants are string keys for configuration entries, alongside the ones documented
	 * below as XML config tags.
	 */
	public static final String CONNECTION_FACTORY_NAME = "name";

	public static final String USER = "user";

	public static final String PASSWORD = "password";

	public static final String CLASS_NAME = "className";

	public static final String URL = "url";

	/**
	 * The XML config tags definition
	 */
	public static final String DESCRIPTION = "description";

	public static final String LOGIN_TIMEOUT = "loginTimeout";

	public static final String SIGNED_BY = "signedBy";

	public static final String CLASSPATH = "classpath";

	public String getJNDIName();

	public String getClassName();

	public boolean isAuthByServer();

	/**
	 * Both login timeout accessors declare SQLException, so reading the timeout as well as setting
	 * it can fail.
	 */
	public int getLoginTimeoutSeconds() throws SQLException;

	public String getUrl();

	public void setLoginTimeoutSeconds(int loginTimeoutSeconds)
			throws SQLException;

	/**
	 * Counterpart of getDataSourceProperties despite the different name.
	 */
	public void setDriverSpecificProperties(DataSourceProperty[] properties);

	public DataSourceProperty[] getDataSourceProperties();

	public boolean isXA();

	public String getClassPath();
}
