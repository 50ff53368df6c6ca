/*
 * Holds a node's name, type, address and two ports as strings and turns them into two property
 * maps that use different key names; equals and hashCode compare nodes by these values.
 */
package com.melnotec.services.framework.config.node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Data class holding the name, type, address and ports of a node.
 */
public class SASNodeData implements Serializable {
   protected String name;
   protected String nodeType;
   protected String ipAddress;
   protected String namingPort;
   protected String httpPort;



   public SASNodeData() {
   }

   public SASNodeData(String name , String nodeType , String ipAddress ,String namingPort ,String httpPort ) {
      this.name = name;
      this.nodeType= nodeType;
      this.ipAddress= ipAddress;
      this.namingPort = namingPort;
      this.httpPort = httpPort;

   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getNodeType() {
      return nodeType;
   }

   public void setNodeType(String nodeType) {
      this.nodeType = nodeType;
   }

   public String getIpAddress() {
      return ipAddress;
   }

   public void setIpAddress(String ipAddress) {
      this.ipAddress = ipAddress;
   }

   public String getNamingPort() {
      return namingPort;
   }

   public void setNamingPort(String namingPort) {
      this.namingPort = namingPort;
   }

   public String getHttpPort() {
      return httpPort;
   }

   public void setHttpPort(String httpPort) {
      this.httpPort = httpPort;
   }

   /**
    * Builds a flat map with the keys name, computer-name (from ipAddress), naming-port, http-port
    * and node-type, skipping any field that is null or empty; for example, name n1 and httpPort
    * 8080 with all else null give {name=n1, http-port=8080}.
    */
   public Map getNodeProperty () {

      Map nodePropsMap  = new HashMap();

      if(name != null && !name.equals(""))
         nodePropsMap.put("name",name);

      if(ipAddress != null && !ipAddress.equals(""))
         nodePropsMap.put("computer-name",ipAddress);

      if(namingPort != null && !namingPort.equals(""))
         nodePropsMap.put("naming-port",namingPort);

      if(httpPort != null && !httpPort.equals(""))
         nodePropsMap.put("http-port",httpPort);

      if(nodeType != null && !nodeType.equals(""))
         nodePropsMap.put("node-type",nodeType);


      return nodePropsMap;
   }

   /**
    * Puts name under server-node and nodeType under type, while each port is wrapped in its own
    * Properties: namingPort under NamingService as namingport, and httpPort under WebContainer as
    * http-port. A null or empty field adds no entry, so with only httpPort set the map holds just
    * WebContainer.
    */
   public Map getSASNodeProperty () {

      Map nodeElements = new HashMap();


      if(name != null && !name.equals(""))
         nodeElements.put("server-node",name);

      if(namingPort != null && !namingPort.equals("")) {
         Properties namingService = new Properties();
         namingService.setProperty("namingport",namingPort);
         nodeElements.put("NamingService",namingService);
      }

      if(httpPort != null && !httpPort.equals("")) {
         Properties webContainer = new Properties();
         webContainer.setProperty("http-port",httpPort);
         nodeElements.put("WebContainer",webContainer);
      }
      
      if( nodeType != null && !nodeType.equals(""))
         nodeElements.put("type",nodeType);


      return nodeElements;
   }
   
   public boolean equals(Object o) {
	if (this == o)
	    return true;
	if (!(o instanceof SASNodeData))
	    return false;

	SASNodeData thisObject = (SASNodeData) o;
	    
	// The ports may be null on either side; name, ipAddress and nodeType are compared by calling
	// equals on this object's values, so these three must be set.
	if((httpPort != null)?(!httpPort.equals(thisObject.httpPort)):(thisObject.httpPort != null)) 
	    return false;
	if (!ipAddress.equals(thisObject.ipAddress))
	    return false;

	if (!name.equals(thisObject.name))
            return false;

	if((namingPort != null)?(!namingPort.equals(thisObject.namingPort)):(thisObject.namingPort != null)) 
	    return false;

	if (!nodeType.equals(thisObject.nodeType))
	    return false;
	
	return true;

   }
   
   public int hashCode() {
	// Uses the same five fields as equals, combined with the multiplier 29, with a null port
	// counting as 0, so equal objects hash alike; name, nodeType and ipAddress must be non-null
	// here too.
	int result = name.hashCode();
	result = 29 * result + nodeType.hashCode();
	result = 29 * result + ipAddress.hashCode();
	result = 29 * result + (namingPort != null ? namingPort.hashCode() : 0);
	result = 29 * result + (httpPort != null ? httpPort.hashCode() : 0);

	return result;
   }
}
