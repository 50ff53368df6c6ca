/*
 * Turns statistics collection on or off for all resources or for one or several ObjectNames; only
 * the all-resource calls return a boolean.
 */
package com.melnotec.services.admin.spi.admin;

import javax.management.ObjectName;

public interface StatsConfiguratorMBean
{

    public boolean startAllStats (boolean startDiffs);

    public boolean stopAllStats();

    public void startStatsFor(ObjectName[] resourceNames);

    public void stopStatsFor(ObjectName[] resourceNames);

    public void startStatsFor(ObjectName resourceName);

    public void stopStatsFor(ObjectName resourceName);
}
