/*
 * Administers a clustered JDBC data source made of child self-managed data sources, each
 * identified by ObjectName, covering membership, the main child, load balancing and per-child
 * weights.
 */
package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.resource.ResourceException;

import java.util.Map;

import javax.management.ObjectName;

public interface JDBCClusteredDataSourceMBean extends J2EEManagedObject,
		StateManageable {

	public String getJNDIName();

	public ObjectName[] getChildDataSourcesObjectNames();

	public JDBCSelfManagedDataSourceMBean[] getChildDataSources();

	/**
	 * Reports the outcome as a boolean, whereas addToCluster signals failure by throwing
	 * ResourceException.
	 */
	public boolean removeFromCluster(ObjectName dsObjectName);

	public void addToCluster(ObjectName childDatasourceObjectName)
			throws ResourceException;

	public void addToCluster(ObjectName childDatasourceObjectName, int weight)
			throws ResourceException;

	public boolean isLoadBalancing();

	public void setLoadBalancing(boolean loadBalancing);

	public void setMainChildNode(ObjectName mainChild)
			throws ResourceException;

	public ObjectName getMainChildNode();

	public void setNodeWeights(ObjectName[] childDSObjectNames, int[] weights)
			throws ResourceException;

	public Map getNodeWeights();

	/**
	 * Takes an array of child ObjectNames, unlike the no-argument overload above.
	 */
	public Map getNodeWeights(ObjectName[] childDSObjectNames);
}
