package com.melnotec.services.framework;

import java.security.GeneralSecurityException;

/*
 * The DomainModel which acts as the container for the existence of NodeInfo and its data.
 * <p>
 * Every Application JVM instance will have an associated node level and also its indicated
 * by the attribute.
 * It contains information pertaining to the naming property of the node corresponding to
 * the specific JVM.
 * <P>
 * The contract represented by the interface has been modeled
 * to  starts the LodeService resources on different application 
 * nodes sets. 
 */
public  interface  NodeInfo  {

  /**
   * NODE_DIR equals NODES ("nodes"), while NODEDIR is the separate key "nodedir". NODEDIR matches
   * CommandLineParams.NODE_DIR, so the two are not interchangeable.
   */
  public static final String NODES = "nodes";
  public static final String NODE_DIR = NODES;
  public static final String NODEDIR = "nodedir";
  /**
   * Equals CommandLineParams.NODE, so a "-node" command-line value is found under this key.
   */
  public static final String NODE_NAME="node";
  public static final String DEFAULT="default";
  /**
   * Short node type names. They differ from NodeService type values: JMS_NODE is "JMS", but
   * NodeService.JMS is "JMSServer".
   */
  public static final String J2EE_NODE= "J2EE";
  public static final String LB_NODE= "LB";
  public static final String JMS_NODE= "JMS";
  public static final String ADMINSERVICE_NODE= "AdminService"; // AdminService
 
  public boolean isStandAlone();
  public boolean isEjb();
  public boolean isWeb();
  public boolean isJMS();
  public boolean isJMSCluster();
  public boolean isBoth();

  public String getNodeName();
  public String getExtClassLoadingDir();
  public String getRootDirectory();	
  public int getMaxLogFileSize();
  public boolean getLocalJvmOptimization();
  public boolean getVerbose();
  public String getUsername();
  /**
   * Retrieving the password can fail with a checked security exception that callers must handle.
   */
  public String getPassword() throws GeneralSecurityException ;
  public String getRealmName();

  public boolean isHTTPTunnelingEnabled(boolean onWeb);
  public boolean getTestHooks();

  public int getClassFileServerPort();
  public String  getClusterName();
  public boolean isCluster();

  public int getExportPort();
  public int[] getExportPorts();

  public int getSSLExportPort();
  public int[] getSSLExportPorts();

  public boolean isSSLProtocolEnabled();
  public int getMaxRMIThreads();
  public int getSocketTimeout();

  public int getClinetSocketSendBufferSize();
  public int getClientSocketRecvBufferSize();
  public int getNoOfRetrials();
  public int getServerSocketBacklog();

  public boolean isPolicySet();

  public String getType();
	
}
