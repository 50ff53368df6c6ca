/*
 * Management interface that creates and removes alert sources and mailers and lists them by
 * ObjectName or by name. Alert sources come in two kinds, event-based and attribute-based, and
 * each kind has one overload that targets a named class and one that targets MBeans given as an
 * ObjectName. Alert sources are removed by a String, but mailers by an ObjectName, and among the
 * create calls only addMailer returns the new name.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.ObservedValue;
import com.melnotec.services.admin.State;

import java.util.Map;

import javax.management.ObjectName;

public interface AlertManagerMBean {

    public void createEventAlertSource(String name, String listeningClass, String eventType,
                                       String description, String key, State severityLevel);

    public void createEventAlertSource(String name, String eventType, ObjectName listeningMBeans,
                                       String description, String key, State severityLevel);

    /**
     * thresholdLimits and tolerations are raw Maps, so their key and value types are not fixed by
     * this interface.
     */
    public void createAttributeAlertSource(String name, Map thresholdLimits, String registeredClass,
                                           long method, Map tolerations, ObservedValue observedValue,
                                           String description, String attributeDescription);

    public void createAttributeAlertSource(String name, Map thresholdLimits, ObjectName mbeans,
                                           long method, Map tolerations, ObservedValue observedValue,
                                           String description, String attributeDescription);

    public void removeAlertSource(String objectName);

    public ObjectName addMailer(String mailerName, String description);

    public void removeMailer(ObjectName mailerName);

    public ObjectName[] getMailerList();

    public ObjectName[] getAllAlertSourceMBeans();

    public ObjectName getAlertSourceMBean(String name);
    
    public String[] getMailerNames();
    
}
