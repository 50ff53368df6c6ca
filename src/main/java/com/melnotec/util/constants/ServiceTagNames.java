package com.melnotec.util.constants;

import java.io.File;

/**
 * This interface is used to make the the common interface between the
 * Cluster mode and StandAlone mode default tags.These tags are used in xml
 * file and environment. As the different nodes will have the same property
 * tags,we are unifying them.
 * 
 */
public interface ServiceTagNames {

	/**
	 * WORKING_DIR_CLUSTER contains the cluster folder of the server.The value will be
	 * nodes/Cluster
	 */
	public static final String WORKING_DIR_CLUSTER = "nodes" + File.separator + "Cluster";
	
	/**
	 * WORKING_DIR_SAS contains the standalone folder of the server.The value will be
	 * nodes/StandAlone
	 */	
	public static final String WORKING_DIR_SAS = "nodes" + File.separator + "StandAlone";
	
	/**
	 *CLUSTER is the folder name for the node in the cluster mode.This will be of format
	 * nodes/Cluster/node1
	 */
	public static final String CLUSTER = "Cluster";
	
	/**
	 *SAS is the standalone folder name for the node in the standalone mode.This will be of format
	 * nodes/StandAlone/node1
	 */
	public static final String SAS = "StandAloneServer";
	
	/**
	 *DefaultXmlFileNameForSAS contains the default name for the xml file in
	 * standalone mode.This will be server-config.xml 
	 */
	public static final String DefaultXmlFileNameForSAS = "server-config.xml";
	
	/**
	 *DefaultXmlFileNameForCluster contains the default name for the xml file in
	 * cluster mode.This will be cluster-config.xml 
	 */
	public static final String DefaultXmlFileNameForCluster = "cluster-config.xml";

	/**
	 *XmlIndentifierTagForSAS contains the xml tag used to identify a node.In
	 * SAS mode , server-node will be used to identify a tag
	 */
	public static final String XmlIndentifierTagForSAS = "server-node";
	
	/**
	 *XmlIndentifierTagForCluster contains the xml tag used to identify a node.In
	 * cluster mode , cluster-node will be used to identify a tag
	 */
	public static final String XmlIndentifierTagForCluster = "cluster-node";
	
	/**
	 *ServerStartCommForSAS contains the java class we need to execute to start the server
	 * in SAS Mode
	 */
	public static final String ServerStartCommForSAS = " com.melnotec.J2eeServer";
	
	/**
	 *ServerStartCommForCluster contains the java class we need to execute to start the server
	 * in Cluster Mode
	 */	
	public static final String ServerStartCommForCluster =" com.melnotec.J2eeServer";
	
	public static final String PROP_FILE_NAME = "env.props";
	
	public static final String SERVICE_SET_UP = "serviceSetUp";

	public static final String SET_UP = "setup";
	
	public static final String CREATE_SET_UP = "createEnvProps";
	
	public static final String PUBLIC_DOC_ROOT = "default-public-doc-root";
	
	public static final String ROOT_DIR = "root-directory";
	
	public static final String SERVLET_PATH = "default-servlet-path";
	
	public static final String SERVER_INSTALL_ROOT = "install.root";
	
	public static final String JVM_OPTIONS = "jvmoptions";
	
	public static final String PING = "ping";
	
	public static final String DONE = "done";
	
	public static final String StartJMS = "startjms";


	
}
