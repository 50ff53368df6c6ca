package com.melnotec.transport.common;

/**
 * The header key is used to identify the headers which are kept in the header
 * map.
 * 
 */
public class HeaderKey {

	protected Object headerType;

	protected String key;

	/**
	 * construct the header key with the header type and the key.
	 * 
	 * @param headerType
	 *            the type of the key.
	 * @param key
	 *            the identifier for the key.
	 */
	public HeaderKey(Object headerType, String key) {
		this.headerType = headerType;
		this.key = key;
	}

	/**
	 * @return Returns the headerType.
	 */
	public Object getHeaderType() {
		return headerType;
	}

	/**
	 * @return Returns the key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// 29 times both hashes: a type hash of 2 and a key hash of 3 give 174, and overflow wraps.
		// A null type or key throws here and in equals.
		int hashCode = 29;

		hashCode *= headerType.hashCode();

		hashCode *= key.hashCode();

		return hashCode;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		// Both fields are compared with equals, which keeps equality consistent with hashCode.
		if (!(object instanceof HeaderKey)) {
			return false;
		}

		HeaderKey hkey = (HeaderKey) object;

		if (hkey.headerType.equals(headerType) && hkey.key.equals(key)) {
			return true;
		}

		return false;
	}

}
