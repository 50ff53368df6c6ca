/*
 * Keeps three registries of JDBC resources, each in an insertion-ordered map guarded by this
 * object's monitor: connection factories, data sources built over a factory, and clustered data
 * sources built over data sources. The create methods turn management arguments into details
 * objects and pass them to the add methods. The add methods check that the name is free, build the
 * resource and, when asked, persist its details. They then record the resource in its map, a
 * static factory cache, naming and the MBean server. Removal runs the same path backwards and
 * refuses while another resource still depends on the one being removed.
 */
package com.melnotec.services.resource;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.resource.njdbc.ApplicationAuthoredDS;
import com.melnotec.resource.njdbc.ClusteredDataSource;
import com.melnotec.resource.njdbc.ClusteredDataSourceFactory;
import com.melnotec.resource.njdbc.ConnectionFactory;
import com.melnotec.resource.njdbc.ConnectionFactoryFactory;
import com.melnotec.resource.njdbc.ContainerAuthoredDS;
import com.melnotec.resource.njdbc.DataSourceFactory;
import com.melnotec.resource.njdbc.MelnotecDataSource;
import com.melnotec.resource.njdbc.NonXAConnectionFactory;
import com.melnotec.resource.njdbc.XAConnectionFactory;
import com.melnotec.resource.nconfig.JDBCConfigDataObject;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.resource.spi.admin.DatabaseConnectorMBean;
import com.melnotec.services.resource.spi.admin.JDBCClusteredDataSourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCConnectionFactoryMBean;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCSelfManagedDataSourceMBean;
import com.melnotec.util.messages.PLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;
import javax.sql.XADataSource;

/**
 * Keeps the JDBC connection factories, data sources and clustered data sources of the
 * ResourceService. Each one created here is bound in naming under its name and written to the
 * resources document, and each one removed is unbound and taken out of it.
 */
public class JDBCResource extends ResourceMBeanAdapter implements JDBCResourceMBean {

	/**
	 * Defaults reported through the MBean getters; of the three, this class itself only applies
	 * DEFAULT_INITIAL_SIZE, in the four-argument createDataSource.
	 */
	public static final int DEFAULT_MIN_POOL_SIZE = 10;
	public static final int DEFAULT_MAX_POOL_SIZE = 20;
	public static final int DEFAULT_INITIAL_SIZE = 2;

	private static PLogger pLogger = PLogger.getLogger(JDBCResource.class.getName());

	/**
	 * Used for the name check, class loaders, naming binds and MBean registration.
	 */
	private ResourceServiceImpl service;

	/**
	 * Resources document: add methods write to it only when persist is true, remove methods always
	 * update it before the in-memory state changes.
	 */
	private JDBCConfigDataObject configObj;

	/**
	 * Keyed by JNDI name; linked maps keep creation order, so listings, MBean arrays and shutdown
	 * follow that order.
	 */
	private Map nameVsConnectionFactory = new LinkedHashMap();

	private Map nameVsDataSource = new LinkedHashMap();

	private Map nameVsClusteredDataSource = new LinkedHashMap();

	/**
	 * Details of each live data source, kept in step with nameVsDataSource, so
	 * getDataSourceDetails answers from memory while factory and cluster details are filtered from
	 * the document.
	 */
	private Map nameVsDataSourceDetails = new LinkedHashMap();

	public JDBCResource(ResourceServiceImpl service, JDBCConfigDataObject configObj) {
		this.service = service;
		this.configObj = configObj;
	}

	//////////////////////////////// creation from the details

