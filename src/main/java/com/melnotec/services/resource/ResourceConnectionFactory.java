/*
 * Builds one JCA connection factory for a resource adapter module from its resource details. It
 * creates the module's ManagedConnectionFactory, applies the ra.xml defaults and then the
 * configured properties, attaches a sign-on Subject when container sign-on is asked for, wraps the
 * result in a PooledConnectionManager, and asks it for the connection factory. The whole build
 * runs with the module's loader as the thread context loader. If a test connection is configured
 * it must succeed, or construction fails. After that the object serves management: pool size
 * changes go through the manager and are written back through the ConnectorResource, and shutdown
 * stops the pool.
 */
package com.melnotec.services.resource;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.stat.Statistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.util.PoolStatus;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.services.resource.spi.admin.ResourceConnectionFactoryMBean;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.ConnectorSecurityData;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * A JCA connection factory: the ManagedConnectionFactory of a deployed resource adapter, set up
 * with the given config properties, and the connection factory it makes over a pooling
 * ConnectionManager.
 */
public class ResourceConnectionFactory extends ResourceMBeanAdapter implements ResourceConnectionFactoryMBean {

	/**
	 * The owner; used to save pool size changes and to hand out the module MBean.
	 */
	private final ConnectorResource connectors;

	/**
	 * Not final, because setMaxPoolSize replaces it with what ConnectorResource.modify returns.
	 */
	private ConnectorResourceDetails details;

	private final ResourceAdapterModule module;

	private final transient PooledConnectionManager manager;

	private final transient Object connectionFactory;

	/**
	 * False until package code calls setSharable.
	 */
	private boolean sharable;

	ResourceConnectionFactory(ConnectorResource connectors, ResourceAdapterModule module,
			ConnectorResourceDetails details) throws ResourceException {
		this.connectors = connectors;
		this.module = module;
		this.details = details;
		ManagedConnectionFactory mcf;
		// The context loader is switched for the whole build so adapter code running here sees the
		// module's classes. The finally block restores the caller's loader even when a step
		// throws.
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(module.getClassLoader());
		try {
			String mcfClass = module.getData().getManagedConnectionFactoryClassName();
			try {
				// Any failure here becomes a ResourceException: the class is missing, cannot be
				// instantiated, or the cast to ManagedConnectionFactory fails.
				mcf = (ManagedConnectionFactory) module.getClassLoader().loadClass(mcfClass).newInstance();
			} catch (Exception e) {
				throw new ResourceException("Could not make the ManagedConnectionFactory [" + mcfClass
						+ "] of the resource adapter [" + module.getDeploymentName() + "] : " + e, e);
			}
			// Defaults are applied first, so configured properties set later under the same name
			// override them. Defaults with an empty value are skipped.
			ConfigPropertyMetaData[] defaults = module.getConfigMetaData();
			for (int i = 0; i < defaults.length; i++)
				if (!defaults[i].getOptionalValue().equals(""))
					setProperty(mcf, defaults[i].getName(), defaults[i].getType(), defaults[i].getOptionalValue());
			if (details.getConfigPropList() != null)
				for (Iterator i = details.getConfigPropList().iterator(); i.hasNext();) {
					ConnectorConfigProperty p = (ConnectorConfigProperty) i.next();
					setProperty(mcf, p.getConfigName(), p.getConfigType(), p.getConfigValue());
				}
			Subject subject = null;
			ConnectorSecurityData security = details.getConnectorSecurityData();
			// A Subject is made only for container sign-on; otherwise null goes to the manager. A
			// null password becomes an empty char array, and the credential is tied to this mcf.
			if (security != null && security.isContainerSignOn()) {
				PasswordCredential credential = new PasswordCredential(security.getUserName(), security
						.getPassword() == null ? new char[0] : security.getPassword().toCharArray());
				credential.setManagedConnectionFactory(mcf);
				subject = new Subject();
				subject.getPrivateCredentials().add(credential);
			}
			// getPoolSize runs before the manager exists, so a non-numeric size fails with no pool
			// to close.
			manager = new PooledConnectionManager(mcf, subject, getPoolSize(details));
			try {
				connectionFactory = mcf.createConnectionFactory(manager);
			} catch (javax.resource.ResourceException e) {
				throw new ResourceException("The resource adapter [" + module.getDeploymentName()
						+ "] made no connection factory : " + e.getMessage(), e);
			}
			// A Referenceable factory gets a Reference that names ConnectorObjectFactory and the
			// JNDI name, so a naming lookup can return this factory.
			if (connectionFactory instanceof javax.resource.Referenceable)
				((javax.resource.Referenceable) connectionFactory).setReference(getReference());
			// The test runs last, once the factory exists. On failure, test shuts the manager down
			// itself before throwing.
			test(details.getTestData());
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}
		// Reached only when every step succeeded; any exception leaves the object unbuilt.
		currentState = StateManageable.RUNNING;
	}

