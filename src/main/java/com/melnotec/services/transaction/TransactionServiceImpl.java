/*
 * Creates the transaction manager on start, subclassed so that a per-thread timeout overrides the
 * service timeout. A monitor attached to it fills the associated and active sets and counts
 * outcomes when each transaction completes. start then publishes the manager to ResourceUtil and
 * to naming, waiting for a naming-service event if naming is not yet up, and registers the admin
 * MBean once. stopManager withdraws the publishing but keeps the MBean, and stop additionally
 * unregisters it. The counters and the high-water mark are guarded by this object's lock, while
 * the sets are synchronized on their own.
 */
package com.melnotec.services.transaction;

import com.melnotec.resource.util.ResourceUtil;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.ServiceEvent;
import com.melnotec.services.framework.ServiceEventListener;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.transaction.recovery.XAResourceInfo;
import com.melnotec.services.transaction.spi.TransactionService;
import com.melnotec.services.transaction.spi.admin.TransactionManagerMBean;
import com.melnotec.util.messages.PLogger;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.NamingException;
import javax.transaction.NotSupportedException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;
import org.apache.geronimo.transaction.manager.TransactionManagerMonitor;

/**
 * The TransactionService. The transaction work is done by the JTA transaction manager of Apache
 * Geronimo, which is also the UserTransaction; on start it is handed to ResourceUtil so that the
 * JDBC pools enlist their connections with the transaction of the calling thread, and it is bound in
 * naming as java:comp/UserTransaction and java:comp/TransactionManager.
 */
public class TransactionServiceImpl implements TransactionService {

	public static final String SERVICE_NAME = "TransactionService";

	/**
	 * Seconds, when neither the service properties nor a refresh give a timeout.
	 */
	public static final int DEFAULT_TIMEOUT_SECONDS = 600;

	private static PLogger pLogger = PLogger.getLogger(TransactionServiceImpl.class.getName());

	private ServiceContext context;

	private Properties properties = new Properties();

	private TransactionManagerImpl tm;

	/**
	 * Volatile because begin reads it on any thread while management calls write it.
	 */
	private volatile long timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;

	private int maxConcurrentTransactions = Integer.MAX_VALUE;

	private boolean journalling;

	private ObjectName objectName;

	private ServiceEventListener namingListener;

	/**
	 * Read by the naming listener, which may run on another thread.
	 */
	private volatile boolean running;

	private TransactionManagerAdmin admin = new TransactionManagerAdmin(this);

	/**
	 * Transactions now associated with a thread; the active ones not in it are suspended.
	 */
	private Set associated = Collections.synchronizedSet(new HashSet());

	/**
	 * Transactions begun and not yet completed, associated or suspended.
	 */
	private Set active = Collections.synchronizedSet(new HashSet());

	/**
	 * highWaterMark, committed and rolledBack are read and written only under this object's lock.
	 */
	private int highWaterMark;

	private long committed;

	private long rolledBack;


	public String getName() {
		return SERVICE_NAME;
	}

	public void initialize(ServiceData serviceData) throws ServiceInitializationException {
		if (serviceData != null && serviceData.getServiceProperties() != null)
			refreshProperties(serviceData.getServiceProperties());
	}

	public void setContext(ServiceContext serviceContext) {
		this.context = serviceContext;
	}

	/**
	 * Reads the timeout (TRANSACTION_TIME_OUT, else DEFAULT_TRANSACTION_TIME_OUT) and the
	 * journalling flag.
	 */
	public boolean refreshProperties(Properties props) {
		// Merges rather than replaces: a key from an earlier call survives a later call that lacks
		// it. TRANSACTION_TIME_OUT wins when both timeout keys are set, and a non-numeric value
		// throws NumberFormatException out of this method.
		properties.putAll(props);
		String timeout = properties.getProperty(TRANSACTION_TIME_OUT,
				properties.getProperty(DEFAULT_TRANSACTION_TIME_OUT));
		if (timeout != null)
			setTimeoutSeconds(Long.parseLong(timeout.trim()));
		String journal = properties.getProperty(TRANSACTION_JOURNALING_ENABLED);
		if (journal != null)
			journalling = Boolean.valueOf(journal.trim()).booleanValue();
		return true;
	}