	/**
	 * Makes the connection factory: an XAConnectionFactory when the class is an XADataSource,
	 * otherwise a NonXAConnectionFactory over a java.sql.Driver.
	 */
	public synchronized ConnectionFactory addConnectionFactory(ConnectionFactoryDetails cfd, boolean persist)
			throws ResourceException {
		// The name check is delegated to the service rather than to this object's maps.
		if (service.isResourceName(cfd.name))
			throw new ResourceException("A resource with the name [" + cfd.name + "] already exists");
		ConnectionFactory cf = null;
		try {
			// The class decides the kind, e.g. a class implementing javax.sql.XADataSource gives
			// an XAConnectionFactory, while a java.sql.Driver class or one that fails to load
			// gives a NonXAConnectionFactory.
			if (isXADataSource(cfd)) {
				cf = new XAConnectionFactory(cfd);
			} else {
				cf = new NonXAConnectionFactory(cfd);
			}
		} catch (Exception e) {
			// Construction failures are wrapped; nothing has been persisted or registered yet at
			// this point.
			throw new ResourceException("Could not create the JDBC Connection Factory [" + cfd.name + "] : "
					+ e.getMessage(), e);
		}
		// Persisting comes before any map, cache or naming change, so a failed save leaves no
		// factory registered.
		if (persist)
			persist(cfd);
		nameVsConnectionFactory.put(cfd.name, cf);
		// The factory cache is a second lookup path besides naming, so both must be filled, and
		// both are emptied again on removal.
		ConnectionFactoryFactory.putInCache(cfd.name, cf);
		service.bind(cfd.name, cf);
		service.registerMBean(cf, this);
		return cf;
	}

	public synchronized MelnotecDataSource addDataSource(DataSourceDetails dsd, boolean persist)
			throws ResourceException {
		if (service.isResourceName(dsd.name))
			throw new ResourceException("A resource with the name [" + dsd.name + "] already exists");
		// The factory must be live in this object; one present only in the document is not found.
		ConnectionFactory cf = (ConnectionFactory) nameVsConnectionFactory.get(dsd.connFactoryName);
		if (cf == null)
			throw new ResourceException("Could not find the JDBC Connection Factory ["
					+ dsd.connFactoryName + "] for the DataSource [" + dsd.name + "]");
		MelnotecDataSource ds = null;
		try {
			// The factory's authentication mode picks the class: container-authorised factories
			// give a ContainerAuthoredDS, others an ApplicationAuthoredDS.
			if (cf.isAuthByServer()) {
				ds = new ContainerAuthoredDS(dsd, cf);
			} else {
				ds = new ApplicationAuthoredDS(dsd, cf);
			}
		} catch (Exception e) {
			throw new ResourceException("Could not create the DataSource [" + dsd.name + "] : "
					+ e.getMessage(), e);
		}
		if (persist)
			persist(dsd);
		nameVsDataSource.put(dsd.name, ds);
		// Kept beside the data source so its details can be listed without reading the document.
		nameVsDataSourceDetails.put(dsd.name, dsd);
		DataSourceFactory.putInCache(dsd.name, ds);
		service.bind(dsd.name, ds);
		service.registerMBean(ds, this);
		return ds;
	}

	public synchronized ClusteredDataSource addClusteredDataSource(ClusteredDataSourceDetails cdsd,
			boolean persist) throws ResourceException {
		if (service.isResourceName(cdsd.name))
			throw new ResourceException("A resource with the name [" + cdsd.name + "] already exists");
		// Every child named in the weight map must be a live data source; each resolved one is
		// stored in cdsd.nameVsDataSource before the cluster is built from cdsd, and the first
		// missing child aborts the call.
		for (Iterator i = cdsd.nameVsWeight.keySet().iterator(); i.hasNext();) {
			String child = (String) i.next();
			MelnotecDataSource ds = (MelnotecDataSource) nameVsDataSource.get(child);
			if (ds == null)
				throw new ResourceException("Could not find the DataSource [" + child
						+ "] for the ClusteredDataSource [" + cdsd.name + "]");
			cdsd.nameVsDataSource.put(child, ds);
		}
		ClusteredDataSource cds = null;
		try {
			cds = new ClusteredDataSource(cdsd);
		} catch (Exception e) {
			throw new ResourceException("Could not create the ClusteredDataSource [" + cdsd.name + "] : "
					+ e.getMessage(), e);
		}
		if (persist)
			persist(cdsd);
		nameVsClusteredDataSource.put(cdsd.name, cds);
		ClusteredDataSourceFactory.putInCache(cdsd.name, cds);
		service.bind(cdsd.name, cds);
		service.registerMBean(cds, this);
		return cds;
	}

