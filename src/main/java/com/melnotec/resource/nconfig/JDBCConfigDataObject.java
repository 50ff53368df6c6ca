/*
 * Maps resource details objects to and from a DOM document held in an XMLConfiguration. Each
 * resource kind lives in a section element under the resources element, one entry element per
 * resource keyed by its name attribute. getElement finds or creates an entry, set writes its
 * attributes, and save hands the whole document to the ConfigManager under serviceName. The remove
 * methods drop every entry bearing the name and save; the get methods walk the same sections and
 * rebuild details objects, keeping a fresh object's defaults for absent attributes. JMS resources
 * sit as children of their adapter's entry, and the public methods other than save are
 * synchronized on this object so edits of the shared document do not interleave.
 */
package com.melnotec.resource.nconfig;

import com.melnotec.services.framework.ConfigManager;
import com.melnotec.services.framework.config.node.ResourceConfigTagNames;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.resource.ClusteredDataSourceDetails;
import com.melnotec.services.resource.ConnectionFactoryDetails;
import com.melnotec.services.resource.ConnectorResourceDetails;
import com.melnotec.services.resource.DataSourceDetails;
import com.melnotec.services.resource.JMSResourceDetails;
import com.melnotec.services.resource.JMSServerDetails;
import com.melnotec.services.resource.MailResourceDetails;
import com.melnotec.services.resource.URLResourceDetails;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.ConnectorSecurityData;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;
import com.melnotec.util.misc.Encryptor;
import com.melnotec.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * The DAO over the resources document (resource-config.xml) of the ResourceService. Each modify
 * method writes the details of one resource into its element, creating it when absent, and saves
 * the document through the ConfigManager; the get methods read the resources back at start up.
 */
public class JDBCConfigDataObject {

	/**
	 * Tag and attribute names of the document: the plural names and their singular forms are
	 * section and entry elements, property, parameter, connection-test and jms-resource are
	 * further child elements, and all others are attributes.
	 */
	public static final String DATASOURCE_CLUSTERS = "datasource-clusters";
	public static final String DATASOURCE_CLUSTER = "datasource-cluster";
	public static final String MAIL_RESOURCES = "mail-resources";
	public static final String MAIL_RESOURCE = "mail-resource";
	public static final String URL_RESOURCES = "url-resources";
	public static final String URL_RESOURCE = "url-resource";
	public static final String PROPERTY = "property";
	public static final String VALUE = "value";
	public static final String TEST = "test";
	public static final String LOGIN_TIMEOUT = "login-timeout";
	public static final String MIN_POOL_SIZE = "min-pool-size";
	public static final String MAX_POOL_SIZE = "max-pool-size";
	public static final String INITIAL_POOL_SIZE = "initial-pool-size";
	public static final String REFRESH_INTERVAL = "refresh-interval";
	public static final String CACHE_SIZE = "cache-size";
	public static final String IDLE_TIMEOUT = "idle-timeout";
	public static final String CONNECTION_REQUEST_TIMEOUT = "connection-request-timeout";
	public static final String NON_TX_MODE = "non-tx-mode";
	public static final String VALIDATION_SQL = "validation-sql";
	public static final String VALIDATOR_CLASS = "validator-class";
	public static final String TRACK_CONNECTION = "track-connection";
	public static final String BALANCE_LOAD = "balance-load";
	public static final String MAIN_CHILD = "main-datasource";
	public static final String WEIGHT = "weight";
	public static final String HOST = "host";
	public static final String FROM = "from";
	public static final String STORE = "store";
	public static final String TRANSPORT = "transport";
	public static final String JMS_RESOURCE = "jms-resource";
	public static final String TARGET = "target";
	public static final String TYPE = "type";
	public static final String JCA_CONNECTION_FACTORIES = "jca-connection-factories";
	public static final String JCA_CONNECTION_FACTORY = "jca-connection-factory";
	public static final String ADAPTER = "adapter";
	public static final String SIGN_ON = "sign-on";
	public static final String CONNECTION_TEST = "connection-test";
	public static final String TEST_METHOD = "test-method";
	public static final String ACCEPTS_CONNECTION_SPEC = "accepts-connection-spec";
	public static final String CONNECTION_SPEC_CLASS = "connection-spec-class";
	public static final String CLOSE_METHOD = "close-method";
	public static final String PARAMETER = "parameter";

	/**
	 * The live DOM that every method reads and edits in place; save persists it as a whole.
	 */
	private XMLConfiguration configuration;

