/*
 * Reads and changes the settings of one connection factory, all held as strings in one Properties
 * object. Each getter parses its key and falls back to a default when the key is missing. Each
 * setter writes the string form of its value into that same object and has the owner rebind the
 * factory with it, so every change is republished at once.
 */
package com.melnotec.jms.server;

import com.melnotec.jms.client.JMSConnection;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.admin.ConnectionFactoryMBean;

import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.Message;

/**
 * Management of one connection factory of the message server: its name, type
 * and the properties it was bound with, which the connections made from it
 * read, and its status. A setter changes a property and binds the factory
 * again, so connections made from it afterwards follow the new setting.
 */
public class ConnectionFactoryAdmin extends J2EEManagedObjectImpl implements ConnectionFactoryMBean {

    private String type;

    private String name;

    /**
     * The object given at construction, changed in place by set() and passed whole on each rebind.
     */
    private Properties props;

    private JMSServerAdmin owner;

    public ConnectionFactoryAdmin(JMSServerAdmin owner, String type, String name, Properties props) {
        this.owner = owner;
        this.type = type;
        this.name = name;
        this.props = props;
    }

    public String getJNDIName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /** One line: name, type, transport, security, bulk send, compression and provider URL. */
    public String getStatus() {
        // The text starts with a line break, and each flag is shown as its parsed value rather
        // than its raw string.
        StringBuffer buff = new StringBuffer();
        buff.append("\n Connection Factory [").append(name).append("]");
        buff.append(" Type [").append(type).append("]");
        buff.append(" Transport [").append(getTransportType()).append("]");
        buff.append(" Secure [").append(isSecure()).append("]");
        buff.append(" Bulk Send [").append(isBulkSend()).append("]");
        buff.append(" Compression [").append(isCompressionEnabled()).append("]");
        // A missing provider URL is appended as "null".
        buff.append(" Provider URL [").append(props.getProperty(javax.naming.Context.PROVIDER_URL)).append("]");
        return buff.toString();
    }

    public boolean isBulkSend() {
        return flag(BULK_SEND, BULK_SEND_DEFAULT);
    }

    public int getBulkSendRate() {
        // The value is trimmed before parsing; a value that is not a whole number throws
        // NumberFormatException, and so does a missing key if the default is not numeric.
        return Integer.parseInt(props.getProperty(BULK_SEND_RATE, BULK_SEND_RATE_DEFAULT).trim());
    }

    public boolean isAutoAckAtServer() {
        return flag(AUTO_ACK_SERVER, AUTO_ACK_SERVER_DEFAULT);
    }

    public String getTransportType() {
        // When the key is missing, the transport is RMI_TRANSPORT.
        return props.getProperty(JMSConnection.TRANSPORT_TYPE, RMI_TRANSPORT);
    }

    public boolean isCompressionEnabled() {
        return flag(ENABLE_COMPRESSION, "false");
    }

    public boolean isSecure() {
        return flag(JMSConnection.SECURE, "false");
    }

    public int getMinCompressionKb() {
        // A missing key gives 0.
        return Integer.parseInt(props.getProperty(MIN_COMPRESSION_SIZE, "0").trim());
    }

    public int getDefaultMessagePriority() {
        // A missing key gives the JMS default priority, Message.DEFAULT_PRIORITY.
        return Integer.parseInt(props.getProperty(MESSAGE_PRIORITY, String.valueOf(Message.DEFAULT_PRIORITY)).trim());
    }

    public long getDefaultTimeToLive() {
        // A missing key gives 0, which in JMS means messages never expire.
        return Long.parseLong(props.getProperty(TIME_TO_LIVE, "0").trim());
    }

    public int getDefaultDeliveryMode() {
        // A missing key gives DeliveryMode.PERSISTENT.
        return Integer.parseInt(props.getProperty(DELIVERY_MODE, String.valueOf(DeliveryMode.PERSISTENT)).trim());
    }

    /**
     * For example, true is stored as "true" and read back through flag().
     */
    public void setBulkSend(boolean bitSet) {
        set(BULK_SEND, String.valueOf(bitSet));
    }

    public void setBulkSendRate(int bulkSendRate) {
        set(BULK_SEND_RATE, String.valueOf(bulkSendRate));
    }

    public void setAutoAckAtServer(boolean bitSet) {
        set(AUTO_ACK_SERVER, String.valueOf(bitSet));
    }

    /**
     * The string is stored as given, with no check here against known transports.
     */
    public void setTransportType(String transportType) throws MelnotecJMSException {
        set(JMSConnection.TRANSPORT_TYPE, transportType);
    }

    public void setCompressionEnabled(boolean bitSet) {
        set(ENABLE_COMPRESSION, String.valueOf(bitSet));
    }

    public void setSecure(boolean bitSet) {
        set(JMSConnection.SECURE, String.valueOf(bitSet));
    }

    public void setMinCompressionKb(int sizeKb) throws MelnotecJMSException {
        set(MIN_COMPRESSION_SIZE, String.valueOf(sizeKb));
    }

    public void setDefaultMessagePriority(int priority) throws MelnotecJMSException {
        set(MESSAGE_PRIORITY, String.valueOf(priority));
    }

    public void setDefaultTimeToLive(long timeToLive) throws MelnotecJMSException {
        set(TIME_TO_LIVE, String.valueOf(timeToLive));
    }

    public void setDefaultDeliveryMode(int deliveryMode) throws MelnotecJMSException {
        set(DELIVERY_MODE, String.valueOf(deliveryMode));
    }

    /** Changes a property and binds the factory again, so the connections made from it from now on follow it. */
    private void set(String key, String value) {
        // The property is changed first, so the rebind that follows publishes the new value; every
        // setter call rebinds once, so two changes cause two rebinds.
        props.setProperty(key, value);
        owner.rebindFactory(type, name, props);
    }

    private boolean flag(String key, String def) {
        // Boolean.valueOf is true only for "true" in any letter case; "yes", "1" or " true" with a
        // space all read as false.
        return Boolean.valueOf(props.getProperty(key, def)).booleanValue();
    }
}
