package com.melnotec.util.pool;

/**
 * This interface needs to be implemented to provide the <code>Pool</code>
 * with the capabilty of validating the pool members before use. It is specially
 * useful when the poolable objects like DBconnections becomes stale and needs a 
 * validation check before use.
 *
 */
public interface ObjectValidator {
/**
 *  defines different ways of validating the poolObjects
 *	validating ony the first element of pool.
 */
   public static final int CHECK_ONE = 1;
/**
 * validating all the elements of the pool.
 */
   public static final int CHECK_ALL = 2;
/**
 * This is a combination of CHECK_ONE and CHECK_ALL
 * validating the pool from 0 to that instance of element which returns true
 */
   public static final int CHECK_UNTIL_INVALID = 3;
    

/**
 * To check whether the <code>object</code> is valid or not.
 * 
 * @param object - object to be validated.
 * @return  <code>true</code> If the object is valid. else <code>false</code> 
 */
    public boolean isValid(Object object);

	/**
	 * Returns one of CHECK_ONE, CHECK_ALL or CHECK_UNTIL_INVALID (values 1 to 3). Callers that
	 * branch on the mode need a case for each.
	 */
	public int getModeOfValidation();
}
