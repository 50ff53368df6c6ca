package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.RequestSniffingInfo;

/**
 * 
 * - implements the request sniffing data for persistence into XML from the data specififed
 * 
 */
public class XMLRequestSniffingInfo
    implements RequestSniffingInfo {

  /**
   * true if sniffing should be turned on else false
   */
  private boolean shdSniff;

  /**
   * true for request tracing to be turned on else false
   */
  private boolean shdTrace;

  private String defaultOutputFileName;

  /**
   * - constructs the class
   * - sets the instance vars with the data passed
   * 
   * @param shdSniff true for sniffing to occur
   * @param shdTrace true for tracing to occur
   * @param defaultOutputFileName
   */
  public XMLRequestSniffingInfo(boolean shdSniff, boolean shdTrace,
                                String defaultOutputFileName) {
    this.shdSniff = shdSniff;
    this.shdTrace = shdTrace;
    this.defaultOutputFileName = defaultOutputFileName;
  }

  public String getDefaultOutputFileName() {
    return defaultOutputFileName;
  }
  public void setDefaultOutputFileName(String defaultOutputFileName) {
    this.defaultOutputFileName = defaultOutputFileName;
  }

  /** @see RequestSniffingInfo#isRequestSniffingEnabled() */
  public boolean isRequestSniffingEnabled() {
    return shdSniff;
  }

  /** @see RequestSniffingInfo#isRequestTracingEnabled() */
  public boolean isRequestTracingEnabled() {
    return shdTrace;
  }

  /** @see RequestSniffingInfo#enableRequestSniffing(boolean) */
  public void enableRequestSniffing(boolean isEnabled) {
    this.shdSniff = isEnabled;
  }

  /** @see RequestSniffingInfo#enableRequesttracing(boolean) */
  public void enableRequesttracing(boolean isEnabled) {
    this.shdTrace = isEnabled;
  }

}
