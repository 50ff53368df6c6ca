/*
 * IOException subtype signalling a failed delete, with an optional message.
 */
package com.melnotec.util.io;

import java.io.IOException;

/**
 * Thrown when <code>File.delete()</code> fails.
 */
public class CouldNotDeleteException extends IOException {
	public CouldNotDeleteException() {
		super();
	}

	public CouldNotDeleteException(String msg) {
		super(msg);
	}

	/**
	 * Keeps only the message of e; e is not chained as the cause.
	 */
	public CouldNotDeleteException(Exception e) {
		super(e.getMessage());
	}
}
