package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.jms.JMSConnector;
import com.melnotec.services.jms.JMSMapingInfo;

/**
 * This MBean interface derived from the Bridge entity. This interface represents
 * the JMS Bridge behavior.
 * 
 * 
 */
public interface JMSBridgeMBean extends BridgeMBean {
	/**
	 * This attribute provides information about created JMSConnectors to
	 * participate in bridge.
	 * 
	 * @return the JMS connector of this bridge.
	 */
	public JMSConnector getJMSConnector();

	/**
	 * Returns the JMSMapingInfo messages corrosponding to this connector.
	 * 
	 * @return JMSMapingInfo corrosponding to this connector.
	 */
	public JMSMapingInfo[] getMappingInfo();

	/**
	 * Add the message mapping to the existing JMSMapingInfo messages.
	 * 
	 * @param JMSMapingInfo
	 *            represents a source and destination pair mapping.
	 */
	public void addMapingInfo(JMSMapingInfo JMSMapingInfo);

	/**
	 * Add the JMSMapingInfo to the existing JMSMapingInfo messages.
	 * 
	 * @param JMSMapingInfo
	 *            [] represents a source and destination pair mapping.
	 */
	public void addMapingInfo(JMSMapingInfo[] JMSMapingInfo);
	/**
	 * Removes a single mapping; unlike addMapingInfo, it reports its outcome as a boolean.
	 */
	public boolean deleteMapingInfo(JMSMapingInfo info);
	/**
	 * Removes every mapping at once and returns nothing, so callers cannot tell how many were
	 * removed.
	 */
	public void deleteAllMaping();
}
