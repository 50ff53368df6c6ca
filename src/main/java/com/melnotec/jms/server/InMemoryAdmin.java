package com.melnotec.jms.server;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.StatisticsProvider;
import com.melnotec.services.admin.stat.CountStatistic;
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

    public boolean isStatOn(String statid) {
        return false;
    }

    public StatisticMetadata[] getStatisticMetadata() {
        return new StatisticMetadata[0];
    }

    /** The statistic of that name (its getter's, as Stats names them) of the stats, null when none. */
    public Statistic getStatistic(String name) {
        Stats stats = getStats();
        return stats == null ? null : stats.getStatistic(name);
    }

    /** A count of the server, counted since the given time. */
    protected static CountStatistic count(String name, String description, long since, long count) {
        return new CountStatistic(name, "count", description, since, System.currentTimeMillis(), count);
    }
}
