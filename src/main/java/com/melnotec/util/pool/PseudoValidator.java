package com.melnotec.util.pool;

public class PseudoValidator implements ObjectValidator {

	/**
	 * Used to validate the object.
	 * @see com.melnotec.util.pool.ObjectValidator#isValid(java.lang.Object)
	 */
	public boolean isValid(Object object) {
		// Accepts every object, so this validator never rejects anything.
		return true;
		}

	public int getModeOfValidation() {
       return CHECK_ONE;
	}

}