	private ConfigManager configManager;

	/**
	 * Key under which save stores the document with the ConfigManager.
	 */
	private String serviceName;

	public JDBCConfigDataObject(XMLConfiguration configuration, ConfigManager configManager,
			String serviceName) {
		this.configuration = configuration;
		this.configManager = configManager;
		this.serviceName = serviceName;
	}

	public synchronized void modifyConnectionFactory(ConnectionFactoryDetails cfd)
			throws ConfigException {
		// The entry is rewritten attribute by attribute and a null field removes its attribute, so
		// an update must carry every value, not only the changed ones.
		Element cf = getElement(ResourceConfigTagNames.CONNECTION_FACTORIES,
				ResourceConfigTagNames.CONNECTION_FACTORY, cfd.name);
		set(cf, ResourceConfigTagNames.DESCRIPTION, cfd.description);
		set(cf, ResourceConfigTagNames.CLASSNAME, cfd.className);
		set(cf, ResourceConfigTagNames.CLASSPATH, cfd.classpath);
		set(cf, ResourceConfigTagNames.URL, cfd.url);
		set(cf, ResourceConfigTagNames.AUTHORIZED_BY, cfd.authorizedBy);
		set(cf, TEST, String.valueOf(cfd.test));
		set(cf, LOGIN_TIMEOUT, String.valueOf(cfd.loginTimeout));
		// Credentials go in a login-parameters child made on first write; with mask set the
		// password is stored through Encryptor.encode and getConnectionFactories decodes it back.
		Element login = child(cf, ResourceConfigTagNames.LOGIN_PARAMETERS);
		set(login, ResourceConfigTagNames.USER, cfd.user);
		set(login, ResourceConfigTagNames.PASSWORD, cfd.mask ? Encryptor.encode(
				Encryptor.DEFAULT_ENCODING_ALGO, cfd.password) : cfd.password);
		set(login, ResourceConfigTagNames.MASK_PASSWORD, String.valueOf(cfd.mask));
		// Property children are dropped before being rewritten, so keys missing from cfd.props
		// vanish from the document; null props leaves none at all.
		XMLUtil.removeChildren(cf, PROPERTY);
		if (cfd.props != null) {
			for (Enumeration e = cfd.props.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				Element prop = cf.getOwnerDocument().createElement(PROPERTY);
				prop.setAttribute(ResourceConfigTagNames.NAME, key);
				prop.setAttribute(VALUE, cfd.props.getProperty(key));
				cf.appendChild(prop);
			}
		}
		// Each modify method saves before returning, writing the whole document once per call.
		save();
	}

	public synchronized void modifyDataSource(DataSourceDetails dsd) throws ConfigException {
		// Numeric pool and timeout fields are written as decimal strings, e.g. maxPoolSize 20
		// becomes max-pool-size="20", which getInt parses back in getDataSources.
		Element ds = getElement(ResourceConfigTagNames.DATASOURCES,
				ResourceConfigTagNames.DATASOURCE, dsd.name);
		set(ds, ResourceConfigTagNames.CONNECTION_FACTORY, dsd.connFactoryName);
		set(ds, ResourceConfigTagNames.DESCRIPTION, dsd.description);
		set(ds, ResourceConfigTagNames.TX_PARTICIPATION, String.valueOf(dsd.transactionParticipation));
		set(ds, ResourceConfigTagNames.TX_ISOLATION, dsd.transactionIsolation);
		set(ds, MIN_POOL_SIZE, String.valueOf(dsd.minPoolSize));
		set(ds, MAX_POOL_SIZE, String.valueOf(dsd.maxPoolSize));
		set(ds, INITIAL_POOL_SIZE, String.valueOf(dsd.defaultPoolSize));
		set(ds, REFRESH_INTERVAL, String.valueOf(dsd.refreshInterval));
		set(ds, CACHE_SIZE, String.valueOf(dsd.cacheSize));
		set(ds, IDLE_TIMEOUT, String.valueOf(dsd.idleTimeout));
		set(ds, CONNECTION_REQUEST_TIMEOUT, String.valueOf(dsd.connectionRequestTimeout));
		set(ds, NON_TX_MODE, String.valueOf(dsd.nonTxMode));
		set(ds, VALIDATION_SQL, dsd.validationSQL);
		set(ds, VALIDATOR_CLASS, dsd.validatorClass);
		set(ds, TRACK_CONNECTION, String.valueOf(dsd.trackConnection));
		save();
	}