	public void start() throws ServiceStartException {
		try {
			// The service timeout is handed over as the manager's default, narrowed to int.
			tm = new TransactionManagerImpl((int) timeoutSeconds) {
				// the timeout the thread set for the transactions it begins (0 clears it); else the
				// service's timeout applies
				private ThreadLocal threadTimeout = new ThreadLocal();

				public void setTransactionTimeout(int seconds) throws SystemException {
					super.setTransactionTimeout(seconds);
					// The base manager keeps its own setting as well. Storing null for 0 makes
					// later begins on this thread fall back to the service timeout.
					threadTimeout.set(seconds == 0 ? null : new Long(seconds));
				}

				public void begin() throws NotSupportedException, SystemException {
					Long seconds = (Long) threadTimeout.get();
					// The timeout is converted to milliseconds: a thread timeout of 30 gives
					// 30000, and with none set the default 600 gives 600000. timeoutSeconds is
					// read at each begin, so a change applies only to later transactions.
					begin(1000L * (seconds != null ? seconds.longValue() : timeoutSeconds));
				}
			};
		} catch (Exception e) {
			admin.setState(StateManageable.FAILED);
			throw new ServiceStartException("Could not create the transaction manager", e);
		}
		tm.addTransactionAssociationListener(new TransactionManagerMonitor() {
			public void threadAssociated(final Transaction transaction) {
				// A resumed transaction is associated again but is already in active, so the
				// completion callback is registered once per transaction.
				associated.add(transaction);
				if (!active.add(transaction))
					return;
				try {
					transaction.registerSynchronization(new Synchronization() {
						public void beforeCompletion() {
						}

						public void afterCompletion(int status) {
							completed(transaction, status);
						}
					});
				} catch (Exception e) {
					pLogger.debug("could not follow the completion of a transaction", e);
				}
				// Uses the same lock as completed and getHighWaterMark.
				synchronized (TransactionServiceImpl.this) {
					highWaterMark = Math.max(highWaterMark, active.size());
				}
			}

			public void threadUnassociated(Transaction transaction) {
				associated.remove(transaction);
			}
		});
		// From here the JDBC pools enlist with this manager.
		ResourceUtil.setTransactionManager(tm);
		running = true;
		admin.setState(StateManageable.RUNNING);
		if (context != null) {
			try {
				bindNames((NamingService) context.getService("NamingService"));
			} catch (ServiceUnavailableException e) {
				// the naming service starts after this one: bind once it has started
				if (namingListener == null) {
				namingListener = new ServiceEventListener() {
					public void serviceEvent(String serviceName, int eventType) {
						if (eventType == ServiceEvent.STARTED && running) {
							try {
								bindNames((NamingService) context.getService(serviceName));
							} catch (ServiceUnavailableException e) {
								pLogger.debug("the naming service is not available", e);
							}
						}
					}
				};
				context.registerServiceEventListener("NamingService", namingListener);
				}
			}
		}
		// objectName stays set after stopManager, so starting again from the MBean does not
		// register a second time.
		if (objectName == null && context != null && context.getMBeanServerAgent() != null) {
			try {
				objectName = com.melnotec.admin.base.ObjectNameGenerator.generateObjectName(
						com.melnotec.admin.base.ObjectNameGenerator.getRootObjectName(context.getKernel()), admin);
				context.getMBeanServerAgent().getMBeanServer().registerMBean(
						new StandardMBean(admin, TransactionManagerMBean.class), objectName);
				// The server sends registration callbacks to the StandardMBean wrapper, so admin
				// receives them through these direct calls.
				admin.preRegister(context.getMBeanServerAgent().getMBeanServer(), objectName);
				admin.postRegister(Boolean.TRUE);
			} catch (Exception e) {
				pLogger.debug("could not register the TransactionManagerMBean", e);
			}
		}
	}

	public void stop() throws ServiceStopException {
		stopManager();
		if (objectName != null) {
			try {
				context.getMBeanServerAgent().getMBeanServer().unregisterMBean(objectName);
				admin.postDeregister();
			} catch (Exception e) {
				pLogger.debug("could not unregister the TransactionManagerMBean", e);
			}
			objectName = null;
		}
	}

