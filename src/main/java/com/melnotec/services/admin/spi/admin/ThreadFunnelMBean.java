/*
 * Top-level view of a thread funnel: its activity and resource manager MBeans, its name, and
 * whether funneling is enabled.
 */
package com.melnotec.services.admin.spi.admin;

public interface ThreadFunnelMBean {

    public ThreadFunnelActivityMBean[] getAllActiityMbeans();

    public HWTFResourceManagerMBean[] getAllHWResourceManagerMbeans();

    public String getName();

    public boolean isFunnelingEnabled();
}