	public synchronized void modifyDataSourceCluster(ClusteredDataSourceDetails cdsd)
			throws ConfigException {
		Element cluster = getElement(DATASOURCE_CLUSTERS, DATASOURCE_CLUSTER, cdsd.name);
		set(cluster, ResourceConfigTagNames.DESCRIPTION, cdsd.description);
		set(cluster, BALANCE_LOAD, String.valueOf(cdsd.balanceLoad));
		set(cluster, MAIN_CHILD, cdsd.mainChildNode);
		// The cluster's datasource children are replaced by nameVsWeight, one child per map entry
		// with name and weight attributes; String.valueOf accepts any weight type.
		XMLUtil.removeChildren(cluster, ResourceConfigTagNames.DATASOURCE);
		for (Iterator i = cdsd.nameVsWeight.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Element child = cluster.getOwnerDocument().createElement(ResourceConfigTagNames.DATASOURCE);
			child.setAttribute(ResourceConfigTagNames.NAME, (String) entry.getKey());
			child.setAttribute(WEIGHT, String.valueOf(entry.getValue()));
			cluster.appendChild(child);
		}
		save();
	}

	public synchronized void modifyMailResource(MailResourceDetails mrd) throws ConfigException {
		// Same masking as connection factories, but user and password sit directly on the
		// mail-resource entry.
		Element mail = getElement(MAIL_RESOURCES, MAIL_RESOURCE, mrd.name);
		set(mail, HOST, mrd.host);
		set(mail, FROM, mrd.fromID);
		set(mail, ResourceConfigTagNames.USER, mrd.user);
		set(mail, ResourceConfigTagNames.PASSWORD, mrd.mask ? Encryptor.encode(
				Encryptor.DEFAULT_ENCODING_ALGO, mrd.password) : mrd.password);
		set(mail, ResourceConfigTagNames.MASK_PASSWORD, String.valueOf(mrd.mask));
		set(mail, ResourceConfigTagNames.DESCRIPTION, mrd.description);
		set(mail, STORE, mrd.defStore);
		set(mail, TRANSPORT, mrd.defTransport);
		set(mail, TEST, String.valueOf(mrd.test));
		save();
	}

	public synchronized void modifyURLResource(URLResourceDetails urd) throws ConfigException {
		Element url = getElement(URL_RESOURCES, URL_RESOURCE, urd.name);
		set(url, ResourceConfigTagNames.URL, urd.urlValue);
		set(url, ResourceConfigTagNames.DESCRIPTION, urd.description);
		save();
	}

	public synchronized void modifyJMSAdapter(JMSServerDetails jsd) throws ConfigException {
		Element adapter = getElement(ResourceConfigTagNames.JMS_ADAPTERS, ResourceConfigTagNames.JMS_ADAPTER, jsd.name);
		set(adapter, ResourceConfigTagNames.CLASSNAME, jsd.getInterfacingClassName());
		set(adapter, ResourceConfigTagNames.DESCRIPTION, jsd.getDescription());
		// Property children of the adapter are replaced wholesale by the adapter's properties.
		setProperties(adapter, jsd.getProperties());
		save();
	}

	/**
	 * Keeps a JMS resource configured through the named adapter inside the element of the adapter.
	 */
	public synchronized void modifyJMSResource(JMSResourceDetails jrd) throws ConfigException {
		// getElement creates the adapter entry if absent, so a resource can be stored before its
		// adapter.
		Element adapter = getElement(ResourceConfigTagNames.JMS_ADAPTERS, ResourceConfigTagNames.JMS_ADAPTER,
				jrd.getJmsServerName());
		// An earlier resource of this name under the adapter is removed and a new child appended,
		// so the entry is rebuilt from jrd alone and moves to the end of the adapter's list.
		removeJMSResource(adapter, jrd.name);
		Element resource = XMLUtil.addNode(adapter, JMS_RESOURCE);
		resource.setAttribute(ResourceConfigTagNames.NAME, jrd.name);
		set(resource, TARGET, jrd.getTargetName());
		set(resource, TYPE, jrd.getResourceType());
		set(resource, ResourceConfigTagNames.DESCRIPTION, jrd.getDescription());
		setProperties(resource, jrd.getProperties());
		save();
	}

