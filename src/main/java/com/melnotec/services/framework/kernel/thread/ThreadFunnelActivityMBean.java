/*
 * Adds nothing to the admin SPI interface of the same simple name.
 */
package com.melnotec.services.framework.kernel.thread;

public interface ThreadFunnelActivityMBean extends com.melnotec.services.admin.spi.admin.ThreadFunnelActivityMBean
{

}
