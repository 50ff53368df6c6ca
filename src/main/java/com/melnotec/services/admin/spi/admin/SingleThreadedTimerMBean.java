/*
 * Marker interface that adds nothing to the standard JMX TimerMBean contract.
 */
package com.melnotec.services.admin.spi.admin;

import javax.management.timer.TimerMBean;

public interface SingleThreadedTimerMBean extends TimerMBean {

}