	public synchronized void removeJMSResource(String adapterName, String name) throws ConfigException {
		// Every adapter entry bearing adapterName is searched, and save runs even when nothing
		// matched.
		List adapters = elements(ResourceConfigTagNames.JMS_ADAPTERS, ResourceConfigTagNames.JMS_ADAPTER);
		for (int i = 0; i < adapters.size(); i++) {
			Element adapter = (Element) adapters.get(i);
			if (adapterName.equals(adapter.getAttribute(ResourceConfigTagNames.NAME)))
				removeJMSResource(adapter, name);
		}
		save();
	}

	public synchronized void removeJMSAdapter(String name) throws ConfigException {
		// Any jms-resource children of the adapter go with it, as they live inside its element.
		remove(ResourceConfigTagNames.JMS_ADAPTERS, ResourceConfigTagNames.JMS_ADAPTER, name);
	}

	public synchronized void removeConnectionFactory(String name) throws ConfigException {
		remove(ResourceConfigTagNames.CONNECTION_FACTORIES, ResourceConfigTagNames.CONNECTION_FACTORY, name);
	}

	public synchronized void removeDataSource(String name) throws ConfigException {
		remove(ResourceConfigTagNames.DATASOURCES, ResourceConfigTagNames.DATASOURCE, name);
	}

	public synchronized void removeDataSourceCluster(String name) throws ConfigException {
		remove(DATASOURCE_CLUSTERS, DATASOURCE_CLUSTER, name);
	}

	public synchronized void removeMailResource(String name) throws ConfigException {
		remove(MAIL_RESOURCES, MAIL_RESOURCE, name);
	}

	public synchronized void removeURLResource(String name) throws ConfigException {
		remove(URL_RESOURCES, URL_RESOURCE, name);
	}

	public synchronized List getConnectionFactories() {
		// One details object per entry, in document order; an absent section gives an empty list.
		List result = new ArrayList();
		List elements = elements(ResourceConfigTagNames.CONNECTION_FACTORIES, ResourceConfigTagNames.CONNECTION_FACTORY);
		for (int i = 0; i < elements.size(); i++) {
			Element cf = (Element) elements.get(i);
			ConnectionFactoryDetails cfd = new ConnectionFactoryDetails();
			cfd.name = get(cf, ResourceConfigTagNames.NAME);
			cfd.description = get(cf, ResourceConfigTagNames.DESCRIPTION);
			cfd.className = get(cf, ResourceConfigTagNames.CLASSNAME);
			cfd.classpath = get(cf, ResourceConfigTagNames.CLASSPATH);
			cfd.url = get(cf, ResourceConfigTagNames.URL);
			cfd.authorizedBy = get(cf, ResourceConfigTagNames.AUTHORIZED_BY);
			// Absent attributes keep the value a new ConnectionFactoryDetails holds.
			cfd.test = getBoolean(cf, TEST, cfd.test);
			cfd.loginTimeout = getInt(cf, LOGIN_TIMEOUT, cfd.loginTimeout);
			Element login = XMLUtil.getImmediateChild(cf, ResourceConfigTagNames.LOGIN_PARAMETERS);
			if (login != null) {
				cfd.user = get(login, ResourceConfigTagNames.USER);
				// mask defaults to false, so a password with no mask-password attribute is taken
				// as stored in clear.
				cfd.mask = getBoolean(login, ResourceConfigTagNames.MASK_PASSWORD, false);
				cfd.password = get(login, ResourceConfigTagNames.PASSWORD);
				if (cfd.mask && cfd.password != null)
					cfd.password = Encryptor.decode(Encryptor.DEFAULT_ENCODING_ALGO, cfd.password);
			}
			List props = XMLUtil.getVectorOfImmediateChildNodes(cf, PROPERTY);
			// With no property children cfd.props keeps what the new details object holds rather
			// than becoming an empty Properties.
			if (!props.isEmpty()) {
				cfd.props = new Properties();
				for (int j = 0; j < props.size(); j++) {
					Element prop = (Element) props.get(j);
					cfd.props.setProperty(get(prop, ResourceConfigTagNames.NAME), get(prop, VALUE));
				}
			}
			result.add(cfd);
		}
		return result;
	}

