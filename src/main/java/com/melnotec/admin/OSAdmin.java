package com.melnotec.admin;

import com.melnotec.services.admin.base.OSMBean;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.j2ee.OSStats;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.management.ManagementFactory;

/**
 * The operating system the server runs on: the use of its processors and its memory, as the
 * JVM's platform MBean reports them; where the system has /proc/stat, the user and system mode
 * shares and the total use of the processors' time all come from its one sample.
 */
public class OSAdmin extends MonitorAdmin implements OSMBean {

    private static final StatisticMetadata[] METADATA = {
            new StatisticMetadata(OSStats.CPU_USAGE_SYSTEM_MODE_STAT, OSStats.CPU_USAGE_SYSTEM_MODE_DESC),
            new StatisticMetadata(OSStats.CPU_USAGE_USER_MODE_STAT, OSStats.CPU_USAGE_USER_MODE_DESC),
            new StatisticMetadata(OSStats.CPU_TOTAL_USAGE_STAT, OSStats.CPU_TOTAL_USAGE_DESC),
            new StatisticMetadata(OSStats.MEMORY_UTILIZATION_STAT, OSStats.MEMORY_UTILIZATION_DESC),
            new StatisticMetadata(OSStats.MEMORY_AVAILABLE_STAT, OSStats.MEMORY_AVAILABLE_DESC) };

    // user, system, all and busy ticks of /proc/stat at the last sample
    private long[] lastTicks = new long[4];

    public OSAdmin() {
        super(METADATA);
        // the first sample of the ticks and of the load, so that the first read's shares and total
        // span from here: the ticks would count from boot, the load from the first read
        cpuModes();
        ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getCpuLoad();
    }

    public String getClasspath() {
        return System.getProperty("java.class.path");
    }

    public String getOSName() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    public String getObjName() {
        return System.getProperty("os.name");
    }

    public Stats getStats() {
        com.sun.management.OperatingSystemMXBean os =
                (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        double[] modes = cpuModes();
        long total = os.getTotalMemorySize();
        long free = os.getFreeMemorySize();
        return new OSStats(modes == null ? null : sample(OSStats.CPU_USAGE_SYSTEM_MODE_STAT,
                OSStats.CPU_USAGE_SYSTEM_MODE_UNIT, OSStats.CPU_USAGE_SYSTEM_MODE_DESC, modes[1]),
                modes == null ? null : sample(OSStats.CPU_USAGE_USER_MODE_STAT, OSStats.CPU_USAGE_USER_MODE_UNIT,
                        OSStats.CPU_USAGE_USER_MODE_DESC, modes[0]),
                sample(OSStats.CPU_TOTAL_USAGE_STAT, OSStats.CPU_TOTAL_USAGE_MODE_UNIT, OSStats.CPU_TOTAL_USAGE_DESC,
                        modes == null ? Math.max(0, os.getCpuLoad() * 100) : modes[2]),
                sample(OSStats.MEMORY_UTILIZATION_STAT, OSStats.MEMORY_UTILIZATION_UNIT,
                        OSStats.MEMORY_UTILIZATION_DESC, total == 0 ? 0 : (total - free) * 100.0 / total),
                sample(OSStats.MEMORY_AVAILABLE_STAT, OSStats.MEMORY_AVAILABLE_UNIT, OSStats.MEMORY_AVAILABLE_DESC,
                        free / (1024 * 1024)));
    }

    /**
     * The user and system mode shares and the busy total, in per cent, of the processors' time
     * since the last sample; null where /proc/stat can't be read.
     */
    private synchronized double[] cpuModes() {
        long[] ticks = new long[4];
        try {
            BufferedReader in = new BufferedReader(new FileReader("/proc/stat"));
            try {
                String[] fields = in.readLine().trim().split("\\s+");
                ticks[0] = Long.parseLong(fields[1]) + Long.parseLong(fields[2]);
                ticks[1] = Long.parseLong(fields[3]);
                for (int i = 1; i < fields.length; i++)
                    ticks[2] += Long.parseLong(fields[i]);
                // all but idle and iowait
                ticks[3] = ticks[2] - Long.parseLong(fields[4]) - Long.parseLong(fields[5]);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
        long all = Math.max(1, ticks[2] - lastTicks[2]);
        double[] modes = { (ticks[0] - lastTicks[0]) * 100.0 / all, (ticks[1] - lastTicks[1]) * 100.0 / all,
                (ticks[3] - lastTicks[3]) * 100.0 / all };
        lastTicks = ticks;
        return modes;
    }
}
