package com.melnotec.services.cluster.spi;

import java.io.Serializable;

/**
 * The purpose of this object is to maintain the data regarding
 * each node in the cluster.
 *
 *	<p>This class is immutable. In order to change the state of a node,
 *	a new NodeData containing the same data with the updated state has
 *	to be created.</p>
 */
public class NodeData implements Serializable {
    
	/**
	 * There are no setters, and every field is set once in the constructor. A state change
	 * therefore means building a new NodeData.
	 */
	private String nodeName;
	private String ip;
	private String namingport;
    private String providerUrl;
	private long uptime;
	private int state;
	private int type;

	/**
	 * Constructor for the description and state for the node.
	 *
	 * @param nodename -	the name of the node in the cluster
	 * @param ip	- the IP address of the node
	 * @param namingport	- the naming port of the node
	 * @param uptime	-	the time that the node was started
	 * @param state 	- the current state of the node
	 * @param type	- the type of the node
	 */

	public NodeData(String nodename, String ip, String namingport, long uptime,
                    int state, int type) {

		this.nodeName = nodename;
		this.ip = ip;
		this.namingport = namingport;
        providerUrl = new StringBuffer().append("rmi://").append(ip).append(":").append(namingport).toString();
		this.uptime = uptime;
		this.state = state;
		this.type = type;
	}
    
    /**
     * 
     * 
     * Purpose:Returns the node name.
     * @return java.lang.String
     */
    public String getNodeName() {
        return nodeName;
    }
    
    /**
     * 
     * 
     * Purpose:Returns the IP address of the node.
     * @return java.lang.String
     */
    public String getIP() {
        return ip;
    }
    
    /**
     * 
     * 
     * Purpose:Returns the naming port.
     * @return java.lang.String
     */
    public String getNamingPort() {
        return namingport;
    }
    
    /**
     * 
     * 
     * Purpose:The RMI provider URL for the node
     * @return java.lang.String
     */
    public String getProviderUrl() {
      return providerUrl;
    }
    
    
    /**
     * 
     * 
     * Purpose:Returns the uptime of the node.
     * @return long
     */
    public long getUpTime() {
        return uptime;
    }
    
    /**
     * 
     * 
     * Purpose:Returns the state of the node.
     * @return int
     */
    public int getState() {
        return state;
    }


	/**
	 * 
	 * 
	 * Purpose:Returns the type of the node.
	 * @return int
	 */
	public int getType() {
		  return type;
	}
		
	/**
	 * 
	 * 
	 * Purpose:Returns the NodeData in String
	 * @return java.lang.String
	 */
	public String toString() {
		  // Only types 1, 2 and 3 have names. Any other value, including type 8, which
		  // LoadBalancer treats as a JMS node, prints as UNKNOWN.
		  String typeString = "";
		  if (type == 1)
		  	  typeString = "ejb";
		  else if (type == 2)
	  	  	  typeString = "web";
		  else if (type == 3)
			  typeString = "both";
		  else
			  typeString = "UNKNOWN";
		  return new StringBuffer()
		    .append("\n*********************************\nNodename    =  ")
	        .append(nodeName).append("\n").append("ip          =  ")
	        .append(ip).append("\n").append("namingport  =  ")
	        .append(namingport).append("\n").append("state       =  ")
	        .append(state).append("\n").append("uptime      =  ")
	        .append(uptime).append("\n").append("type        =  ")
            .append(typeString).append("\n")
	        .append("*********************************\n").toString();

	}
	
	/**
	 * The purpose of this method is to check if two NodeDatas have the
	 * same name, ip, naming port, uptime, state and type.
	 * @param obj - NodeData to check against
	 * @return boolean.
	 */
	public boolean equals(Object obj) {
		// Compares name, ip and port ignoring case, and compares uptime, state and type exactly.
		// providerUrl is not compared. Any argument that is not a NodeData, including null, gives
		// false. A null name, ip or port in this object throws NullPointerException.
		boolean toReturn = false;
		
		if(obj instanceof NodeData){
		    NodeData node = (NodeData) obj;
		
		    // If nodename, ip and naming port, state, uptime, type are the
	        // same, then the two nodes should be the same
	        if (nodeName.equalsIgnoreCase(node.getNodeName())
	            && ip.equalsIgnoreCase(node.getIP())
	            && namingport.equalsIgnoreCase(node
	                .getNamingPort())
	            && uptime == node.getUpTime()
	            && state == node.getState()
	            && type == node.getType()) {
	            toReturn = true;
	        } 
		}
		
		return toReturn;
	}
    
    /**
     * 
     * 
     * Purpose:Returns true if the node objects point to the same node
     * @param node NodeData
     * @return boolean
     */
    public boolean isSameNode(NodeData node) {
        // Unlike equals, this ignores state and type, so one node seen in different states still
        // matches. Use it to track a node across state changes. A null argument gives false.
        boolean toReturn = false;
        if (node == null)
            return toReturn;
        // If nodename, ip, naming port and uptime are the same then the two
        // nodes should be the same
        if (nodeName.equalsIgnoreCase(node.getNodeName())
            && ip.equalsIgnoreCase(node.getIP())
            && namingport.equalsIgnoreCase(node.getNamingPort())
            && uptime == node.getUpTime()) {
            toReturn = true;
        } 
        return toReturn;
    }
	
	/**
	 * The purpose of this method is to generate an int based on
	 * the name, ip, naming port, uptime, state and type of the node.
	 * @return int
	 */
	public int hashCode() {
		// A sum of the field hashes, so the order of terms does not matter and overflow simply
		// wraps. A null name, ip or port throws NullPointerException.
		return	foldHash(nodeName) + foldHash(ip) +
					foldHash(namingport) +
					new Long(uptime).hashCode() +
					new Integer(state).hashCode() + 
					  new Integer(type).hashCode();
	}

	private static int foldHash(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		return h;
	}
	
}
