/*
 * Stores header entries as parallel key and value arrays in insertion order, growing them by four
 * slots when full; index lookups return null when out of range, and name lookups ignore case.
 */
package com.melnotec.util.java.javadoc.protocol.javadoc;

/**
 * Utility class.
 * MIMEHeader is an internal utility class used by connection objects to store
 * their headers.
 */
public class MIMEHeader {

	private String keys[];

	private String values[];

	private int nkeys;

	public MIMEHeader() {
		grow();
	}

	public synchronized void add(String key, String val) {
		grow();
		keys[nkeys] = key;
		values[nkeys] = val;
		nkeys++;
	}

	/**
	 * Searches from the newest entry back, so for duplicate keys the last value added wins; a null
	 * key matches only null-keyed entries.
	 */
	public synchronized String findValue(String k) {
		if (k == null) {
			for (int i = nkeys; --i >= 0;) {
				if (keys[i] == null) {
					return values[i];
				}
			}
			return null;
		}
		for (int i = nkeys; --i >= 0;) {
			if (k.equalsIgnoreCase(keys[i])) {
				return values[i];
			}
		}
		return null;
	}

	public synchronized String getKey(int n) {
		if ((n < 0) || (n >= nkeys)) {
			return null;
		}
		return keys[n];
	}

	public synchronized String getValue(int n) {
		if ((n < 0) || (n >= nkeys)) {
			return null;
		}
		return values[n];
	}

	private void grow() {
		if ((keys == null) || (nkeys >= keys.length)) {
			// With 4 entries filling 4 slots, both arrays grow to 8.
			String okeys[] = new String[nkeys + 4];
			String ovals[] = new String[nkeys + 4];
			if (keys != null) {
				System.arraycopy(keys, 0, okeys, 0, nkeys);
			}
			if (values != null) {
				System.arraycopy(values, 0, ovals, 0, nkeys);
			}
			keys = okeys;
			values = ovals;
		}
	}
}
