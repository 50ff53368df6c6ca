package com.melnotec.admin;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Statistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The statistics part of the server's JVM, OS and realm MBeans: each statistic is a range over the
 * values sampled each time the stats are asked for, since the MBean was made, or a count.
 */
abstract class MonitorAdmin extends J2EEManagedObjectImpl {

    private long startTime = System.currentTimeMillis();

    private StatisticMetadata[] metadata;

    private Set statsOn = Collections.synchronizedSet(new HashSet());

    // name -> {highest, lowest, sum, count} of the values sampled
    private Map ranges = new HashMap();

    // name -> the last statistic sampled
    private Map last = new HashMap();

    MonitorAdmin(StatisticMetadata[] metadata) {
        this.metadata = metadata;
    }

    public abstract Stats getStats();

    /**
     * The statistic of the value now, with the highest, lowest and average of the values sampled
     * under its name.
     */
    protected synchronized RangeStatistic sample(String name, String unit, String description, double value) {
        double[] range = (double[]) ranges.get(name);
        if (range == null)
            ranges.put(name, range = new double[] { value, value, 0, 0 });
        range[0] = Math.max(range[0], value);
        range[1] = Math.min(range[1], value);
        range[2] += value;
        range[3]++;
        RangeStatistic stat = new RangeStatistic(name, unit, description, startTime, System.currentTimeMillis(),
                range[0], range[1], range[2] / range[3], value);
        last.put(name, stat);
        return stat;
    }

    /**
     * The statistic of a count now.
     */
    protected synchronized CountStatistic count(String name, String unit, String description, long value) {
        CountStatistic stat = new CountStatistic(name, unit, description, startTime, System.currentTimeMillis(), value);
        last.put(name, stat);
        return stat;
    }

    public void startStats(String[] statid, long sampleRate) throws IllegalArgumentException {
        for (int i = 0; i < statid.length; i++)
            statsOn.add(statid[i]);
    }

    public void startAllStats(long sampleRate) {
        for (int i = 0; i < metadata.length; i++)
            statsOn.add(metadata[i].getStatisticName());
    }

    public void stopStats(String[] statids) throws IllegalArgumentException {
        for (int i = 0; i < statids.length; i++)
            statsOn.remove(statids[i]);
    }

    public void stopAllStats() {
        statsOn.clear();
    }

    public boolean isStatOn(String statid) {
        return statsOn.contains(statid);
    }

    public StatisticMetadata[] getStatisticMetadata() {
        return metadata;
    }

    public Statistic getStatistic(String name) {
        getStats();
        synchronized (this) {
            return (Statistic) last.get(name);
        }
    }
}
