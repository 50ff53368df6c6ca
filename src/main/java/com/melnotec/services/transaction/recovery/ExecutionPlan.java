/*
 * Defines a stepwise recovery plan that callers drive by checking isComplete and calling
 * executeNext until it is done; the constants name outcomes that apply to all resources.
 */
package com.melnotec.services.transaction.recovery;

import java.io.IOException;

import javax.transaction.xa.XAException;

public interface ExecutionPlan {
	
	public static final int
	ALL_RESOURCES_UNPREPARABLE			= 0,
	ALL_RESOURCES_PREPARABLE			= 1,
	ALL_RESOURCES_PREPARED				= 2,
	ALL_RESOURCES_COMMITTABLE			= 3,
	ALL_RESOURCES_NON_COMMITTABLE		= 4,
	ALL_RESOURCES_ROLLBACKABLE			= 5,
	ALL_RESOURCES_NON_ROLLBACKABLE		= 6;

	public boolean isComplete();
	public void executeNext() throws XAException, IOException;
	
	
}