	/**
	 * Stops the transaction manager; the MBean stays registered, so that it can start it again.
	 */
	void stopManager() {
		running = false;
		// Cleared only if ResourceUtil still holds this manager, so a manager set there by others
		// is left alone.
		if (ResourceUtil.getTransactionManager() == tm)
			ResourceUtil.setTransactionManager(null);
		if (context != null) {
			try {
				NamingService naming = (NamingService) context.getService("NamingService");
				naming.unbind(NamingService.USER_TRANSACTION_CONTEXT);
				naming.unbind(NamingService.TRANSACTION_MAANGER_CONTEXT);
			} catch (Exception e) {
				pLogger.debug("could not unbind the UserTransaction and the TransactionManager", e);
			}
		}
		admin.setState(StateManageable.STOPPED);
	}

	private void bindNames(NamingService naming) {
		try {
			// rebind replaces any earlier binding, so binding again after a restart or from the
			// listener does not fail on existing names.
			naming.rebind(NamingService.USER_TRANSACTION_CONTEXT, getUserTransaction());
			naming.rebind(NamingService.TRANSACTION_MAANGER_CONTEXT, tm);
		} catch (NamingException e) {
			pLogger.debug("could not bind the UserTransaction and the TransactionManager", e);
		}
	}

	/**
	 * Every status other than STATUS_COMMITTED counts as rolled back.
	 */
	private synchronized void completed(Transaction transaction, int status) {
		active.remove(transaction);
		if (status == javax.transaction.Status.STATUS_COMMITTED)
			committed++;
		else
			rolledBack++;
	}

	public boolean destroy() {
		// Drops the manager reference; nothing is unbound or unregistered here.
		tm = null;
		return true;
	}

	public ObjectName getServiceRootObjectName() {
		return objectName;
	}

	/**
	 * The TransactionManagerMBean of this service.
	 */
	public TransactionManagerMBean getTransactionManagerMBean() {
		return admin;
	}

	//////////////////////////////// TransactionService

	public TransactionManager getTransactionManager() {
		return tm;
	}

	public UserTransaction getUserTransaction() {
		// The same object serves as TransactionManager and UserTransaction.
		return tm;
	}

	public boolean isIIOPEnabled() {
		return false;
	}

	public void printStatus(PrintWriter writer) {
		writer.println("Transaction Manager");
		writer.println("  Timeout (seconds)       = " + timeoutSeconds);
		// Each count is read separately, so the lines are not one consistent snapshot.
		writer.println("  Active transactions     = " + admin.getActiveTxCount());
		writer.println("  Suspended transactions  = " + admin.getSuspendedTxCount());
		writer.println("  Committed transactions  = " + getCommittedCount());
		writer.println("  Rolled back transactions= " + getRolledBackCount());
		writer.flush();
	}

	public void printStatus(PrintWriter writer, Properties p) {
		printStatus(writer);
	}

	/**
	 * User transactions are not counted per resource: the counts are always 0.
	 */
	public long getStartedUserTransactionCount(String resName) {
		return 0;
	}

	public long getCommittedUserTransactionCount(String resName) {
		return 0;
	}

	public int getRolledbackUserTransactionCount(String resName) {
		return 0;
	}

	public void resetUTStats(String resName) {
	}

	/**
	 * No recovery log is kept, so the information is not needed.
	 */
	public void enlistXAResourceInfo(XAResourceInfo resInfo) {
	}

	public boolean isTransactionJournallingEnabled() {
		return journalling;
	}

	public void setTransactionJournalling(boolean isEnabled) {
		journalling = isEnabled;
	}

	//////////////////////////////// read by the TransactionManagerMBean

	long getTimeoutSeconds() {
		return timeoutSeconds;
	}

	/**
	 * Applies to the transactions begun from now on.
	 */
	void setTimeoutSeconds(long timeoutSeconds) {
		// Read by begin on every new transaction, so it needs no restart.
		this.timeoutSeconds = timeoutSeconds;
	}

	int getMaxConcurrentTransactions() {
		return maxConcurrentTransactions;
	}

	void setMaxConcurrentTransactions(int maxConcurrentTransactions) {
		this.maxConcurrentTransactions = maxConcurrentTransactions;
	}

	synchronized int getHighWaterMark() {
		return highWaterMark;
	}

	int getAssociatedCount() {
		// Read together with getActiveCount to derive the suspended count.
		return associated.size();
	}

	int getActiveCount() {
		return active.size();
	}

	synchronized long getCommittedCount() {
		return committed;
	}

	synchronized long getRolledBackCount() {
		return rolledBack;
	}
}
