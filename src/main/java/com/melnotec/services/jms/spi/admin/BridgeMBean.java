package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.jms.JMSConnector;

/**
 * This is base MBean interface for Bridge entity.
 *
 */
public interface BridgeMBean extends J2EEManagedObject
{
    /**
     * This attribute tells us about the type of the bridge.
     *
     * @return the bridge type like JMS2Mail or Mail2JMS or JMS2JMS.
     */
    public String getType();

    /**
     * This varibale indicates that this bridge is from JMS to JMS.
     */
    public static final String JMS2JMS = "JMS2JMS";

    /**
     * This varibale indicates that this bridge is from Mail to JMS.
     */
    public static final String MAIL2JMS = "Mail2JMS";

    /**
     * This varibale indicates that this bridge is from JMS to Mail.
     */
    public static final String JMS2MAIL = "JMS2Mail";

    /**
     * This method Starts this bridge.
     *
     * @exception ConfigException will be thrown.
     */
    public void start() throws ConfigException;

    /**
     * This method Stops this bridge.
     */
    public void stop();

    /**
     * This method tells us about the Status of this bridge.
     *
     * @return true if started otherwise false.
     */
    public boolean isStarted();

    /**
     * This attribute gives us information about the Connector's associated with this Bridge.
     *
     * @return the JMSConnector representing the MelnotecJMS server.
     */
    public JMSConnector getLocalConnector();


    /**
     * This attribute gives us information about the name given to the Bridge.
     *
     * @return the name of this Bridge.
     */
    public String getName();
}
