/*
 * Management interface shared by alert sources: it holds a key, a description, a descriptive
 * attribute, the loggable, active and seen flags, the MBeans being watched, and the Alerts raised
 * for them. Alerts can be read as active or most recent, either across all sources or for one
 * MBean, and can be acknowledged one at a time by index or all at once. The two constants are
 * notification types for alert creation and removal, kept under "melnotec.alert." rather than in
 * NotificationTypes.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.Alert;

import javax.management.ObjectName;

public interface AlertSourceMBean {

    public static final String ALERT_CREATED = "melnotec.alert.created";
    
    public static final String ALERT_REMOVED = "melnotec.alert.removed";
    
    public ObjectName getObjectName();
    
    public String getKey();
    
    public boolean isLoggable();

    public void setLoggable(boolean value);

    public boolean isActive();

    public void setActive(boolean value);

    public ObjectName[] getListeningMBeans();
   
    public String getListeningClass();

    public void addSource(ObjectName mbeanName) throws IllegalArgumentException;

    public void removeSource(ObjectName mbeanName) throws IllegalArgumentException;

    public String getDescription();

    public void setDescription(String value);

    public String getDescriptiveAttribute();

    public void setDescriptiveAttribute(String value);

    public boolean isActive(Alert alert);

    public Alert[] getActiveAlerts();

    public Alert[] getActiveAlerts(ObjectName source);

    public void acknowledgeAllAlerts(ObjectName mbeanName);

    public void acknowledgeAlert(ObjectName mbeanName, int index);

    public Alert getMostRecentAlert(ObjectName mbeanName);

    public Alert[] getMostRecentAlert();

    public void setSeen(boolean status);
    
    public boolean getSeen();

    public int getUnseenCount();
    	
}
