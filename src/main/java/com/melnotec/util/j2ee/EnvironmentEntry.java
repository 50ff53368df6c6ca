package com.melnotec.util.j2ee;

import java.io.Serializable;

/**
 * 
 * This class holds an environment entry, which consists of a name, a type
 * and a value.
 *  
 */
public class EnvironmentEntry implements Serializable {

	private String entryName;

	private String entryType;

	private String entryValue;

	/**
	 * Creates an entry with the given name, type and value.
	 *  
	 */
	public EnvironmentEntry(String name, String type, String value) {
		// No checks are done: any argument may be null and is returned unchanged by its getter.
		entryName = name;
		entryType = type;
		entryValue = value;
	}

	/**
	 * Returns entry name
	 * 
	 * @return Returns the entryName.
	 */
	public String getEntryName() {
		return entryName;
	}

	/**
	 * Returns entry type
	 * 
	 * @return Returns the entryType.
	 */
	public String getEntryType() {
		return entryType;
	}

	/**
	 * Returns entry value
	 *  
	 */
	public String getEntryValue() {
		return entryValue;
	}
}
