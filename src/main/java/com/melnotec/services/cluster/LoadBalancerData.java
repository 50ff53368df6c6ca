package com.melnotec.services.cluster;

import com.melnotec.services.framework.exception.ConfigException;

import java.util.Properties;

/**
 * This interface holds load balancer class-name and it's properties.
 * 
 */

public interface LoadBalancerData {

  String getClassName();
  
  void setClassName(String className);
  
  Properties getProperties();

  void setProperties(Properties props );
  
  /**
   * The weight is passed as a String, as in NodeWeightInfo. Any parsing into a number happens in
   * the implementation.
   */
  public void addNewNode(String nodeName, String weight);
  
  /**
   * Sets the load balancing details. 
   * @param className The load balancing className
   * @param props The properties corresponding to the load balancing class.
   * @throws ConfigException 
   */
  public void setLoadBalancingDetails(String className, Properties props) throws ConfigException;
}
