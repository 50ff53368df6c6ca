package com.melnotec.services.jms.spi.admin;

import com.melnotec.services.jms.JMSConnector;
import com.melnotec.services.jms.JMSMapingInfo;
import com.melnotec.services.jms.MailConnector;
import com.melnotec.services.jms.MailMapingInfo;

import java.util.List;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * This interface is used to perform bunch of operations on bridge entities.
 *
 */
public interface BridgeManager
{
    /** JMS to JMS Bridge. */
    public static final String JMS2JMS = "JMS_to_JMS_Bridge";
    /** Mail to JMS Bridge. */
    public static final String MAIL2JMS = "Mail_to_JMS_Bridge";
    /** JMS to Mail Bridge */
    public static final String JMS2MAIL = "JMS_to_Mail_Bridge";
    /**
     * These two name the JMS products on each side of a bridge, while the three above name its
     * direction.
     */
    public static final String MELNOTEC2MELNOTEC = "MelnotecJMS_to_MelnotecJMS";
    /**
     * The values differ from BridgeMBean's constants of the same names, for example
     * "JMS_to_JMS_Bridge" against "JMS2JMS". Compare only with the interface that supplied the
     * value.
     */
    public static final String MELNOTEC2OTHER = "MelnotecJMS_to_OtherJMS";

    /** Get all the bridges. */
    public  BridgeMBean[] getBridges();

    /** Get all the bridges ObjectNames */
    public  ObjectName[] getBridgeObjectNames();

    /** Get all the JMS Bridge ObjectNames  */
    public  ObjectName[] getJMSBridgeObjectNames();

    /** Get all the Mail Bridge ObjecNames */
    public  ObjectName[] getMailBridgeObjectNames();

    /** Get the Bridge with name. */
    public  BridgeMBean getBridge(String bridgeName);

    /** get only the JMS Bridges. */
    public  JMSBridgeMBean[] getJMSBridges();

    /** get only the Mail Bridges. */
    public  MailBridgeMBean[] getMailBridges();

    /**
     * Creates the JMS to JMS Bridge with bridge name. Source and target MBeans with old maping information.
     */
    public  JMSBridgeMBean createJMSBridge(String bridgeName, JMSConnector sourceMBean,
        JMSConnector targetMBean, JMSMapingInfo oldMapingInfo) throws MalformedObjectNameException;

    /** Creates the JMS to JMS Bridge with bridge name. Source and target MBeans. */
    public  JMSBridgeMBean createJMSBridge(String bridgeName, JMSConnector sourceMBean,
        JMSConnector targetMBean, List jmsMsgMapingInfos) throws MalformedObjectNameException;

    /**
     * Creates the JMS to Mail Bridge with bridge name. Source and target MBeans with old maping information.
     */
    public  MailBridgeMBean createMailBridge(String bridgeName, JMSConnector sourceMBean,
        MailConnector targetMBean, MailMapingInfo mailMapingInfo) throws MalformedObjectNameException;

    /** Creates the JMS to Mail Bridge with bridge name. Source and target MBeans. */
    public  MailBridgeMBean createMailBridge(String bridgeName, JMSConnector sourceMBean,
            MailConnector targetMBean, List mailMsgMapingInfos) throws MalformedObjectNameException;

    /** Deletes the Bridge in the server. */
    public  boolean deleteBridge(ObjectName bridgeObjectName);
}
