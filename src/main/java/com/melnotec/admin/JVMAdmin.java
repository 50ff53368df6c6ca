/*
 * Reports the JVM's version, vendor and class path from system properties, and on each getStats
 * call reads the platform MXBeans and feeds five values through MonitorAdmin.sample, which keeps
 * each statistic's highest, lowest and average since construction. The three process values are
 * built once and passed both on their own and inside a JVMNativeStats, so both views share the
 * same statistic objects.
 */
package com.melnotec.admin;

import com.melnotec.services.admin.base.JVMMBean;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.j2ee.JVMNativeStats;
import com.melnotec.services.j2ee.JVMStats;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

/**
 * The JVM the server runs in: its version, class path, heap, and the CPU, memory and threads of
 * its process, as the JVM's platform MBeans report them.
 */
public class JVMAdmin extends MonitorAdmin implements JVMMBean {

    /**
     * The five statistic names this MBean reports; MonitorAdmin returns them from
     * getStatisticMetadata and turns all of them on in startAllStats.
     */
    private static final StatisticMetadata[] METADATA = {
            new StatisticMetadata(JVMStats.JVM_MEMORY_STAT, JVMStats.JVM_MEMORY_DESC),
            new StatisticMetadata(JVMStats.JVM_TOTAL_MEMORY_STAT, JVMStats.JVM_TOTAL_MEMORY_DESC),
            new StatisticMetadata(JVMNativeStats.CPU_USAGE_FOR_PID_STAT, JVMNativeStats.CPU_USAGE_FOR_PID_DESC),
            new StatisticMetadata(JVMNativeStats.TOTAL_MEMORY_FOR_PID_STAT, JVMNativeStats.TOTAL_MEMORY_FOR_PID_DESC),
            new StatisticMetadata(JVMNativeStats.NUMBER_OF_THREADS_FOR_PID_STAT,
                    JVMNativeStats.NUMBER_OF_THREADS_FOR_PID_DESC) };

    public JVMAdmin() {
        super(METADATA);
    }

    public String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public String getJavaVendor() {
        return System.getProperty("java.vendor");
    }

    public String getClasspath() {
        return System.getProperty("java.class.path");
    }

    public Stats getStats() {
        Runtime runtime = Runtime.getRuntime();
        MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        // The cast needs a JDK whose platform bean implements the com.sun.management extension;
        // otherwise it throws ClassCastException.
        com.sun.management.OperatingSystemMXBean os =
                (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // getProcessCpuLoad gives a fraction from 0 to 1, or a negative value when unavailable;
        // 0.25 becomes 25, and a negative load is clamped to 0.
        RangeStatistic cpu = sample(JVMNativeStats.CPU_USAGE_FOR_PID_STAT, "%", JVMNativeStats.CPU_USAGE_FOR_PID_DESC,
                Math.max(0, os.getProcessCpuLoad() * 100));
        // Committed heap plus committed non-heap, e.g. 256 MiB + 64 MiB gives 335544320 bytes;
        // this is what the JVM has committed, not a size read from the OS.
        RangeStatistic processMemory = sample(JVMNativeStats.TOTAL_MEMORY_FOR_PID_STAT, "bytes",
                JVMNativeStats.TOTAL_MEMORY_FOR_PID_DESC,
                memory.getHeapMemoryUsage().getCommitted() + memory.getNonHeapMemoryUsage().getCommitted());
        RangeStatistic threads = sample(JVMNativeStats.NUMBER_OF_THREADS_FOR_PID_STAT, "count",
                JVMNativeStats.NUMBER_OF_THREADS_FOR_PID_DESC, ManagementFactory.getThreadMXBean().getThreadCount());
        // Used heap is total minus free: with 512 MiB total and 200 MiB free, 312 MiB is sampled.
        return new JVMStats(sample(JVMStats.JVM_MEMORY_STAT, "bytes", JVMStats.JVM_MEMORY_DESC,
                runtime.totalMemory() - runtime.freeMemory()), sample(JVMStats.JVM_TOTAL_MEMORY_STAT, "bytes",
                JVMStats.JVM_TOTAL_MEMORY_DESC, runtime.totalMemory()), cpu, processMemory, threads,
                new JVMNativeStats(cpu, processMemory, threads));
    }
}
