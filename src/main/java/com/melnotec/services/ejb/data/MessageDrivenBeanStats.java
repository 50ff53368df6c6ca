/*
 * Holds statistics for a message-driven bean. It takes the shared EJB statistic set without a
 * ready-pool figure, and it adds no fields or getters of its own.
 */
package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.MultipleStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.TimeStatistic;

public class MessageDrivenBeanStats extends EJBStats {
	
	public MessageDrivenBeanStats(										
										CountStatistic instantiationCount, 
										CountStatistic destroyCount, 
										CountStatistic exceptionEmissionCount, 
										RangeStatistic poolSize, 
										RangeStatistic freePoolSize, 
										RangeStatistic inUsePoolSize, 
										RangeStatistic waitingThreadCount, 
										MultipleStatistic methodStatistic,
										TimeStatistic startedTransaction,
										TimeStatistic committedTransaction,
										TimeStatistic rolledbackTransaction){
		
		// null takes the readyPoolSize slot, so getReadyPoolSize returns null on these objects,
		// and callers must check before use.
		super(	instantiationCount, destroyCount, exceptionEmissionCount,
				poolSize, freePoolSize, inUsePoolSize, null, waitingThreadCount, methodStatistic, startedTransaction, committedTransaction, rolledbackTransaction);
	}

}
