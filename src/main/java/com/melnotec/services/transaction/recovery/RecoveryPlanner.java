package com.melnotec.services.transaction.recovery;

/**
 * supplies the execution plan by which a transaction's actions are
 * ordered for execution. 
 * 
 * 
 */
public interface RecoveryPlanner {

	public ExecutionPlan getExecutionPlan();
}