	public synchronized List getDataSources() {
		List result = new ArrayList();
		List elements = elements(ResourceConfigTagNames.DATASOURCES, ResourceConfigTagNames.DATASOURCE);
		for (int i = 0; i < elements.size(); i++) {
			Element ds = (Element) elements.get(i);
			DataSourceDetails dsd = new DataSourceDetails();
			dsd.name = get(ds, ResourceConfigTagNames.NAME);
			dsd.connFactoryName = get(ds, ResourceConfigTagNames.CONNECTION_FACTORY);
			dsd.description = get(ds, ResourceConfigTagNames.DESCRIPTION);
			dsd.transactionParticipation = getBoolean(ds, ResourceConfigTagNames.TX_PARTICIPATION, dsd.transactionParticipation);
			dsd.transactionIsolation = get(ds, ResourceConfigTagNames.TX_ISOLATION);
			// E.g. min-pool-size="5" and no max-pool-size give minPoolSize 5 and maxPoolSize from
			// the DataSourceDetails default; a non-numeric value makes Integer.parseInt throw
			// NumberFormatException.
			dsd.minPoolSize = getInt(ds, MIN_POOL_SIZE, dsd.minPoolSize);
			dsd.maxPoolSize = getInt(ds, MAX_POOL_SIZE, dsd.maxPoolSize);
			dsd.defaultPoolSize = getInt(ds, INITIAL_POOL_SIZE, dsd.defaultPoolSize);
			dsd.refreshInterval = getInt(ds, REFRESH_INTERVAL, dsd.refreshInterval);
			dsd.cacheSize = getInt(ds, CACHE_SIZE, dsd.cacheSize);
			dsd.idleTimeout = getInt(ds, IDLE_TIMEOUT, dsd.idleTimeout);
			dsd.connectionRequestTimeout = getInt(ds, CONNECTION_REQUEST_TIMEOUT, dsd.connectionRequestTimeout);
			dsd.nonTxMode = getBoolean(ds, NON_TX_MODE, dsd.nonTxMode);
			dsd.validationSQL = get(ds, VALIDATION_SQL);
			dsd.validatorClass = get(ds, VALIDATOR_CLASS);
			dsd.trackConnection = getBoolean(ds, TRACK_CONNECTION, dsd.trackConnection);
			result.add(dsd);
		}
		return result;
	}

	public synchronized List getDataSourceClusters() {
		List result = new ArrayList();
		List elements = elements(DATASOURCE_CLUSTERS, DATASOURCE_CLUSTER);
		for (int i = 0; i < elements.size(); i++) {
			Element cluster = (Element) elements.get(i);
			ClusteredDataSourceDetails cdsd = new ClusteredDataSourceDetails();
			cdsd.name = get(cluster, ResourceConfigTagNames.NAME);
			cdsd.description = get(cluster, ResourceConfigTagNames.DESCRIPTION);
			cdsd.balanceLoad = getBoolean(cluster, BALANCE_LOAD, cdsd.balanceLoad);
			cdsd.mainChildNode = get(cluster, MAIN_CHILD);
			List children = XMLUtil.getVectorOfImmediateChildNodes(cluster, ResourceConfigTagNames.DATASOURCE);
			for (int j = 0; j < children.size(); j++) {
				Element child = (Element) children.get(j);
				// Weights come back as the attribute strings, not in the type
				// modifyDataSourceCluster was given.
				cdsd.nameVsWeight.put(get(child, ResourceConfigTagNames.NAME), get(child, WEIGHT));
			}
			result.add(cdsd);
		}
		return result;
	}

	public synchronized List getMailResources() {
		List result = new ArrayList();
		List elements = elements(MAIL_RESOURCES, MAIL_RESOURCE);
		for (int i = 0; i < elements.size(); i++) {
			Element mail = (Element) elements.get(i);
			MailResourceDetails mrd = new MailResourceDetails();
			mrd.name = get(mail, ResourceConfigTagNames.NAME);
			mrd.host = get(mail, HOST);
			mrd.fromID = get(mail, FROM);
			mrd.user = get(mail, ResourceConfigTagNames.USER);
			mrd.mask = getBoolean(mail, ResourceConfigTagNames.MASK_PASSWORD, false);
			mrd.password = get(mail, ResourceConfigTagNames.PASSWORD);
			// Decoded only when the entry says it was masked on write.
			if (mrd.mask && mrd.password != null)
				mrd.password = Encryptor.decode(Encryptor.DEFAULT_ENCODING_ALGO, mrd.password);
			mrd.description = get(mail, ResourceConfigTagNames.DESCRIPTION);
			mrd.defStore = get(mail, STORE);
			mrd.defTransport = get(mail, TRANSPORT);
			mrd.test = getBoolean(mail, TEST, mrd.test);
			result.add(mrd);
		}
		return result;
	}

