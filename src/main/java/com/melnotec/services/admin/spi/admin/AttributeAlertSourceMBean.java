/*
 * Alert source that polls an observed value against threshold limits and tolerations; each of
 * these, and the poll frequency, has a getter and a setter.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.ObservedValue;

import java.util.Map;

public interface AttributeAlertSourceMBean extends AlertSourceMBean {

    public Map getLimits();

    public void setLimits(Map thresholdLimits);

    public Map getTolerations();

    public void setTolerations(Map toleration);

    public long getPollFrequency();

    public void setPollFrequency(long pollfrequency);

    public ObservedValue getObservedValue();

    public void setObservedValue(ObservedValue method);
}
