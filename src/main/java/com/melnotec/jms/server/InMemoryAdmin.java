package com.melnotec.jms.server;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Statistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;

/**
 * Base of the management objects of the in-memory message server. The server
 * counts what passes through its destinations, consumers and producers, always:
 * asking to start or stop particular statistics is refused.
 */
public abstract class InMemoryAdmin extends J2EEManagedObjectImpl implements StatisticsProvider {

    /** Message of the members the in-memory server refuses */
    protected static final String NOT_SUPPORTED = "Not supported by the in-memory JMS server";

    /** The highest, lowest and sum of the values sampled for the range statistic, and how many */
    private double[] samples;

    public Stats getStats() {
        return null;
    }

    public void startStats(String[] statid, long sampleRate) throws IllegalArgumentException {
        throw new IllegalArgumentException(NOT_SUPPORTED);
    }

    public void startAllStats(long sampleRate) {
    }

    public void stopStats(String[] statids) throws IllegalArgumentException {
        throw new IllegalArgumentException(NOT_SUPPORTED);
    }

    public void stopAllStats() {
    }

    /** Whether the server counts the statistic of that name. */
    public boolean isStatOn(String statid) {
        return getStatistic(statid) != null;
    }

    public StatisticMetadata[] getStatisticMetadata() {
        return new StatisticMetadata[0];
    }

    /**
     * The statistic of that name (its getter's, as Stats names them, or its own, which for the
     * connection and server stats is the metadata's) of the stats, null when none.
     */
    public Statistic getStatistic(String name) {
        Stats stats = getStats();
        Statistic stat = stats == null ? null : stats.getStatistic(name);
        Statistic[] all = stats == null ? new Statistic[0] : stats.getStatistics();
        for (int i = 0; stat == null && i < all.length; i++)
            stat = all[i] != null && all[i].getName().equals(name) ? all[i] : null;
        return stat;
    }

    /**
     * The value now, with the highest, lowest and average of the values sampled each time the
     * stats are asked for.
     */
    protected synchronized RangeStatistic sampled(String name, String description, long since, long value) {
        if (samples == null)
            samples = new double[] { value, value, 0, 0 };
        samples[0] = Math.max(samples[0], value);
        samples[1] = Math.min(samples[1], value);
        samples[2] += value;
        samples[3]++;
        return new RangeStatistic(name, "count", description, since, System.currentTimeMillis(), samples[0],
                samples[1], samples[2] / samples[3], value);
    }

    /** A count of the server, counted since the given time. */
    protected static CountStatistic count(String name, String description, long since, long count) {
        return new CountStatistic(name, "count", description, since, System.currentTimeMillis(), count);
    }
}
