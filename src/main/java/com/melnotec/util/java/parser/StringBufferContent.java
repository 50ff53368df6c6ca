/*
 * Holds Java text in a char array as an AbstractContent with no outside store to sync, so its edit
 * hooks do nothing. getContentWithRange wraps this same content under another range, while the
 * copy methods take a slice of the chars into a new, separate content. With alwaysEditable set,
 * edit mode is opened once and stopEdit never closes it.
 */
package com.melnotec.util.java.parser;

import com.melnotec.util.java.parser.util.Range;

public class StringBufferContent extends AbstractContent {

	private boolean alwaysEditable = false;

	public StringBufferContent(String str) {
		super(getChars(str));
	}

	public StringBufferContent(String str, Range range) {
		super(getChars(str), range);
	}

	private static char[] getChars(String str) {
		char[] cs = new char[str.length()];
		str.getChars(0, str.length(), cs, 0);
		return cs;
	}

	public StringBufferContent(char[] chars) {
		super(chars);
	}

	public StringBufferContent(char[] chars, Range range) {
		super(chars, range);
	}

	protected StringBufferContent(AbstractContent sbc, Range range) {
		super(sbc, range);
	}

	public StringBufferContent(Content sbc) {
		this(sbc.getChars(), sbc.getRange());
	}

	public StringBufferContent(Content sbc, Range range) {
		super(sbc.getChars(), range);
	}

	public Content getContentWithRange(Range range) {
		return new StringBufferContent(this, range);
	}

	public Content getCopy() {
		return getCopyWithRange(range);
	}

	/**
	 * Copies range.getCount() chars beginning at range.getStart(): a range with start 4 and count
	 * 3 yields chars 4, 5 and 6 as the new content's text.
	 */
	public Content getCopyWithRange(Range range) {
		char cs[] = new char[range.getCount()];
		System.arraycopy(this.getChars(), range.getStart(), cs, 0, range
				.getCount());
		return new StringBufferContent(cs);
	}

	/**
	 * Turning the flag on starts an edit at once; while it is set, startEdit returns early once
	 * the edit buffer exists and stopEdit does nothing.
	 */
	public void setAlwaysEditable(boolean b) {
		alwaysEditable = b;
		startEdit();
	}

	public boolean isAlwaysEditable() {
		return alwaysEditable;
	}

	/**
	 * Editing exceptions from the inherited call are printed here and not rethrown.
	 */
	public void startEdit() {
		if (editBuffer != null && alwaysEditable)
			return;
		try {
			super.startEdit();
		} catch (ContentEditingException e) {
			e.printStackTrace();
		}
	}

	public void stopEdit() {
		if (alwaysEditable)
			return;
		try {
			super.stopEdit();
		} catch (ContentEditingException e) {
			e.printStackTrace();
		}
	}

	protected void startEdit0() {
		;
	}

	protected void stopEdit0() {
		;
	}
}
