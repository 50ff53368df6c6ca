package com.melnotec.util.j2ee;

import java.io.File;

public interface ServiceTagNames {

	
	/**		 
	 * Directory under which the Individual 
	 * Node's Working Directories are created 
	 */
	static final String WORKING_DIR_CLUSTER=
						"nodes"+File.separator+"Cluster";
	/**
	 * File.separator is fixed when the interface loads. ServerAdmin appends this to the working
	 * directory, e.g. "/w" gives "/w/nodes/StandAlone" on Unix.
	 */
	static final String WORKING_DIR_SAS =    
						"nodes"+File.separator+"StandAlone";
	
	/**
	 * Type of Service
	 */
	static final String CLUSTER="Cluster";
	/**
	 * The only key ServerAdmin registers. Its serviceName arguments must equal this.
	 */
	static final String SAS ="StandAloneServer";
	
		
	/**
	 * Default XML file name for 
	 * SAS instance if the user doesn't specify
	 * the configuration file name.
	 */
	static final String DefaultXmlFileNameForSAS= "server-config.xml";
	static final String DefaultXmlFileNameForCluster= "cluster-config.xml";

	
	
	/**
	 * Identifier TagName For Server instance 
	 * which acts as Parent for the the 
	 * Individual Server instance specific 
	 * parameters
	 */
	static final String XmlIndentifierTagForSAS="server-node";
	static final String XmlIndentifierTagForCluster="cluster-node";
	
	/**
	 * Common for SAS and Cluster 
	 * Class to be started for starting 
	 * the server instance
	 */
	static final String ServerStartCommForSAS                     = " com.melnotec.J2eeServer";
	/**
	 * Both start commands begin with a space, unlike ServerStartCommForJMS. The space is part of
	 * the value.
	 */
	public static final String ServerStartCommForCluster = " com.melnotec.J2eeServer";

	/**
	 * Melnotec Property File name.
	 */
	static final String PROP_FILE_NAME = "env.props";
	
	/**
	 * Parameter to get name of the set-up xml file
	 * @see ServiceExecuter as well (commandType)
	 */
	
	static final String SERVICE_SET_UP = "serviceSetUp";
	
	/**
	 * commandType
     * while this is used while executing this on the commandLine, 
	 * it is also used as the parameter in the XML creation
	 * @see ServiceExecuter as well
	 */
	static final String SET_UP = "setup";
	
	/**
	 * commandType      
	 */
	static final String CREATE_SET_UP = "createEnvProps";
	
	static final String PUBLIC_DOC_ROOT = "default-public-doc-root";  
	static final String ROOT_DIR = "root-directory";
	static final String SERVLET_PATH = "default-servlet-path";
	/**
	 * Same system property name that RuntimeRepository.init reads for the installation directory.
	 */
	static final String SERVER_INSTALL_ROOT = "install.root";
	static final String JVM_OPTIONS = "jvmoptions";
	static final String PING = "ping";
	static final String DONE = "done";
	static final String NODES = "nodes";
	static final String StartJMS = "startjms";
	static final String JMS = "JMSServer";
	static final String WORKING_DIR_JMS = "nodes"+File.separator+"jms";
	static final String DefaultXmlFileNameForJMS = "jms_config.xml";
	static final String ServerStartCommForJMS = "com.melnotec.JMSServer";
	/**
	 * Same value as PROP_FILE_NAME.
	 */
	static final String JMS_PROP_FILE_NAME= "env.props";// for jms
}