	/**
	 * Dispatches on the runtime type of the details; anything that is neither factory nor data
	 * source details is cast to ClusteredDataSourceDetails.
	 */
	private void persist(ResourceDetails details) throws ResourceException {
		try {
			if (details instanceof ConnectionFactoryDetails)
				configObj.modifyConnectionFactory((ConnectionFactoryDetails) details);
			else if (details instanceof DataSourceDetails)
				configObj.modifyDataSource((DataSourceDetails) details);
			else
				configObj.modifyDataSourceCluster((ClusteredDataSourceDetails) details);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the resource [" + details.name + "] : "
					+ e.getMessage(), e);
		}
	}

	/**
	 * The class is looked up through the classpath of the factory when one is given, else
	 * through the loader of the server. A class that cannot be loaded is left to the
	 * NonXAConnectionFactory, which reports it.
	 */
	private boolean isXADataSource(ConnectionFactoryDetails cfd) {
		try {
			// With initialize set to false the class is only loaded, so its static initialisers do
			// not run just to test its type.
			Class driverClass = Class.forName(cfd.className, false, service.getClassLoader(cfd.classpath));
			return XADataSource.class.isAssignableFrom(driverClass);
		} catch (Throwable e) {
			pLogger.debug("could not load the class [{0}]", cfd.className, e);
			return false;
		}
	}

	//////////////////////////////// removal

	public synchronized void removeConnectionFactory(String name) throws ResourceException {
		ConnectionFactory cf = (ConnectionFactory) nameVsConnectionFactory.get(name);
		if (cf == null)
			throw new ResourceException("Could not find the JDBC Connection Factory [" + name + "]");
		// Each live data source is checked, so a data source is never left over a removed factory;
		// e.g. removing f while data source d names f fails and changes nothing.
		for (Iterator i = nameVsDataSource.values().iterator(); i.hasNext();) {
			MelnotecDataSource ds = (MelnotecDataSource) i.next();
			if (name.equals(ds.getConnectionfactoryName()))
				throw new ResourceException("The JDBC Connection Factory [" + name
						+ "] is used by the DataSource [" + ds.getJNDIName() + "]");
		}
		// The document is updated first; if that fails the factory stays fully registered.
		try {
			configObj.removeConnectionFactory(name);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the removal of [" + name + "] : " + e.getMessage(), e);
		}
		nameVsConnectionFactory.remove(name);
		ConnectionFactoryFactory.removeConnectionFactoryFromCache(name);
		service.unbind(name);
		service.unregisterMBean(cf);
	}

	public synchronized void removeDataSource(String name) throws ResourceException {
		MelnotecDataSource ds = (MelnotecDataSource) nameVsDataSource.get(name);
		if (ds == null)
			throw new ResourceException("Could not find the DataSource [" + name + "]");
		// A data source that appears in any cluster's node weight map cannot be removed until that
		// cluster is removed.
		for (Iterator i = nameVsClusteredDataSource.values().iterator(); i.hasNext();) {
			ClusteredDataSource cds = (ClusteredDataSource) i.next();
			if (cds.getNodeNameVsWeight().containsKey(name))
				throw new ResourceException("The DataSource [" + name
						+ "] is part of the ClusteredDataSource [" + cds.getJNDIName() + "]");
		}
		try {
			configObj.removeDataSource(name);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the removal of [" + name + "] : " + e.getMessage(), e);
		}
		nameVsDataSource.remove(name);
		nameVsDataSourceDetails.remove(name);
		DataSourceFactory.removeDataSourceFromCache(name);
		service.unbind(name);
		service.unregisterMBean(ds);
		// The pool is shut down last, once the data source can no longer be looked up through the
		// maps, the cache or naming.
		ds.shutdown();
	}

	public synchronized void removeClusteredDataSource(String name) throws ResourceException {
		ClusteredDataSource cds = (ClusteredDataSource) nameVsClusteredDataSource.get(name);
		if (cds == null)
			throw new ResourceException("Could not find the ClusteredDataSource [" + name + "]");
		try {
			configObj.removeDataSourceCluster(name);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the removal of [" + name + "] : " + e.getMessage(), e);
		}
		nameVsClusteredDataSource.remove(name);
		service.unbind(name);
		service.unregisterMBean(cds);
	}

	/**
	 * Shuts every pool down and unbinds every resource, leaving the document as it is.
	 */
	public synchronized void shutdown() {
		// Clusters go first, then data sources, then factories, so nothing is unbound while a
		// resource built over it is still bound.
		for (Iterator i = nameVsClusteredDataSource.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			service.unbind((String) entry.getKey());
			service.unregisterMBean((ClusteredDataSource) entry.getValue());
		}
		for (Iterator i = nameVsDataSource.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			service.unbind((String) entry.getKey());
			service.unregisterMBean((MelnotecDataSource) entry.getValue());
			DataSourceFactory.removeDataSourceFromCache((String) entry.getKey());
			((MelnotecDataSource) entry.getValue()).shutdown();
		}
		for (Iterator i = nameVsConnectionFactory.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			service.unbind(name);
			service.unregisterMBean((ConnectionFactory) nameVsConnectionFactory.get(name));
			ConnectionFactoryFactory.removeConnectionFactoryFromCache(name);
		}
		// The maps are cleared only after the loops, since changing a map while iterating over it
		// would break its iterator.
		nameVsClusteredDataSource.clear();
		nameVsDataSource.clear();
		nameVsDataSourceDetails.clear();
		nameVsConnectionFactory.clear();
	}

	//////////////////////////////// lookups used by the service

	public synchronized boolean contains(String name) {
		return nameVsConnectionFactory.containsKey(name) || nameVsDataSource.containsKey(name)
				|| nameVsClusteredDataSource.containsKey(name);
	}

	public synchronized Object getResource(String name) {
		// Data sources are searched first, then factories, then clusters; the order only matters
		// if a name sits in more than one map.
		Object resource = nameVsDataSource.get(name);
		if (resource == null)
			resource = nameVsConnectionFactory.get(name);
		if (resource == null)
			resource = nameVsClusteredDataSource.get(name);
		return resource;
	}

	public synchronized MelnotecDataSource getDataSource(String name) {
		return (MelnotecDataSource) nameVsDataSource.get(name);
	}

	public synchronized Map getDataSources() {
		// A copy, so callers can iterate without holding this object's lock.
		return new LinkedHashMap(nameVsDataSource);
	}

	public synchronized List getConnectionFactoryDetails() {
		List list = new ArrayList();
		// Details come from the document, in its order, filtered to factories that are live here;
		// a factory persisted but not added is left out.
		for (Iterator i = configObj.getConnectionFactories().iterator(); i.hasNext();) {
			ConnectionFactoryDetails cfd = (ConnectionFactoryDetails) i.next();
			if (nameVsConnectionFactory.containsKey(cfd.name))
				list.add(cfd);
		}
		return list;
	}

	public synchronized List getDataSourceDetails() {
		return new ArrayList(nameVsDataSourceDetails.values());
	}

	public synchronized List getClusteredDataSourceDetails() {
		List list = new ArrayList();
		// Same filtering as for factories: document order, live clusters only.
		for (Iterator i = configObj.getDataSourceClusters().iterator(); i.hasNext();) {
			ClusteredDataSourceDetails cdsd = (ClusteredDataSourceDetails) i.next();
			if (nameVsClusteredDataSource.containsKey(cdsd.name))
				list.add(cdsd);
		}
		return list;
	}

	//////////////////////////////// JDBCResourceMBean

	public synchronized JDBCSelfManagedDataSourceMBean[] getJDBCSelfManagedDataSources() {
		// The array is presized from the map, fixing the element type of what toCallers returns.
		return (JDBCSelfManagedDataSourceMBean[]) service.toCallers(nameVsDataSource.values(),
				new JDBCSelfManagedDataSourceMBean[nameVsDataSource.size()]);
	}

	public synchronized ObjectName[] getJDBCDataSourcesObjectNames() {
		return ResourceServiceImpl.objectNames(nameVsDataSource.values());
	}

	public synchronized JDBCSelfManagedDataSourceMBean getJDBCSelfManagedDataSource(String name) {
		// An unknown name passes null to toCaller.
		return (JDBCSelfManagedDataSourceMBean) service.toCaller((ResourceMBeanAdapter) nameVsDataSource.get(name));
	}

	public synchronized ObjectName getJDBCDataSourceObjectName(String dateSourceName) {
		MelnotecDataSource ds = (MelnotecDataSource) nameVsDataSource.get(dateSourceName);
		return ds == null ? null : ds.getObjectName();
	}

	public synchronized JDBCConnectionFactoryMBean[] getJDBCConnectionFactories() {
		return (JDBCConnectionFactoryMBean[]) service.toCallers(nameVsConnectionFactory.values(),
				new JDBCConnectionFactoryMBean[nameVsConnectionFactory.size()]);
	}

	public synchronized ObjectName[] getJDBCConnectionFactoriesObjectNames() {
		return ResourceServiceImpl.objectNames(nameVsConnectionFactory.values());
	}

	public synchronized JDBCConnectionFactoryMBean getJDBCConnectionFactory(String jdbcConnectionFactoryName) {
		return (JDBCConnectionFactoryMBean) service.toCaller((ResourceMBeanAdapter) nameVsConnectionFactory.get(jdbcConnectionFactoryName));
	}

	public synchronized ObjectName getJDBCConnectionFactoryObjectName(String jdbcConnectionFactoryName) {
		ConnectionFactory cf = (ConnectionFactory) nameVsConnectionFactory.get(jdbcConnectionFactoryName);
		return cf == null ? null : cf.getObjectName();
	}

	public synchronized JDBCClusteredDataSourceMBean[] getJDBCClusteredDataSources() {
		return (JDBCClusteredDataSourceMBean[]) service.toCallers(nameVsClusteredDataSource.values(),
				new JDBCClusteredDataSourceMBean[nameVsClusteredDataSource.size()]);
	}

	public synchronized ObjectName[] getJDBCClusteredDataSourcesObjectNames() {
		return ResourceServiceImpl.objectNames(nameVsClusteredDataSource.values());
	}

	public synchronized JDBCClusteredDataSourceMBean getJDBCClusteredDataSource(String dataSourceName) {
		return (JDBCClusteredDataSourceMBean) service.toCaller((ResourceMBeanAdapter) nameVsClusteredDataSource.get(dataSourceName));
	}

	public synchronized ObjectName getJDBCClusteredDataSourceObjectName(String clusterName) {
		ClusteredDataSource cds = (ClusteredDataSource) nameVsClusteredDataSource.get(clusterName);
		return cds == null ? null : cds.getObjectName();
	}

	/**
	 * Makes a connection factory named after the data source, "&lt;dataSourceName&gt;-cf", from the
	 * driver properties (url, user and password among them), and the data source over it.
	 */
	public void createDataSource(String dataSourceName, String driverClassName,
			DataSourceProperty[] driverProperties, boolean isXA, boolean authByServer, int timeout,
			int initialSize, int minPool, int maxPool) throws ResourceException {
		// The factory name is derived, e.g. "orders" gives "orders-cf"; if that name is taken, the
		// call fails before any data source is attempted.
		String cfName = dataSourceName + "-cf";
		// No classpath is given, so the driver class is looked up through the server's loader;
		// testing is forced on.
		createConnectionFactory(cfName, driverClassName, null, driverProperties, authByServer,
				Boolean.TRUE);
		// Read back from the map, where addConnectionFactory has just put it.
		ConnectionFactory cf = (ConnectionFactory) nameVsConnectionFactory.get(cfName);
		try {
			// A failure to set the login timeout is logged and ignored; the data source is still
			// created.
			cf.setLoginTimeoutSeconds(timeout);
		} catch (Exception e) {
			pLogger.debug("could not set the login timeout of [{0}]", cfName, e);
		}
		try {
			// isXA becomes the data source's transaction participation flag; statement cache,
			// isolation, validation SQL and validator class stay unset.
			createDataSource(dataSourceName, cfName, initialSize, minPool, maxPool, null,
					Boolean.valueOf(isXA), null, null, null);
		} catch (ResourceException e) {
			// If the data source cannot be added, the factory made above is removed again so no
			// orphan "-cf" factory stays in naming or the document; a failing cleanup is only
			// logged and the original error is rethrown.
			try {
				removeConnectionFactory(cfName);
			} catch (ResourceException re) {
				pLogger.debug("could not remove the connection factory [{0}]", cfName, re);
			}
			throw e;
		}
	}

	public void createConnectionFactory(String connectionfactoryName, String driverClassName,
			String classpath, DataSourceProperty[] driverProperties, boolean authByServer, Boolean test)
			throws ResourceException {
		ConnectionFactoryDetails cfd = new ConnectionFactoryDetails();
		cfd.name = connectionfactoryName;
		cfd.className = driverClassName;
		cfd.classpath = classpath;
		// The authentication mode is stored as the string "container" or "application"; a null
		// test counts as false.
		cfd.authorizedBy = authByServer ? "container" : "application";
		cfd.test = test != null && test.booleanValue();
		Properties props = new Properties();
		// URL, USER and PASSWORD entries fill the dedicated fields and all others go to generic
		// properties, skipping null entries and null values; e.g. url=jdbc:x, user=null,
		// loginTimeout=5 sets url, leaves user unset and gives props {loginTimeout=5}.
		for (int i = 0; driverProperties != null && i < driverProperties.length; i++) {
			DataSourceProperty dsp = driverProperties[i];
			if (dsp == null || dsp.getPropertyValue() == null)
				continue;
			if (dsp.getPropertyName().equals(JDBCResourceMBean.URL))
				cfd.url = dsp.getPropertyValue();
			else if (dsp.getPropertyName().equals(USER))
				cfd.user = dsp.getPropertyValue();
			else if (dsp.getPropertyName().equals(PASSWORD))
				cfd.password = dsp.getPropertyValue();
			else
				props.setProperty(dsp.getPropertyName(), dsp.getPropertyValue());
		}
		// props stays unset when no other property was given.
		if (!props.isEmpty())
			cfd.props = props;
		// Factories created through the MBean are always persisted.
		addConnectionFactory(cfd, true);
	}

	public void createDataSource(String dataSourceName, String connectionFactoryName, int minPoolSize,
			int maxPoolSize) throws ResourceException {
		// The initial size falls back to DEFAULT_INITIAL_SIZE, 2; all optional settings are left
		// unset.
		createDataSource(dataSourceName, connectionFactoryName, getDefaultInitialSize(), minPoolSize,
				maxPoolSize, null, null, null, null, null);
	}

	public void createDataSource(String dataSourceName, String connectionFactoryName, int intialSize,
			int minSize, int maxSize, Integer preparedStatementCacheSize,
			Boolean transactionParticipation, String transactionIsolation, String validationSQL,
			String validatorClass) throws ResourceException {
		DataSourceDetails dsd = new DataSourceDetails();
		dsd.name = dataSourceName;
		dsd.connFactoryName = connectionFactoryName;
		dsd.defaultPoolSize = intialSize;
		dsd.minPoolSize = minSize;
		dsd.maxPoolSize = maxSize;
		// Null optional numbers and flags keep the defaults of DataSourceDetails; the string
		// settings are copied even when null.
		if (preparedStatementCacheSize != null)
			dsd.cacheSize = preparedStatementCacheSize.intValue();
		if (transactionParticipation != null)
			dsd.transactionParticipation = transactionParticipation.booleanValue();
		dsd.transactionIsolation = transactionIsolation;
		dsd.validationSQL = validationSQL;
		dsd.validatorClass = validatorClass;
		addDataSource(dsd, true);
	}

	public void createClusteredDataSource(String clusterDatasourceName, boolean isLoadBalancing,
			String[] dataSources, int[] weights, String mainDataSource) throws ResourceException {
		ClusteredDataSourceDetails cdsd = new ClusteredDataSourceDetails();
		cdsd.name = clusterDatasourceName;
		cdsd.balanceLoad = isLoadBalancing;
		cdsd.mainChildNode = mainDataSource;
		// dataSources and weights are parallel arrays and weights are stored as strings, e.g. {a,
		// b} with {3, 1} gives a=3, b=1; a repeated name keeps its last weight.
		for (int i = 0; i < dataSources.length; i++)
			cdsd.nameVsWeight.put(dataSources[i], String.valueOf(weights[i]));
		addClusteredDataSource(cdsd, true);
	}

	public void deleteDataSource(JDBCSelfManagedDataSourceMBean jdbcSMDataSourceMBean)
			throws ResourceException {
		// The MBean's JNDI name is the key used in the maps.
		removeDataSource(jdbcSMDataSourceMBean.getJNDIName());
	}

	public synchronized void deleteDataSource(ObjectName oName) throws ResourceException {
		// The key is found by comparing ObjectNames; an unknown ObjectName throws before anything
		// is removed.
		removeDataSource(nameOf(nameVsDataSource, oName));
	}

	public void deleteConnectionFactory(JDBCConnectionFactoryMBean jdbcConnectionFactoryMBean)
			throws ResourceException {
		removeConnectionFactory(jdbcConnectionFactoryMBean.getJNDIName());
	}

	public synchronized void deleteConnectionFactory(ObjectName jdbcConnFactoryObjName) throws ResourceException {
		removeConnectionFactory(nameOf(nameVsConnectionFactory, jdbcConnFactoryObjName));
	}

	public void deleteClusteredDataSource(JDBCClusteredDataSourceMBean jdbcClusteredDataSourceMBean)
			throws ResourceException {
		removeClusteredDataSource(jdbcClusteredDataSourceMBean.getJNDIName());
	}

	public synchronized void deleteClusteredDataSource(ObjectName oName) throws ResourceException {
		removeClusteredDataSource(nameOf(nameVsClusteredDataSource, oName));
	}

	/**
	 * No database connector is kept by this service.
	 */
	public DatabaseConnectorMBean getDataBaseConnector() {
		return null;
	}

	public ObjectName getDataBaseConnectorObjectName() {
		return null;
	}

	public int getDefaultMinPoolSize() {
		return DEFAULT_MIN_POOL_SIZE;
	}

	public int getDefaultMaxPoolSize() {
		return DEFAULT_MAX_POOL_SIZE;
	}

	public int getDefaultInitialSize() {
		return DEFAULT_INITIAL_SIZE;
	}

	/**
	 * All three return the same DataSourceDetails.DEFAULT_VALUE.
	 */
	public int getDefaultRefreshInterval() {
		return DataSourceDetails.DEFAULT_VALUE;
	}

	public int getDefaultIdleTimeout() {
		return DataSourceDetails.DEFAULT_VALUE;
	}

	public int getDefaultConnectionRequestTimeout() {
		return DataSourceDetails.DEFAULT_VALUE;
	}

	/**
	 * The lifecycle hooks do nothing; resources are made live as they are added and released by
	 * shutdown.
	 */
	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

	public void startRecursive() throws CouldNotStartException {
	}

	/**
	 * Linear scan comparing each value's ObjectName; returns the first matching key or throws when
	 * none matches.
	 */
	private static String nameOf(Map nameVsMBean, ObjectName oName) throws ResourceException {
		for (Iterator i = nameVsMBean.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			if (oName.equals(((ResourceMBeanAdapter) entry.getValue()).getObjectName()))
				return (String) entry.getKey();
		}
		throw new ResourceException("Could not find the resource [" + oName + "]");
	}
}
