package com.melnotec.services.framework;

import com.melnotec.services.framework.exception.ConfigException;

/**
 * Represents a contract between the consumers for the ConfigurationManager for 
 * its effective management of the configuration of the services deployed on the 
 * service.
 * <p>
 * This method needs to be implemented  be classes that intend to implement
 * the {@link Service}
 * to interact with the underlying services configuration resource environment.
 */
public interface ConfigurationHandler {

  /**
   * Method which is used to load the configuration of the deployed
   * specific server on the system.
   * @return Configuration representing the overall configuration 
   * information pertaining to the service.
   * @throws ConfigException
   */
  public Configuration buildConfiguration() throws ConfigException;

  /**
   * Method used for the effective configuring of the services that 
   * are deployed on the system.
   * @param serviceConfig representing the application specific service 
   * configuration 
   * @return boolean value to ensure whether the configuration was 
   * successfully saved.
   * @throws ConfigException
   */
  public boolean saveConfiguration(Configuration serviceConfig)throws ConfigException ;
  
  /**
   * Method used to insure the deletion of the configuration information
   * saved as pertains to the deployed server.
   */
  public void removeConfiguration() throws ConfigException;

}
