package com.melnotec.services.framework;

/**
 * Domaion interface which encapsulates the configuration
 * data which is needed for the configuring the container
 * to throttle the sniffing of the request during the 
 * passing of the calls to it.
 */
public interface RequestSniffingInfo {

  public String getDefaultOutputFileName();
  public void setDefaultOutputFileName(String outfile);

  public boolean isRequestSniffingEnabled();
  public boolean isRequestTracingEnabled();

  /**
   * Sniffing and tracing have separate switches and separate queries, so each must be enabled on
   * its own.
   */
  public void enableRequestSniffing(boolean enable);
  public void enableRequesttracing(boolean enable);

}
