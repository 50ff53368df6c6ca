package com.melnotec.services.framework;

import com.melnotec.services.admin.spi.MBeanServerAgent;

/**
 * The prinicpal goal of the interface is to load the 
 * specific MBeanGenerating agent.
 * <p>
 * Provides the extension for the class which is a {@link MBeanServerAgent}
 * The constraint of the MBeanGeneration is performed by delegating the goal
 * to the MbeanAgent.
 * <p>
 * The primary goal of the agents to load a agent for different application 
 * servers. The specific MBeanAgent name sof the 
 * {@link MBeanServerAgent} would be returned by the 
 * serviceManager through the {@link ConfigManager}.
 * <p>
 * The MBeanAgent based model plays the crucial role of the offloading
 * the MBeanServerAgent into the serviceManager  { kernel } .
 * <p>
 * The ServiceManager needs to initialize one of the MBeanServerImplementation 
 * specific to different application server modeling
 * where MBeanServerRegistrtion can be performed by the corresponding application
 * server.
 */
public interface MBeanAgent extends MBeanServerAgent{

  /**
   * This is a property key, not a class name. Its value, read through the configuration, names the
   * MBeanServerAgent implementation to load.
   */
  public static final String MBEAN_SERVER_AGENT_CLASSNAME =
    "mbeanserverAgentClassName";

}
