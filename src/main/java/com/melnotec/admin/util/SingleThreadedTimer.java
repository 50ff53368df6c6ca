package com.melnotec.admin.util;

import com.melnotec.services.admin.spi.admin.SingleThreadedTimerMBean;

import javax.management.timer.Timer;

/**
 * The agent's TIMER MBean. It sends all its timer notifications from the one
 * thread of the JMX timer service.
 */
public class SingleThreadedTimer extends Timer implements SingleThreadedTimerMBean {

}
