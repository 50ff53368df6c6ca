/*
 * Management interface for a weighted load balancer: node weights are listed as NodeWeightInfo,
 * set by node name as a string and read back as an int.
 */
package com.melnotec.services.cluster.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.cluster.NodeWeightInfo;

public interface WeightedLoadBalancerMBean extends J2EEManagedObject {

  public NodeWeightInfo[] getNodeWeightInfo();

  public void setNodeWeight(String nodeName, String weight);

  public int getNodeWeight(String nodeName);

}
