package com.melnotec.services.framework;

/**
 * This needs to be implemented by all *Configuration classes exist (
 * i.e. DomainConfiguration, PnCConfiguration etc). 
 * Represents a base interface  for configuration data used in the
 * system. 
 */
public interface Configuration {

  /**
   * The vallue needs to be attached to the type attribute
   * of the configuration data.
   */
  public static final String XML_BASED = "xmlBased";

  /**
   * Returns type of cofiguration
   * A type can be configurable service class name or high level type of a configuration
   * @return String type of the Configuration
   */
  public String getType();

  /**
   * @return a **shallow** clone of the configuration.  Please
   * see clone() contract in {@link java.lang.Object#clone()}
   */
  public Configuration cloneConfiguration();
}
