/*
 * Read-only view of an environment entry's name, type and value as strings.
 */
package com.melnotec.util.j2ee.xml;

public interface EnvEntry {

	public abstract String getEnvEntryName();
	public abstract String getEnvEntryType();
	public abstract String getValue();

}
