package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.jms.MelnotecJMSException;

import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * This MBeans represents connection entities derived  from the J2EEManagedObject , StateManageable,
 * StatisticsProvider and NotificationBroadcaster interfaces.
 * 
 *
 */
public interface ConnectionMBean extends J2EEManagedObject,
		StateManageable, StatisticsProvider, NotificationBroadcaster {

	/**
	 * This attribute lists the MBean of associated JMS Sessions for the
	 * connection.
	 * 
	 * @return the handles of the Session MBeans.
	 * @exception MelnotecJMSException
	 *                will be thrown .
	 */
	public SessionMBean[] getSessions() throws MelnotecJMSException;

	/**
	 * This attribute lists ObjectName of associated JMS sessions for
	 * Connection.
	 * 
	 * @return the Object names of the JMS Session.
	 */
	public ObjectName[] getSessionObjectNames();

	/**
	 * This attribute lists the MBeans of destinations associated with the
	 * connection.
	 * 
	 * @return MBeans of destinations.
	 * @exception MelnotecJMSException
	 *                will be thrown.
	 */
	public DestinationMBean[] getDestinations() throws MelnotecJMSException;


	/**
	 * This attribute lists ObjectName's of destinations associated with
	 * connection.
	 * 
	 * @return Object names of destinations.
	 */
	public ObjectName[] getDestinationObjectNames();

	/**
	 * This attribute tells us number of message sent by the server and not
	 * acknowledged by the client
	 * 
	 * @return The number of uncknowledged messages.
	 */
	public CountStatistic getUnacknowledgeMessageCount();

	/**
	 * This attribute tells us whether a message listener is set.
	 * 
	 * @return true if a message listener is set otherwise will be false.
	 */
	public boolean isMessageListenerSet();

	/**
	 * This attribute shows list of associated Connection Consumer
	 * MBeans for the connection.
	 * 
	 * @return Array of ConnectionConsumerMBeans.
	 * @exception MelnotecJMSException
	 *                will be thrown.
	 */
	public ConnectionConsumerMBean[] getConnectionConsumers()
			throws MelnotecJMSException;

	/**
	 * This attribute shows ObjectName's of Connection Consumer MBeans for
	 * connection.
	 * 
	 * @return the ObjectName's of Connection Consumer MBeans.
	 */
	public ObjectName[] getConnectionConsumerObjectNames();

	/**
	 * This attribute tells us type of connection.
	 * 
	 * @return the type of the connection.
	 */
	public String getConnectionType();


	/**
	 * This attribute gives user name information for the connection.
	 * 
	 * @return The user name information.
	 */
	public String getUserName();

	/**
	 * This attribute gives the Jms client identifier associated with the
	 * connection.
	 * 
	 * @return The client id information.
	 */
	public String getClientID();

	/**
	 * This attribute tells us the IP address information for the connection.
	 * 
	 * @return the IP address information.
	 */
	public String getClientIP();

	/**
	 * This attribute shows us the no of active sessions associated with the
	 * connection.
	 * 
	 * @return active sessions associated with it.
	 */
	public long getActiveSessions();

	/**
	 * This attribute shows client meta info of a Connection.
	 * 
	 * @return Complete client meta information.
	 */
	public String getClientInfo();

	/**
	 * This attribute indicates whether this Connecion is an XAConnection or not.
	 * 
	 * @return true if it is an XAConnecion otherwise false.
	 */
	public boolean isXA();
}
