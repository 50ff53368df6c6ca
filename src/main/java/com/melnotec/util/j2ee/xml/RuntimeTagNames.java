package com.melnotec.util.j2ee.xml;

/**
 * This interface adds the jndi-name tag to those inherited from TagNames.
 */
public interface RuntimeTagNames extends TagNames
{
	/**
	 * <pre>
	 *     <!ELEMENT jndi-name      ANY>
	 * </pre>
	 */
	static String JNDI_NAME = "jndi-name";
	
}
