/*
 * Presents a fixed, non-null string as a read-only JDBC Clob, translating Clob's 1-based positions
 * to Java's 0-based string indexes for reads and searches.
 */
package com.melnotec.util.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/*
 *
 * Clob Implementation backed by a string
 */
public class StringClob implements Clob {

	/**
	 * Set once in the constructor and never changed, so every read sees the same text.
	 */
	private String s;

	public StringClob(String s) throws SQLException {
		if (s == null) throw new SQLException("[StringClob] invalid parameter: null");
		this.s = s;
	}

	public InputStream getAsciiStream() throws SQLException {
		// Encodes with the platform default charset, so non-ASCII characters may not come out as
		// single bytes.
		return new ByteArrayInputStream(s.getBytes());
	}

	public Reader getCharacterStream() throws SQLException {
		return new StringReader(s);
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		return new StringReader(getSubString(pos, (int) length));
	}

	public String getSubString(long position, int length) throws SQLException {
		// Converts a 1-based start to a 0-based range: on "abcdef", getSubString(2, 3) takes
		// substring(1, 4) and gives "bcd".
		return s.substring((int) position-1, (int) position+length-1);
	}

	public long length() throws SQLException {
		return s.length();
	}

	public long position(String pattern, long start) throws SQLException {
		// Returns the 1-based position, or -1 when absent. On "abcdef", position("cd", 1)
		// gives 3.
		int idx = s.indexOf(pattern, ((int) start)-1);
		return idx < 0 ? -1 : idx + 1;
	}

	public long position(Clob pattern, long start) throws SQLException {
		// Reads the whole pattern Clob as a string from position 1, then searches for it like a
		// plain string.
		return position(pattern.getSubString(1, (int) pattern.length()), start);
	}

    	public OutputStream setAsciiStream(long pos) throws SQLException { return null; }
	public Writer setCharacterStream(long pos) throws SQLException { return null; }
    	public int setString(long pos, String str) throws SQLException { return 0; }
	public int setString(long pos, String str, int offset, int len) throws SQLException { return 0; }
	public void truncate(long len) throws SQLException { }
	public void free() throws SQLException { }

}
