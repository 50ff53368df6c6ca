package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.jms.MailConnector;
import com.melnotec.services.jms.MailMapingInfo;

/**
 * The MBean interface contains various methods to set / get extra information required for the 
 * Bridges that connect JMS destinations and Mail Destinations.
 * 
 */
public interface MailBridgeMBean extends BridgeMBean {

	public MailConnector getMailConnector();

	public MailMapingInfo[] getMappingInfo();

	public void addMapingInfo(MailMapingInfo mappingInfo);

	public void addMapingInfo(MailMapingInfo[] mappingInfo);

	/**
	 * Only this removal reports a result; the add methods and deleteAllMaping return nothing.
	 */
	public boolean deleteMapingInfo(MailMapingInfo mappingInfo);

	public void deleteAllMaping();

}
