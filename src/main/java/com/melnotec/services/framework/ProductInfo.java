package com.melnotec.services.framework;

/**
 * <p>This interface provides information about the product
 * in which the service is being run.
 */

public interface ProductInfo {

  /**
   * Fixed constant shared by all implementations, whereas the getters below return per-product
   * values.
   */
  public static final String MELNOTEC = "Example Software Inc.";
  /**
   *  Returns the product name.
   */
  public String getName();

  /**
   *  Returns the product  description.
   */
  public String getProductDescription();

  /**
   *  Returns the major product version.
   */
  public String getMajorVersion();

  /**
   *  Returns the minor product version.
   */
  public String getMinorVersion();

  /**
   *  Returns the build number for this service.
   */
  public String getBuildNumber();

  /**
   *  Returns the copy right information 
   */
  public String getCopyRightInformation();

  /**
   *  Returns the license information.
   */
  public String getLicenseInformation();

  /**
   *  Returns the list of contributors.
   */
  public String[] getContributors();
}
