/*
 * Managed object that returns history for a named attribute at several spans (current, days,
 * weeks, months and years), each anchored at a date passed as Object, and stored data between two
 * Dates. getSupportedStats returns a Map, and each data query may throw NotSupportedException for
 * an attribute it cannot serve.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.history.NotSupportedException;

import java.util.Date;
import java.util.Map;

public interface HistoryCollectorMBean extends J2EEManagedObject {

    public Object getCurrentData(String attrName, Object currentDate) throws NotSupportedException;

    public Object getDaysData(String attrName, Object currentDate) throws NotSupportedException;

    public Object getWeeksData(String attrName, Object currentDate) throws NotSupportedException;

    public Object getMonthsData(String attrName, Object currentDate) throws NotSupportedException;

    public Object getYearsData(String attrName, Object currentDate) throws NotSupportedException;

    public Map getSupportedStats();

    public Object getPersistenceData(String attrName, Date startDate, Date endDate) throws NotSupportedException;
}