	public synchronized List getURLResources() {
		List result = new ArrayList();
		List elements = elements(URL_RESOURCES, URL_RESOURCE);
		for (int i = 0; i < elements.size(); i++) {
			Element url = (Element) elements.get(i);
			URLResourceDetails urd = new URLResourceDetails();
			urd.name = get(url, ResourceConfigTagNames.NAME);
			urd.urlValue = get(url, ResourceConfigTagNames.URL);
			urd.description = get(url, ResourceConfigTagNames.DESCRIPTION);
			result.add(urd);
		}
		return result;
	}

	public synchronized List getJMSAdapters() {
		List result = new ArrayList();
		List elements = elements(ResourceConfigTagNames.JMS_ADAPTERS, ResourceConfigTagNames.JMS_ADAPTER);
		for (int i = 0; i < elements.size(); i++) {
			Element adapter = (Element) elements.get(i);
			JMSServerDetails jsd = new JMSServerDetails();
			jsd.setJMSServerName(get(adapter, ResourceConfigTagNames.NAME));
			jsd.setInterfacingClassName(get(adapter, ResourceConfigTagNames.CLASSNAME));
			jsd.setDescription(get(adapter, ResourceConfigTagNames.DESCRIPTION));
			// getProperties gives an empty Properties, never null, when there are no property
			// children.
			jsd.setProperties(getProperties(adapter));
			result.add(jsd);
		}
		return result;
	}

	/**
	 * The JMS resources configured through the named adapter.
	 */
	public synchronized List getJMSResources(String adapterName) {
		List result = new ArrayList();
		List adapters = elements(ResourceConfigTagNames.JMS_ADAPTERS, ResourceConfigTagNames.JMS_ADAPTER);
		for (int i = 0; i < adapters.size(); i++) {
			Element adapter = (Element) adapters.get(i);
			// Resources of every adapter entry bearing the name are gathered, in document order.
			if (!adapterName.equals(adapter.getAttribute(ResourceConfigTagNames.NAME)))
				continue;
			List resources = XMLUtil.getVectorOfImmediateChildNodes(adapter, JMS_RESOURCE);
			for (int j = 0; j < resources.size(); j++) {
				Element resource = (Element) resources.get(j);
				JMSResourceDetails jrd = new JMSResourceDetails();
				jrd.setJndiName(get(resource, ResourceConfigTagNames.NAME));
				jrd.setTargetName(get(resource, TARGET));
				jrd.setResourceType(get(resource, TYPE));
				jrd.setDescription(get(resource, ResourceConfigTagNames.DESCRIPTION));
				// The adapter name comes from the argument, as the resource element has no
				// attribute for it.
				jrd.setJmsServerName(adapterName);
				jrd.props = getProperties(resource);
				result.add(jrd);
			}
		}
		return result;
	}

	/**
	 * Keeps a JCA connection factory: its adapter, sign-on, pool size, config properties and
	 * connection test.
	 */
	public synchronized void modifyJCAConnectionFactory(ConnectorResourceDetails crd) throws ConfigException {
		Element cf = getElement(JCA_CONNECTION_FACTORIES, JCA_CONNECTION_FACTORY, crd.name);
		set(cf, ADAPTER, crd.getAdapterName());
		set(cf, MAX_POOL_SIZE, crd.getPoolSize());
		ConnectorSecurityData security = crd.getConnectorSecurityData();
		set(cf, SIGN_ON, security == null ? null : security.getSignOnType());
		// User, password and mask are kept only for container sign-on; for any other sign-on, or
		// none, those attributes are removed.
		boolean container = security != null && security.isContainerSignOn();
		set(cf, ResourceConfigTagNames.USER, container ? security.getUserName() : null);
		set(cf, ResourceConfigTagNames.PASSWORD, !container || security.getPassword() == null ? null : security
				.isMask() ? Encryptor.encode(Encryptor.DEFAULT_ENCODING_ALGO, security.getPassword()) : security
				.getPassword());
		set(cf, ResourceConfigTagNames.MASK_PASSWORD, container ? String.valueOf(security.isMask()) : null);
		// Property and connection-test children are both cleared; the test element is added back
		// only when test data is given, so a null test drops a stored one.
		XMLUtil.removeChildren(cf, PROPERTY);
		XMLUtil.removeChildren(cf, CONNECTION_TEST);
		if (crd.getConfigPropList() != null)
			for (Iterator i = crd.getConfigPropList().iterator(); i.hasNext();) {
				ConnectorConfigProperty p = (ConnectorConfigProperty) i.next();
				Element prop = XMLUtil.addNode(cf, PROPERTY);
				prop.setAttribute(ResourceConfigTagNames.NAME, p.getConfigName());
				set(prop, TYPE, p.getConfigType());
				set(prop, VALUE, p.getConfigValue());
			}
		JCAConnectionTestData test = crd.getTestData();
		if (test != null) {
			Element t = XMLUtil.addNode(cf, CONNECTION_TEST);
			set(t, TEST, String.valueOf(test.isTest()));
			set(t, TEST_METHOD, test.getTestMethodName());
			set(t, ACCEPTS_CONNECTION_SPEC, String.valueOf(test.isAcceptsConnectionSpec()));
			set(t, CONNECTION_SPEC_CLASS, test.getConnectionSpecClassName());
			set(t, CLOSE_METHOD, test.getConnectionCloseMethodName());
			// Each connection spec parameter becomes a parameter child of the test element holding
			// its name and value.
			if (test.getConnectionSpecParameterMap() != null)
				for (Iterator i = test.getConnectionSpecParameterMap().entrySet().iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();
					Element param = XMLUtil.addNode(t, PARAMETER);
					param.setAttribute(ResourceConfigTagNames.NAME, (String) e.getKey());
					set(param, VALUE, (String) e.getValue());
				}
		}
		save();
	}

