/*
 * Management interface of AdminWeightedLoadBalancer; it adds no members.
 */
package com.melnotec.naming.cluster.loadbalancer;

import com.melnotec.services.cluster.spi.admin.WeightedLoadBalancerMBean;

public interface AdminWeightedLoadBalancerMBean extends WeightedLoadBalancerMBean {

}
