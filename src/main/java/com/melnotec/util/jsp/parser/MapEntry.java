package com.melnotec.util.jsp.parser;

/**
 * An attribute name and its value, kept in the order the attributes stand in a tag.
 */
public final class MapEntry {

	private String key;
	private Object value;

	/**
	 * @param key the attribute name
	 * @param value the attribute value
	 */
	public MapEntry(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the attribute name
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the attribute value
	 */
	public Object getValue() {
		return value;
	}
}
