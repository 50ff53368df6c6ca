package com.melnotec.util.validator;

import java.io.Serializable;

/**
 * The result of one check of a validation: its severity (1 failure, 2 warning, 3 success) and what
 * was found.
 */
public class EntryObject implements Serializable {

	private int severity;
	private String message;

	/**
	 * @param severity 1 for a failure, 2 for a warning, 3 for a success
	 * @param message what the check found
	 */
	public EntryObject(int severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	public int getSeverity() {
		return severity;
	}

	public String toString() {
		return message;
	}
}
