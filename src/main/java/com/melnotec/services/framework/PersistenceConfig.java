package com.melnotec.services.framework;

import java.util.Properties;
import java.util.Set;

/*
 * Interface which is used to store the cluster configuration information and provide 
 * specific access to the resouces within the server.
 */
public interface PersistenceConfig {

  /**
   * Per the javadoc below, type names serve as keys for getPersistenceProps, and
   * getAllPersistenceTypes lists every such name.
   */
  public String getDefaultPersistenceType();

  /**
   * Method which enables the access to the resource properties for 
   * the identified cluster configuration to be used by the system.
   * @param persistenceType used for the identification of the application
   * server specific data.
   * @return The resource specific to the application 
   */
  public Properties getPersistenceProps(String persistenceType);

  /**
   * Method which is used to retrieve the cluster specific configuration.
   * @return Set of resources configured as part of the clustering service { deployed app }
   */
  public Set getAllPersistenceTypes();

}