	private static int getPoolSize(ConnectorResourceDetails details) throws ResourceException {
		try {
			// A null size becomes 0 and whitespace is trimmed, so " 10 " gives 10 while "ten"
			// throws.
			return details.getPoolSize() == null ? 0 : Integer.parseInt(details.getPoolSize().trim());
		} catch (NumberFormatException e) {
			throw new ResourceException("The max pool size [" + details.getPoolSize() + "] is not a number");
		}
	}

	/**
	 * Calls the setter of the property on the ManagedConnectionFactory with the value in the type
	 * ra.xml gives it.
	 */
	private static void setProperty(ManagedConnectionFactory mcf, String name, String type, String value)
			throws ResourceException {
		// A null or empty name is ignored. The setter name is the property name with its first
		// letter upper-cased; for example, "serverName" becomes setServerName.
		if (name == null || name.equals(""))
			return;
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method[] methods = mcf.getClass().getMethods();
		// The first public one-argument method with that name is used. The parameter type, not the
		// ra.xml type, decides the conversion; the ra.xml type appears only in the error message.
		for (int i = 0; i < methods.length; i++) {
			Class[] params = methods[i].getParameterTypes();
			if (!methods[i].getName().equals(setter) || params.length != 1)
				continue;
			// A null value skips the property for any type. An empty value is skipped unless the
			// setter takes a String, in which case the setter receives "".
			if (value == null || value.equals("") && params[0] != String.class)
				return;
			try {
				methods[i].invoke(mcf, new Object[] { convert(params[0], value) });
				return;
			} catch (Exception e) {
				throw new ResourceException("Could not set the property [" + name + "] to [" + value + "] : "
						+ e, e);
			}
		}
		// Reached only when no public one-argument setter of that name exists.
		throw new ResourceException("The ManagedConnectionFactory [" + mcf.getClass().getName()
				+ "] has no property [" + name + "] of type [" + type + "]");
	}

	/**
	 * Numbers and booleans are trimmed before parsing, and a malformed number throws
	 * NumberFormatException, which the caller wraps. Boolean.valueOf gives false for anything
	 * other than "true" ignoring case. A char takes the first character, and any other parameter
	 * type throws IllegalArgumentException.
	 */
	private static Object convert(Class type, String value) {
		if (type == String.class)
			return value;
		if (type == Boolean.class || type == boolean.class)
			return Boolean.valueOf(value.trim());
		if (type == Integer.class || type == int.class)
			return Integer.valueOf(value.trim());
		if (type == Long.class || type == long.class)
			return Long.valueOf(value.trim());
		if (type == Short.class || type == short.class)
			return Short.valueOf(value.trim());
		if (type == Byte.class || type == byte.class)
			return Byte.valueOf(value.trim());
		if (type == Double.class || type == double.class)
			return Double.valueOf(value.trim());
		if (type == Float.class || type == float.class)
			return Float.valueOf(value.trim());
		if (type == Character.class || type == char.class)
			return new Character(value.charAt(0));
		throw new IllegalArgumentException("config properties of type [" + type.getName() + "] are not supported");
	}

