/*
 * Presents the transaction service's settings and counters as a management bean. Getters and
 * setters forward to the service. The service sets state through setState, and startTime is reset
 * each time state becomes RUNNING. getStats builds a new snapshot on every call. statsOn only
 * records which statistic ids were switched on, and getStats never reads it.
 */
package com.melnotec.services.transaction;

import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Statistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.transaction.spi.admin.TransactionManagerMBean;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The TransactionManagerMBean of the TransactionService: its timeout, counts and statistics.
 */
public class TransactionManagerAdmin extends J2EEManagedObjectImpl implements TransactionManagerMBean {

	private TransactionServiceImpl service;

	/**
	 * Stays STOPPED until the service calls setState.
	 */
	private int state = StateManageable.STOPPED;

	private long startTime;

	/**
	 * Synchronized because management calls can arrive on several threads at once.
	 */
	private Set statsOn = Collections.synchronizedSet(new HashSet());

	TransactionManagerAdmin(TransactionServiceImpl service) {
		this.service = service;
	}

	void setState(int state) {
		this.state = state;
		if (state == StateManageable.RUNNING)
			startTime = System.currentTimeMillis();
	}

	public long getTxTimeoutPeriodSeconds() {
		return service.getTimeoutSeconds();
	}

	public void setTxTimeoutPeriodSeconds(long timeoutSeconds) {
		service.setTimeoutSeconds(timeoutSeconds);
	}

	public int getMaxConcurrentTransactions() {
		return service.getMaxConcurrentTransactions();
	}

	public void setMaxConcurrentTransactions(int maxConcurrentTransactions) {
		service.setMaxConcurrentTransactions(maxConcurrentTransactions);
	}

	public int getTotalTxCount() {
		// Completed plus still-active transactions: e.g. 5 committed, 2 rolled back and 3 active
		// gives 10.
		return (int) (service.getCommittedCount() + service.getRolledBackCount() + service.getActiveCount());
	}

	/**
	 * The most transactions active at one time.
	 */
	public int getTotalConcurrentTransactions() {
		return service.getHighWaterMark();
	}

	public int getActiveTxCount() {
		return service.getActiveCount();
	}

	public int getSuspendedTxCount() {
		// Active transactions not associated with a thread. The two sets are read at different
		// moments, and the monitor adds to associated before active, so associated can briefly be
		// larger. The floor of 0 covers that: 4 active with 1 associated gives 3, while 0 active
		// with 1 associated gives 0.
		return Math.max(0, getActiveTxCount() - service.getAssociatedCount());
	}

	public int getState() {
		return state;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Otherwise the service creates a new transaction manager. stop only stops the manager, so
	 * this MBean remains registered to be started again.
	 */
	public void start() throws CouldNotStartException {
		if (state == StateManageable.RUNNING)
			return;
		try {
			service.start();
		} catch (ServiceStartException e) {
			throw new CouldNotStartException(e);
		}
	}

	public void stop() throws CouldNotStopException {
		service.stopManager();
	}

	public void startRecursive() throws CouldNotStartException {
		start();
	}

	public Stats getStats() {
		long now = System.currentTimeMillis();
		long commits = service.getCommittedCount();
		long rollbacks = service.getRolledBackCount();
		// Commits and rollbacks are read once, but getTotalTxCount reads them again, so a
		// transaction completing in between can make the total differ from their sum. The three
		// trailing nulls leave the remaining statistics unset.
		return new JTAStats(new CountStatistic(JTAStats.TOTAL_TRANSACTION_COUNT, "count",
				JTAStats.TOTAL_TRANSACTION_COUNT_DESCRIPTION, startTime, now, getTotalTxCount()),
				new RangeStatistic(JTAStats.CONCURRENT_TRANSACTION, "count",
						JTAStats.CONCURRENT_TRANSACTION_DESCRIPTION, startTime, now,
						getTotalConcurrentTransactions(), 0, getActiveTxCount(), getActiveTxCount()),
				new CountStatistic(JTAStats.TRANSACTION_TM_COMMITTED, "count",
						JTAStats.TRANSACTION_TM_COMMITTED_DESCRIPTION, startTime, now, commits),
				new CountStatistic(JTAStats.TRANSACTION_TM_ROLLEDBACK, "count",
						JTAStats.TRANSACTION_TM_ROLLEDBACK_DESCRIPTION, startTime, now, rollbacks),
				null, null, null);
	}

	/**
	 * sampleRate is ignored, and adding an id that is already present has no effect.
	 */
	public void startStats(String[] statid, long sampleRate) throws IllegalArgumentException {
		for (int i = 0; i < statid.length; i++)
			statsOn.add(statid[i]);
	}

	public void startAllStats(long sampleRate) {
		StatisticMetadata[] metadata = getStatisticMetadata();
		for (int i = 0; i < metadata.length; i++)
			statsOn.add(metadata[i].getStatisticName());
	}

	public void stopStats(String[] statids) throws IllegalArgumentException {
		for (int i = 0; i < statids.length; i++)
			statsOn.remove(statids[i]);
	}

	public void stopAllStats() {
		statsOn.clear();
	}

	public boolean isStatOn(String statid) {
		return statsOn.contains(statid);
	}

	public StatisticMetadata[] getStatisticMetadata() {
		return JTAStats.getStatisticMetadata();
	}

	/**
	 * Builds a full snapshot for each lookup. The null slots are skipped, and an unknown name
	 * returns null.
	 */
	public Statistic getStatistic(String name) {
		Statistic[] statistics = getStats().getStatistics();
		for (int i = 0; i < statistics.length; i++)
			if (statistics[i] != null && statistics[i].getName().equals(name))
				return statistics[i];
		return null;
	}
}
