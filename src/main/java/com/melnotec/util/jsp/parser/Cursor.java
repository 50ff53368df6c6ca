package com.melnotec.util.jsp.parser;

/**
 * Position in a named character stream. Line counts from 1, column and index from 0.
 */
public final class Cursor implements Cloneable {

	/**
	 * Creates a zeroth Cursor position
	 *
	 * @param streamName the name of the stream under consideration
	 */
	public Cursor(String streamName) {
		this.streamName = streamName;
		index = 0;
		col = 0;
		// A new stream starts at line 1, column 0, index 0.
		line = 1;
	}

	/**
	 * Creates a non-zeroth Cursor position
	 *
	 * @param streamName the name of the stream under consideration
	 */
	public Cursor(String streamName, int line, int col) {
		this.streamName = streamName;
		this.line = line;
		// index is not set here and stays 0.
		this.col = col;
	}

	private String streamName = "";
	/**
	 * @return the streamName for which the Cursor is defined
	 */
	public String getStreamName() {
		return streamName;
	}

	private int line;
	/**
	 * @return the line
	 */
	public int getLine() {
		return line;
	}

	private int col;
	/**
	 * @return the col
	 */
	public int getCol() {
		return col;
	}

	private int index;
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Important Note: Just copies all object references
	 *
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the stream name is shared, and the int fields are copied.
		return super.clone();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (obj instanceof Cursor) {
			Cursor cur = (Cursor) obj;
			// streamName must be non-null on this side or equals throws.
			return streamName.equals(cur.streamName) && index == cur.index && line == cur.line && col == cur.col;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getStreamName() + "(" + line + "," + col + ")";
	}

	/**
	 * @return the position
	 */
	public String position() {
		return "(" + line + "," + col + ")";
	}

	public void increment(char ch) {
		// index counts every character, newlines included. After "ab\nc": index 4, line 2, col 1.
		index++;
		if (ch == '\n') {
			line++;
			col = 0;
		} else
			col++;
	}
}
