package com.melnotec.services.transaction.recovery;

/**
 * represents recovery actions.
 * 
 *
 */
public interface RecoveryAction {
	
	// prepare related recovery actions. 
	public static final int
	PREPARING_XA_RESOURCE            		= 1,
	PREPARED_XA_RESOURCE_SUCCESSFULLY 		= 2,	
	PREPARED_XA_RESOURCE_WITH_EXCEPTION		= 3,
	PREPARED_XA_RESOURCE_WITH_READ_ONLY		= 4,
	PREPARE_ERROR_CODE_FOR_XA_RESOURCE		= 12;
	
	// commit related recovery actions.
	public static final int
	COMMITING_XA_RESOURCE	                = 5,
	COMMITED_XA_RESOURCE_WITH_EXCEPTION     = 6,
	COMMITTED_XA_RESOURCE_SUCCESSFULLY      = 7,
	COMMIT_ERROR_CODE_FOR_XA_RESOURCE       = 8;
	
	// rolling back related recovery actions.
	public static final int
	ROLLING_BACK_XA_RESOURCE        		= 9,
	ROLLED_BACK_XA_RESOURCE_SUCCESSFULLY 	= 10,
	ROLLED_BACK_XA_RESOURCE_WITH_EXCEPTION	= 11,
	ROLL_BACK_ERROR_CODE_FOR_XA_RESOURCE	= 13;
	
	//transaction Actions
	public static final int
	ALL_RESOURCES_PREPARED		= 100,
	ALL_RESOURCES_COMMITTED		= 200,
	ALL_RESOURCES_ROLLED_BACK	= 300;

}