	/**
	 * Gets a connection through the test method, with a connection spec when it takes one, and
	 * closes it.
	 */
	private void test(JCAConnectionTestData test) throws ResourceException {
		if (test == null || !test.isTest())
			return;
		// A missing or empty method name means getConnection.
		String method = test.getTestMethodName() == null || test.getTestMethodName().equals("") ? "getConnection"
				: test.getTestMethodName();
		try {
			Object connection;
			if (test.isAcceptsConnectionSpec()) {
				// The spec class is loaded with the module's loader and must have a public
				// no-argument constructor.
				Class specClass = module.getClassLoader().loadClass(test.getConnectionSpecClassName());
				Object spec = specClass.newInstance();
				Map params = test.getConnectionSpecParameterMap();
				if (params != null)
					for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
						Map.Entry param = (Map.Entry) i.next();
						String name = (String) param.getKey();
						Method[] methods = specClass.getMethods();
						// Setters are matched ignoring case, so the key "UserName" matches
						// setUserName or setUsername, and every match is called. A parameter with
						// no matching setter is skipped without error.
						for (int m = 0; m < methods.length; m++)
							if (methods[m].getName().equalsIgnoreCase("set" + name)
									&& methods[m].getParameterTypes().length == 1)
								methods[m].invoke(spec, new Object[] { convert(methods[m].getParameterTypes()[0],
										(String) param.getValue()) });
					}
				// The factory method is chosen by name and by a parameter type the spec class can
				// be assigned to, such as an interface the spec implements.
				connection = find(connectionFactory.getClass(), method, specClass).invoke(connectionFactory,
						new Object[] { spec });
			} else {
				// Without a spec, the test method must take no arguments.
				connection = connectionFactory.getClass().getMethod(method, new Class[0]).invoke(connectionFactory,
						new Object[0]);
			}
			String close = test.getConnectionCloseMethodName() == null
					|| test.getConnectionCloseMethodName().equals("") ? "close" : test.getConnectionCloseMethodName();
			// The connection is closed with close unless another no-argument method name is
			// configured.
			connection.getClass().getMethod(close, new Class[0]).invoke(connection, new Object[0]);
		} catch (Exception e) {
			// Reflection wraps the called method's own exception, so its target is unwrapped to
			// show the adapter's error in the message.
			Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? ((java.lang.reflect.InvocationTargetException) e)
					.getTargetException()
					: e;
			// The pool is shut down here because the constructor fails after this point and no one
			// keeps the manager.
			manager.shutdown();
			throw new ResourceException("Test of the connection factory [" + details.getJndiName() + "] failed : "
					+ cause, e);
		}
	}

	/**
	 * Returns the first public method, in getMethods order, whose name matches and whose single
	 * parameter accepts param.
	 */
	private static Method find(Class c, String name, Class param) throws NoSuchMethodException {
		Method[] methods = c.getMethods();
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1
					&& methods[i].getParameterTypes()[0].isAssignableFrom(param))
				return methods[i];
		throw new NoSuchMethodException(c.getName() + "." + name + "(" + param.getName() + ")");
	}

	/**
	 * What naming keeps for the factory: ConnectorObjectFactory gives the factory of this name
	 * back in the server.
	 */
	Reference getReference() {
		// The JNDI name is the only address the Reference carries. Its class name is the factory's
		// class, or java.lang.Object while there is no factory.
		return new Reference(connectionFactory == null ? Object.class.getName() : connectionFactory.getClass()
				.getName(), new StringRefAddr(ConnectorObjectFactory.JNDI_NAME, details.getJndiName()),
				ConnectorObjectFactory.class.getName(), null);
	}

	Object getConnectionFactory() {
		return connectionFactory;
	}

	ConnectorResourceDetails getDetails() {
		return details;
	}

	ResourceAdapterModule getModule() {
		return module;
	}

	void shutdown() {
		// The state is set to stopped first, so it reads stopped even if shutting the manager down
		// throws.
		currentState = StateManageable.STOPPED;
		manager.shutdown();
	}

	public ConnectorConfigProperty[] getConfigProperties() {
		// A missing list gives an empty array.
		List props = details.getConfigPropList() == null ? new ArrayList() : details.getConfigPropList();
		return (ConnectorConfigProperty[]) props.toArray(new ConnectorConfigProperty[props.size()]);
	}

	public JCAConnectionTestData getConnectionTestData() {
		return details.getTestData();
	}

	public String getUsername() {
		ConnectorSecurityData security = details.getConnectorSecurityData();
		return security == null ? null : security.getUserName();
	}

	public String getJNDIName() {
		return details.getJndiName();
	}

	public int getMaxPoolSize() {
		// Read from the manager, not from details.
		return manager.getMaxPoolSize();
	}

	/**
	 * Takes effect at once and is kept in the resources document.
	 */
	public void setMaxPoolSize(int maxPoolSize) {
		manager.setMaxPoolSize(maxPoolSize);
		// The new size is applied to the live pool first and then saved as a string, the same form
		// the constructor parses; modify returns the details to keep.
		details = connectors.modify(details, String.valueOf(maxPoolSize));
	}

	public boolean isAuthByServer() {
		ConnectorSecurityData security = details.getConnectorSecurityData();
		// True exactly when the constructor built a sign-on Subject.
		return security != null && security.isContainerSignOn();
	}

	public boolean isSharable() {
		return sharable;
	}

	void setSharable(boolean sharable) {
		this.sharable = sharable;
	}

	public PoolStatus getCurrentPoolStatus() {
		return manager.getPoolStatus();
	}

	public ResourceAdapterModuleMBean getResourceAdapterModule() {
		// Given out through toCaller, so callers get a proxy once the module is registered.
		return (ResourceAdapterModuleMBean) connectors.toCaller(module);
	}

	public ObjectName getResourceAdapterModuleObject() {
		return module.getObjectName();
	}

	/**
	 * No statistics are collected; getCurrentPoolStatus tells the state of the pool.
	 */
	public Stats getStats() {
		return null;
	}

	public void startStats(String[] statid, long sampleRate) throws IllegalArgumentException {
		// Calls that name statistic ids fail, while the all-statistics calls do nothing.
		throw new IllegalArgumentException("No statistics are collected for JCA connection factories");
	}

	public void startAllStats(long sampleRate) {
	}

	public void stopStats(String[] statids) throws IllegalArgumentException {
		throw new IllegalArgumentException("No statistics are collected for JCA connection factories");
	}

	public void stopAllStats() {
	}

	public boolean isStatOn(String statid) {
		return false;
	}

	public StatisticMetadata[] getStatisticMetadata() {
		return new StatisticMetadata[0];
	}

	public Statistic getStatistic(String name) {
		return null;
	}

	/**
	 * Empty; the factory is running from construction and is stopped only by shutdown.
	 */
	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

	public void startRecursive() throws CouldNotStartException {
	}
}
