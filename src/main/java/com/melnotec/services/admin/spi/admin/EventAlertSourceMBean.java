/*
 * Alert source configured by a notification event type and a severity State, both settable; the
 * broadcaster's ObjectName can only be read.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.State;

import javax.management.ObjectName;

public interface EventAlertSourceMBean extends AlertSourceMBean {

    public String getEventType();

    public void setEventType(String eventType);

    public State getSeverityLevel();

    public void setSeverityLevel(State severityLevel);

    public ObjectName getBroadcasterObjectName();

}
