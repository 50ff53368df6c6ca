package com.melnotec.services.framework;

/**
 * The call back listener which is used to monitor or observe the for any 
 * state changes as pertains to the passed in ID corresponding to the persisted
 * configuration data within the Configuration manager. The underlying 
 * {@link #configModified(String, Configuration)} event when fired by the 
 * ConfigManager in case of any configuration specific entities set to the 
 * persisted configuration entity. 
 * <p>
 * The ConfigurationListener when implemented by a client identifying 
 * configuration of service ids.
 * <p>
 * The configModified methods will be invoked by the ConfigurationManager for only
 * if the monitorFrequency is activated. For this ConfigManager.addConfigListener(
 * ConfigurationListener, String ,int ) needs activation of the monitor executor 
 * thread by non-zero value for monitorFrequency.
 * <p>
 * Also if any of the Configuration/Service is changed in the same configuration 
 * directory it is used by the control IDE for reconfiguring of the service/node .
 */
public interface ConfigurationListener {

  /**
   * This is event is automatically invoked by the underlying monitor thread
   * is bound only if the monitorFrequency is enabled for the registered entity.
   * @param key
   * @param newConfig
   */
  public void configModified(String key, Configuration newConfig);
}
