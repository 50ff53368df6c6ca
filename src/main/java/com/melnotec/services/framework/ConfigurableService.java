package com.melnotec.services.framework;

import com.melnotec.services.framework.exception.ConfigException;

/**
 * A Configurable Agent is the one which depends on it configuration handler
 * for the persistence, processing of the configuration data of the service.
 * <p>
 * It acts as a parent for the services which need additional handling for the
 * configuration of the services.
 */
public interface ConfigurableService extends Service {

  /**
   * The method is invoked by the control system to insure that this service
   * will be given a chance to be reconfigured.
   * @param config
   * @throws ConfigException
   */
  public void configure(Configuration config)throws ConfigException;

}