	public synchronized void removeJCAConnectionFactory(String name) throws ConfigException {
		remove(JCA_CONNECTION_FACTORIES, JCA_CONNECTION_FACTORY, name);
	}

	public synchronized List getJCAConnectionFactories() {
		List result = new ArrayList();
		List elements = elements(JCA_CONNECTION_FACTORIES, JCA_CONNECTION_FACTORY);
		for (int i = 0; i < elements.size(); i++) {
			Element cf = (Element) elements.get(i);
			List props = new ArrayList();
			// Property elements become ConnectorConfigProperty objects in document order; an entry
			// with none gets an empty list.
			List propElements = XMLUtil.getVectorOfImmediateChildNodes(cf, PROPERTY);
			for (int j = 0; j < propElements.size(); j++) {
				Element prop = (Element) propElements.get(j);
				props.add(new ConnectorConfigProperty(get(prop, ResourceConfigTagNames.NAME), get(prop, TYPE), get(
						prop, VALUE)));
			}
			// With no user attribute the factory gets an empty ConnectorSecurityData and the
			// sign-on attribute is not read at all.
			ConnectorSecurityData security = new ConnectorSecurityData();
			String user = get(cf, ResourceConfigTagNames.USER);
			if (user != null) {
				boolean mask = getBoolean(cf, ResourceConfigTagNames.MASK_PASSWORD, false);
				String password = get(cf, ResourceConfigTagNames.PASSWORD);
				if (mask && password != null)
					password = Encryptor.decode(Encryptor.DEFAULT_ENCODING_ALGO, password);
				security = new ConnectorSecurityData(get(cf, SIGN_ON), user, password, mask);
			}
			// Stays null when the entry has no connection-test element.
			JCAConnectionTestData test = null;
			Element t = XMLUtil.getImmediateChild(cf, CONNECTION_TEST);
			if (t != null) {
				Map params = new java.util.HashMap();
				List paramElements = XMLUtil.getVectorOfImmediateChildNodes(t, PARAMETER);
				for (int j = 0; j < paramElements.size(); j++) {
					Element param = (Element) paramElements.get(j);
					params.put(get(param, ResourceConfigTagNames.NAME), get(param, VALUE));
				}
				// Absent test and accepts-connection-spec attributes read as false here.
				test = new JCAConnectionTestData(getBoolean(t, TEST, false), get(t, TEST_METHOD), getBoolean(t,
						ACCEPTS_CONNECTION_SPEC, false), get(t, CONNECTION_SPEC_CLASS), params, get(t, CLOSE_METHOD));
			}
			result.add(new ConnectorResourceDetails(get(cf, ADAPTER), get(cf, ResourceConfigTagNames.NAME), props,
					security, get(cf, MAX_POOL_SIZE), test));
		}
		return result;
	}

	/**
	 * Writes the document back through the ConfigManager of the service.
	 */
	public void save() throws ConfigException {
		// Not synchronized, so a direct caller of save is not serialized with the modify methods.
		configManager.saveConfiguration(serviceName, configuration);
	}

