/*
 * Feeds a Java parser only the scriptlet parts of a JSP source. It walks the scriptlet ranges in
 * order, scans inside each range with the inherited scanner, and reports each stretch outside them
 * as one COMMENT token by moving the inherited start and current positions. Its flags form a small
 * state machine advanced by successive getNextToken calls.
 */
package com.melnotec.util.jsp.parser.impl;

import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.util.Range;

import java.util.Vector;

public class ScriptletScanner extends DefaultScanner {

	/**
	 * Together with the three flags below, tracks the phase: leading token sent, end token sent,
	 * range start pending after a gap COMMENT, and last range finished.
	 */
	private boolean blockStartBraceSent = false;

	private boolean blockEndBraceSent = false;

	private boolean scriptletRangeEntered = false;

	private boolean timeToSendEOB = false;

	private Vector scriptletRanges = null;

	/**
	 * Index of the range being scanned; it only grows and never passes the last index.
	 */
	private int rangeVectorIndex = 0;

	public ScriptletScanner(Source source, Vector scriptletRanges) {
		super(source);
		this.scriptletRanges = scriptletRanges;
	}

	public ScriptletScanner(boolean debug, Source source, Vector scriptletRanges) {
		super(debug, source);
		this.scriptletRanges = scriptletRanges;
	}

	public ScriptletScanner(boolean debug, boolean returnComments, boolean returnWhitespace, Source source, Vector scriptletRanges) {
		super(debug, returnComments, returnWhitespace, source);
		this.scriptletRanges = scriptletRanges;
	}

	/**
	 * Example: ranges 5..12 and 20..30 in a 40-char source yield 110 once, then COMMENT for 0..5, the
	 * tokens of 5..12, COMMENT for 12..20, the tokens of 20..30, COMMENT for 30..40, and finally 95.
	 */
	public int getNextToken() {
		Range range = null;
		if (rangeVectorIndex < scriptletRanges.size()) {
			range = (Range) scriptletRanges.get(rangeVectorIndex);
		}
		// wrap all scriptlet ranges in a single block; text between ranges is reported as blank space
		if (getCurrentTokenRange().equals(0, 0) && !blockStartBraceSent) {
			blockStartBraceSent = true;
			return 110;
		} else if (super.startPosition < range.getStart()
				&& !scriptletRangeEntered) {
			// Only currentPosition moves, so this COMMENT spans from the current start up to the
			// range start; when the first range starts at 0 no leading COMMENT is produced.
			super.currentPosition = range.getStart();
			scriptletRangeEntered = true;
			return COMMENT;
		} else if (scriptletRangeEntered) {
			// The next call restarts the inherited scanner exactly at the range start, so Java
			// tokens begin there.
			super.startPosition = super.currentPosition = range.getStart();
			scriptletRangeEntered = false;
			return super.getNextToken();
		} else if (timeToSendEOB && !blockEndBraceSent) {
			super.startPosition = super.currentPosition = super.source.length;
			timeToSendEOB = false;
			blockEndBraceSent = true;
			return 95;
		} else if (super.currentPosition == range.getEnd()) {
			if (rangeVectorIndex + 1 < scriptletRanges.size()) {
				Range currentRange = range;
				Range nextRange = (Range) scriptletRanges
						.get(++rangeVectorIndex);
				super.startPosition = currentRange.getEnd();
				super.currentPosition = nextRange.getStart();
				scriptletRangeEntered = true;
			} else {
				super.startPosition = range.getEnd();
				super.currentPosition = super.source.length;
				timeToSendEOB = true;
			}
			return COMMENT;
		} else {
			return super.getNextToken();
		}
	}
}
