/*
 * Declares the EJB container service. It adds pool tuning, application and bean lookups,
 * statistics, status printing and session failover hooks to the ManageableService and Deployer
 * contracts. It also holds string constants that name the service's settings, and initialize and
 * shutdown bound its life.
 */
package com.melnotec.services.ejb.spi;

import com.melnotec.services.ejb.data.BeanPoolStatus;
import com.melnotec.services.ejb.data.EJBStatsData;
import com.melnotec.services.ejb.spi.admin.EJBModuleMBean;
import com.melnotec.services.framework.ManageableService;
import com.melnotec.services.j2ee.spi.Deployer;
import com.melnotec.util.cluster.SessionArchive;
import com.melnotec.util.j2ee.xml.Ejb20Module;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Interface which defines the functionality for EJB component.
 * 
 */

public interface EJBService extends ManageableService, Deployer {

	/**
	 * Pool size names come in min/max pairs for each bean kind: entity, session and
	 * message-driven.
	 */
	public static final String DEFAULT_ENTITY_MIN_POOL_SIZE = "default-entity-min-pool-size";

	public static final String DEFAULT_ENTITY_MAX_POOL_SIZE = "default-entity-max-pool-size";

	public static final String DEFAULT_SESSION_MIN_POOL_SIZE = "default-session-min-pool-size";

	public static final String DEFAULT_SESSION_MAX_POOL_SIZE = "default-session-max-pool-size";

	public static final String DEFAULT_MDB_MIN_POOL_SIZE = "default-mdb-min-pool-size";

	public static final String DEFAULT_MDB_MAX_POOL_SIZE = "default-mdb-max-pool-size";

	/**
	 * The key names its unit: this one and the session timeout are in minutes, while the two wait
	 * timeouts below are in milliseconds.
	 */
	public static final String DEFAULT_LOW_ACTIVITY_INTERVAL = "default-low-activity-interval-minutes";

	public static final String DEFAULT_SESSION_TIMEOUT = "default-session-timeout-minutes";

	public static final String PK_WAITTIMEOUT_MILLIS = "pk-waittimeout-millis";

	public static final String POOL_WAITTIMEOUT_MILLIS = "pool-waittimeout-millis";

	public static final String LOAD_AT_TX_BEGIN = "load-at-tx-begin";

	public static final String USE_SINGLE_INSTANCE_FOR_SLSLB = "use-single-instance-for-slsb";

	public static final String LOCK_BMP = "lock-bmp";

	public static final String ENABLE_FREEPOOL = "enable-freepool";

	public static final String SMART_CODE_GENERATION = "smart-code-generation";

	public static final String CACHE_PROPERTY = "cache-rule-file-name";

	public static final String NO_OF_ACCEPTORS = "number-of-acceptors";

	public static final String MAX_MDB_THREADS = "max-mdb-concurrent-threads";

	public static final String STRICT_COMPLIANCE = "strict-compliance";

	public static final String DEADLOCK_DETECTION = "deadlock-detection";

	public static final String DATA_COLLECTION_FOR_DEADLOCK = "data-collection-for-deadlock";

	public static final String ENABLE_PASS_BY_REFERENCE = "pass-by-reference";

	public static final String GENERATE_CLUSTER_WRAPPERS = "generate-cluster-wrappers";

	public static final String EJB_SERVICE_STATUS_ARGUMENT = "ejb-service-status-argument";

	public void initialize(Properties initProps);

	public boolean shutdown();

	/**
	 * This overload changes only the maximum size; the one below sets minimum, maximum and cache
	 * size together.
	 */
	public int modifyBeanPoolSize(String beanName, int newMaxSize);

	public int modifyBeanPoolSize(String beanName, int newMinSize,
			int newMaxSize, int newCacheSize);

	/**
	 * Returns raw collection types here and below, so element types aren't declared and callers
	 * must cast what they take out.
	 */
	public List getAllApplications();

	public List getRunningApplications();

	public List getJNDINames(String oneModule);

	public Set getJarFiles(String oneApp);

	public Map getEarJarDescriptionMap();

	public Map getJarBeansMap(String oneApp);

	/**
	 * Takes an application name, while the overload below takes only the writer.
	 */
	public void printStatus(PrintWriter writer, String oneApp);

	public void printStatus(PrintWriter writer);

	public Map getJNDIBeanDetailsMap();

	public Map getJarBeansMap();

	/**
	 * Takes the parsed module descriptor alongside the application, jar and bean names.
	 */
	public EJBStatsData getEJBStatsData(String oneApp, String oneJar,
			String oneBean, Ejb20Module beanModule);

	/**
	 * Looks up a bean by its name alone, or in the overload below by application, jar and bean
	 * name.
	 */
	public BeanPoolStatus getBeanPoolStatus(String beanName);

	public BeanPoolStatus getBeanPoolStatus(String oneApp, String oneJar,
			String oneBean);

	public EJBModuleMBean[] getEJBModules(String appName);

	public String getJNDIName(Object homeObj);

	public SessionArchive getSessionArchive();

	public void setSessionArchive(SessionArchive archive);

	/**
	 * Takes the same arguments as SessionPersistence.handleSessionBeanStateChange (key string,
	 * bean state bytes, timeout, caller id) but declares no RemoteException.
	 */
	public void handleSessionBeanStateChange(String keyStr, byte[] beanState,
			long timeOutValue, int callerID);

	/**
	 * Timer changes pass their data as an untyped Object array keyed by a string.
	 */
	public void handleTimerStateChanges(String keyStr, Object[] args);
}
