/*
 * Unchecked exception that carries the start offset and length of the offending token, so a caller
 * can point at the exact text that failed.
 */
package com.melnotec.util.java.parser;

public class ScannerTokenException extends RuntimeException {

	private int tokenPos = 0;
	private int tokenLen = 0;

	public ScannerTokenException(int tokenPos, int tokenLen) {
		this("", tokenPos, tokenLen);
	}

	public ScannerTokenException(String message, int tokenPos, int tokenLen) {
		super(message);
		this.tokenPos = tokenPos;
		this.tokenLen = tokenLen;
	}

	public int getTokenPosition() {
		return tokenPos;
	}

	public int getTokenLength() {
		return tokenLen;
	}
}
