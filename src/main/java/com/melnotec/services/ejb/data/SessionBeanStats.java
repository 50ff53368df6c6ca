/*
 * Holds statistics for a session bean. It passes all twelve arguments to EJBStats in the same
 * order and adds nothing of its own. StatefulSessionBeanStats builds on it.
 */
package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.TimeStatistic;

public class SessionBeanStats extends EJBStats {
	public SessionBeanStats(														
														CountStatistic instantiationCount, 
														CountStatistic destroyCount, 
														CountStatistic exceptionEmissionCount, 
														RangeStatistic poolSize, 
														RangeStatistic freePoolSize, 
														RangeStatistic inUsePoolSize, 
														RangeStatistic readyPoolSize,
														RangeStatistic waitingThreadCount, 
														MultipleStatistic methodStatistic,
														TimeStatistic startedTransaction,
														TimeStatistic committedTransaction,
														TimeStatistic rolledbackTransaction){
		
		// Unlike MessageDrivenBeanStats, this forwards readyPoolSize as given, so the ready-pool
		// figure is present whenever the caller supplies one.
		super(	instantiationCount, destroyCount, exceptionEmissionCount,
				poolSize, freePoolSize, inUsePoolSize, readyPoolSize, waitingThreadCount, methodStatistic, startedTransaction, committedTransaction, rolledbackTransaction);
	}
}
