/*
 * Abstract base for JDBC connection factories that act as a javax.sql.DataSource, a pool object
 * factory, a JNDI Referenceable and a managed bean at once. Subclasses supply connection creation,
 * credentials, driver properties and the JNDI reference. The base class holds the in-memory
 * details and saves them through one static configuration object that all instances share.
 * setResourceConfigurationObject must run before any persistModifications call, because configObj
 * starts as null.
 */
package com.melnotec.resource.njdbc;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.resource.nconfig.JDBCConfigDataObject;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.resource.ConnectionFactoryDetails;
import com.melnotec.services.resource.DataSourceProperty;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.pool.ObjectFactory;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.sql.DataSource;

 public abstract class ConnectionFactory extends ResourceMBeanAdapter implements ObjectFactory, DataSource, Serializable, Referenceable, ConnectionFactoryMBean {

	protected static PLogger pLogger = PLogger.getLogger(ConnectionFactory.class.getName());

	public static final String URL = "url";

	/**
	 * The DAO over which the configuration changes are applied and cascaded to
	 * the physical file.
	 */
	protected static JDBCConfigDataObject configObj = null;
	
	/**
	 * The details obtained from the database and other details which are kept in
	 * memory.
	 */
	protected ConnectionFactoryDetails connectionFactoryDetails = null;

	/**
	 * Sets the Configuration Objects where changes made to the Resource can be
	 * applied.
	 */
	public static void setResourceConfigurationObject(JDBCConfigDataObject conf) {
		// Replaces the single reference held for every instance of every subclass, so the last
		// call wins for all of them.
		configObj = conf;
	}

	/**
	 * Writes the current connectionFactoryDetails through configObj. A ConfigException is logged
	 * as RES50022 with the factory name and is not rethrown, so the caller carries on as if the
	 * save had worked.
	 */
	protected void persistModifications() {
		try {
			configObj.modifyConnectionFactory(connectionFactoryDetails);
		} catch (ConfigException e) {
			pLogger.logMessage("RES50022", connectionFactoryDetails.name, e);
		}
	}
	
	
	/**
	 * Throws an unchecked UnsupportedOperationException instead of the declared
	 * CouldNotStartException, so callers that catch only the declared type will not catch it.
	 */
	public void start() throws CouldNotStartException {
		throw new UnsupportedOperationException("connection.start() not supported");
	}

	public void stop() throws CouldNotStopException {
		throw new UnsupportedOperationException("connection.stop() not supported");
	}

	/**
	 * Delegates to start(), so it throws the same way unless a subclass overrides start().
	 */
	public void startRecursive() throws CouldNotStartException {
		this.start();
	}

	public abstract String getUserName();

	public abstract String getPassword();

	public abstract int getMaxStatementsSupported();

	public abstract void printStatus(PrintWriter pw);

	/**
	 * Pool callback that pairs with create() and receives the objects that create() produced.
	 */
	public abstract void destroyObject(Object conn);

	public abstract Object create() throws Exception;

	public abstract void setLoginTimeout(int timeout) throws SQLException;

	public abstract void setLogWriter(PrintWriter logWriter) throws SQLException;

	public abstract int getLoginTimeout() throws SQLException;

	public abstract PrintWriter getLogWriter() throws SQLException;

	/**
	 * The pool logs through PLogger, not java.util.logging.
	 */
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("getParentLogger not supported");
	}

	/**
	 * Only this object itself can be unwrapped.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// isInstance passes for any class or interface this object is, so unwrap(DataSource.class)
		// or unwrap(ConnectionFactory.class) returns this. Any other type throws SQLException.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for [" + iface.getName() + "]");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Uses the same test as unwrap, so unwrap succeeds exactly when this returns true.
		return iface.isInstance(this);
	}

	public abstract Connection getConnection(String username, String password) throws SQLException;

	public abstract Connection getConnection() throws SQLException;

	public abstract Reference getReference() throws NamingException;

	public abstract boolean isXA();
	
	
	public abstract DataSourceProperty[] getDataSourceProperties();
	
	public abstract void setDriverSpecificProperties(DataSourceProperty[] dsProperties);
	
	public abstract void setLoginTimeoutSeconds(int seconds) throws SQLException;
	
	public abstract String getUrl();
	
	public abstract String getClassPath();
	
	public abstract int getLoginTimeoutSeconds() throws SQLException;
	
	public abstract boolean isAuthByServer();

	public abstract String getClassName();

	public abstract String getJNDIName();
}
