package com.melnotec.util.validator;

/**
 * Thrown when a validation cannot be carried out, for example because the archive cannot be read.
 * Failed checks are not exceptions: they are entries of the response.
 */
public class ValidationException extends Exception {

	public ValidationException(String message) {
		super(message);
	}
}
