/*
 * Getter-only view of one sampled statistic: counts, unit totals and extremes, paired first and
 * second counters, and water marks with average and current value. Every numeric getter may refuse
 * with NotSupportedException. Only getSampleTime and getDataType declare no exception, so a caller
 * can read when the sample was taken and its type string before probing the numeric getters.
 */
package com.melnotec.services.admin.history;

import java.util.Date;

public interface StatisticHistory {

    public long getCount() throws NotSupportedException;

    public long getCumulativeCount() throws NotSupportedException;

    public long getTotalUnits() throws NotSupportedException;

    public long getCumulativeUnits() throws NotSupportedException;

    public long getMaxUnits() throws NotSupportedException;

    public long getMinUnits() throws NotSupportedException;

    public long getMaxCount() throws NotSupportedException;

    public long getMinCount() throws NotSupportedException;

    public long getFirstCount() throws NotSupportedException;

    public long getSecondCount() throws NotSupportedException;

    public long getCumulativeFirstCount() throws NotSupportedException;

    public long getCumulativeSecondCount() throws NotSupportedException;

    /**
     * The water marks, average and current value are doubles, while all counts and unit figures
     * are longs.
     */
    public double getHighWaterMark() throws NotSupportedException;

    public double getLowWaterMark() throws NotSupportedException;

    public double getAverage() throws NotSupportedException;

    public double getCurrent() throws NotSupportedException;

    public Date getSampleTime();

    public String getDataType();
}