	private void remove(String sectionTag, String tag, String name) throws ConfigException {
		// A missing section means nothing to remove and no save; otherwise every entry with the
		// name is removed and the document saved even if none matched.
		Element section = XMLUtil.getImmediateChild(resources(), sectionTag);
		if (section == null)
			return;
		List entries = XMLUtil.getVectorOfImmediateChildNodes(section, tag);
		for (int i = 0; i < entries.size(); i++) {
			Element entry = (Element) entries.get(i);
			if (name.equals(entry.getAttribute(ResourceConfigTagNames.NAME)))
				section.removeChild(entry);
		}
		save();
	}

	/**
	 * The element of the named resource in its section, both made when absent.
	 */
	private Element getElement(String sectionTag, String tag, String name) {
		// child creates the section, and resources the resources element, when missing, so the
		// first write to an empty document builds the whole path.
		Element section = child(resources(), sectionTag);
		List entries = XMLUtil.getVectorOfImmediateChildNodes(section, tag);
		for (int i = 0; i < entries.size(); i++) {
			Element entry = (Element) entries.get(i);
			// The first entry whose name attribute matches is returned.
			if (name.equals(entry.getAttribute(ResourceConfigTagNames.NAME)))
				return entry;
		}
		// A new entry holds only its name and is appended at the end of the section; the caller
		// fills in the rest.
		Element entry = section.getOwnerDocument().createElement(tag);
		entry.setAttribute(ResourceConfigTagNames.NAME, name);
		section.appendChild(entry);
		return entry;
	}

	private static void removeJMSResource(Element adapter, String name) {
		List resources = XMLUtil.getVectorOfImmediateChildNodes(adapter, JMS_RESOURCE);
		for (int i = 0; i < resources.size(); i++) {
			Element resource = (Element) resources.get(i);
			if (name.equals(resource.getAttribute(ResourceConfigTagNames.NAME)))
				adapter.removeChild(resource);
		}
	}

	/**
	 * Replaces the property children of the element with the given properties.
	 */
	private static void setProperties(Element element, Properties props) {
		XMLUtil.removeChildren(element, PROPERTY);
		// Null props leaves the element with no property children.
		if (props == null)
			return;
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			Element prop = element.getOwnerDocument().createElement(PROPERTY);
			prop.setAttribute(ResourceConfigTagNames.NAME, key);
			prop.setAttribute(VALUE, props.getProperty(key));
			element.appendChild(prop);
		}
	}

	private static Properties getProperties(Element element) {
		Properties result = new Properties();
		List props = XMLUtil.getVectorOfImmediateChildNodes(element, PROPERTY);
		for (int i = 0; i < props.size(); i++) {
			Element prop = (Element) props.get(i);
			// A repeated name keeps the value of its last property element.
			result.setProperty(get(prop, ResourceConfigTagNames.NAME), get(prop, VALUE));
		}
		return result;
	}

	private List elements(String sectionTag, String tag) {
		Element section = XMLUtil.getImmediateChild(resources(), sectionTag);
		// A missing section yields an empty list without adding the section.
		return section == null ? new ArrayList() : XMLUtil.getVectorOfImmediateChildNodes(section, tag);
	}

	private Element resources() {
		Element root = configuration.getDocumentElement();
		// The document element may be the resources element itself or its parent; otherwise the
		// resources child is looked up and, when missing, added, even during a read.
		if (root.getTagName().equals(ResourceConfigTagNames.RESOURCES))
			return root;
		return child(root, ResourceConfigTagNames.RESOURCES);
	}

	private static Element child(Element parent, String tag) {
		Element child = XMLUtil.getImmediateChild(parent, tag);
		// Returns the first immediate child with the tag, or a newly added empty one.
		return child != null ? child : XMLUtil.addNode(parent, tag);
	}

	/**
	 * A null value removes the attribute.
	 */
	private static void set(Element element, String attr, String value) {
		if (value == null)
			element.removeAttribute(attr);
		else
			element.setAttribute(attr, value);
	}

	private static String get(Element element, String attr) {
		// DOM getAttribute gives an empty string for an absent attribute, so hasAttribute is
		// checked to keep absent as null and let callers fall back to defaults.
		return element.hasAttribute(attr) ? element.getAttribute(attr) : null;
	}

	private static int getInt(Element element, String attr, int defaultValue) {
		String value = get(element, attr);
		// The value is trimmed first, e.g. " 10 " gives 10; non-numeric text throws
		// NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	private static boolean getBoolean(Element element, String attr, boolean defaultValue) {
		String value = get(element, attr);
		// Boolean.valueOf is true only for "true" in any case, so "TRUE " gives true after
		// trimming and "yes" gives false.
		return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}
}
