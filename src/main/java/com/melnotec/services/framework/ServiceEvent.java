package com.melnotec.services.framework;

/**
 * ServiceEvent to notify the state of a Service.
 * 
 */
public interface ServiceEvent
{
  /**
   * Values passed as eventType to ServiceEventListener.serviceEvent. The codes 1, 2 and 3 must
   * stay distinct.
   */
  public final static int STARTED = 1;
 
  public final static int STOPPED = 2;  

  /**
   * Sent before the server is shut down.
   */
  public final static int PRE_SHUTDOWN  = 3; 
}
