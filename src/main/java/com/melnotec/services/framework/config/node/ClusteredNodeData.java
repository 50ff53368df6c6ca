/*
 * Holds one clustered server node's settings (inherited name, address, ports and node type, plus a
 * cluster node type, backup node names and two removal flags) and renders them as maps for
 * different consumers. getNodeProperty, getSASNodeProperty and getLBNodeProperty each build a new
 * HashMap from whichever fields are set, using different key names and skip rules. equals and
 * hashCode use only the five inherited fields, so cluster-specific state never affects equality.
 */
package com.melnotec.services.framework.config.node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ClusteredNodeData extends SASNodeData implements Serializable{

	protected String clusterNodeType;
	protected String[] backUpNodes =null;
	protected boolean removeBackUpNode =false;
	protected boolean removeThisNodeFromBackUp=false;
	
	/**
	 * clusterNodeType must not be null, since equals is called on it; "jms-cluster" gives node
	 * type "JMS" and any other value gives "J2EE".
	 */
	public ClusteredNodeData(String name,String ipAddress,String namingPort,String httpPort,
							String clusterNodeType, String[] backUpNodes){
		// The second superclass argument is always an empty string here.
		super(name,"",ipAddress,namingPort,httpPort);
		if (clusterNodeType.equals("jms-cluster"))
			this.setNodeType("JMS");
		else
			this.setNodeType("J2EE");
		this.clusterNodeType = clusterNodeType;
		// The caller's array is kept as is, so later changes to it show through getBackUpNodes.
		this.backUpNodes=backUpNodes;
	}	

	/**
	 * Only name is set; clusterNodeType and backUpNodes stay null and both flags stay false.
	 */
	public ClusteredNodeData(String name) {		
		this.name=name;		
	}

	/**
	 * @return Returns the clusterNodeType.
	 */
	public String getClusterNodeType() {
		return clusterNodeType;
	}

	public void setClusterNodeType(String clusterNodeType) {
		this.clusterNodeType = clusterNodeType;
	}
	/**
	 * @return Returns the removeBackUpNode.
	 */
	public boolean isRemoveBackUpNode() {
		return removeBackUpNode;
	}
	/**
	 * @return Returns the removeThisNodeFromBackUp.
	 */
	public boolean isRemoveThisNodeFromBackUp() {
		return removeThisNodeFromBackUp;
	}
	/**
	 * @return Returns the backUpNodes.
	 */
	public String[] getBackUpNodes() {
		return backUpNodes;
	}
	
	/**
	 * @param backUpNodes The backUpNodes to set.
	 */
	public void setBackUpNodes(String[] backUpNodes) {
		this.backUpNodes = backUpNodes;
	}
	/**
	 * @param removeBackUpNode The removeBackUpNode to set.
	 */
	public void setRemoveBackUpNode(boolean removeBackUpNode) {
		this.removeBackUpNode = removeBackUpNode;
	}
	/**
	 * @param removeThisNodeFromBackUp The removeThisNodeFromBackUp to set.
	 */
	public void setRemoveThisNodeFromBackUp(boolean removeThisNodeFromBackUp) {
		this.removeThisNodeFromBackUp = removeThisNodeFromBackUp;
	}
	
	/**
	 * Null fields are left out but empty strings are kept; ipAddress goes under "computer-name"
	 * and clusterNodeType under "node-type".
	 */
	public Map getNodeProperty() {
		Map nodeProperty = new HashMap();
		if(name != null) {
			nodeProperty.put("name",name);
		}
		if(ipAddress != null) {
			nodeProperty.put("computer-name",ipAddress);
		}

		if(namingPort != null) {
			nodeProperty.put("naming-port",namingPort);
		}

		if(httpPort != null) {
			nodeProperty.put("http-port",httpPort);
		}
		
		if(clusterNodeType != null) {
			nodeProperty.put("node-type",clusterNodeType);
		}
		return nodeProperty;
	}
	
	/**
	 * Null and empty fields are both left out, and ipAddress and clusterNodeType are never
	 * included. Example: name "n1", nodeType "JMS", namingPort "1099", httpPort "" gives
	 * {server-node=n1, type=JMS, NamingService={namingport=1099}}.
	 */
	public Map getSASNodeProperty() {

		 Map nodeProperty = new HashMap();

		if(name != null && !name.equals(""))
			nodeProperty.put("server-node", name);

		if(nodeType != null && !nodeType.equals(""))
			nodeProperty.put("type",nodeType);

		if(namingPort != null && !namingPort.equals("")){
			Properties namingServiceInfo = new Properties();
			namingServiceInfo.setProperty("namingport",namingPort);
			nodeProperty.put("NamingService", namingServiceInfo);
		  }
		Properties httpInfo = new Properties();
		if(httpPort != null && !httpPort.equals("")) {
			httpInfo.setProperty("http-port",httpPort);
			nodeProperty.put("WebContainer", httpInfo);
		}

			return nodeProperty;
	}
	
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
				return new StringBuffer().append("Name [").append(name).append("] Ip[").append(ipAddress).append("] Cluster-Node-type[").append(clusterNodeType).append("]").toString();
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SASNodeData)) {
			return false;
		}
		SASNodeData node = (SASNodeData) o;
		if (httpPort != null ? !httpPort.equals(node.httpPort) : node.httpPort != null) {
			return false;
		}
		if (!ipAddress.equals(node.ipAddress)) {
			return false;
		}
		if (!name.equals(node.name)) {
			return false;
		}
		if (namingPort != null ? !namingPort.equals(node.namingPort) : node.namingPort != null) {
			return false;
		}
		if (!nodeType.equals(node.nodeType)) {
			return false;
		}
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {

		// Mixes the same five fields as equals, so equal objects hash alike; each step is 29 *
		// result + next hash, wrapping on int overflow.
		int result = 0;
		result = 29 * result + name.hashCode();
		result = 29 * result + nodeType.hashCode();
		result = 29 * result + ipAddress.hashCode();
		result = 29 * result + (namingPort != null ? namingPort.hashCode() : 0);
		result = 29 * result + (httpPort != null ? httpPort.hashCode() : 0);
		return result;
	}

	 /**
	  * Null fields are left out; ipAddress is stored as "host" and httpPort as "web-port".
	  */
	 public Map getLBNodeProperty() {
			Map nodeProperty = new HashMap();
			if(name != null) {
				nodeProperty.put("name",name);
			}
            if(nodeType != null) {
                nodeProperty.put("type",nodeType);
            }
            if(ipAddress != null) {
                nodeProperty.put("host",ipAddress);
            }

            if(httpPort != null) {
                nodeProperty.put("web-port",httpPort);
            }

			return nodeProperty;
		}
}
