/*
 * Loads trace settings from a file path or from a Properties object, returns the current ones, and
 * sets the trace output directory.
 */
package com.melnotec.services.admin.spi.admin;

import java.util.Properties;

public interface TraceAdminMBean
{
    boolean loadTraceProperties (String filePath);

    boolean loadTraceProperties (Properties properties);

	Properties getCurrentTraceProps();

    public void setTraceOutputDir (String outputDir);
}
