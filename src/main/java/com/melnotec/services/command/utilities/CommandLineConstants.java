/*
 * Shared string keys for the command-line tools: option names, operation flags and two fully
 * qualified class names. Classes implement this interface to use the constants unqualified, as
 * Util and XMLLauncherUtil both do.
 */
package com.melnotec.services.command.utilities;

public interface CommandLineConstants {

	public static final String IP = "ip";
	public static final String PORT = "port";
	/**
	 * Util declares its own REALM with the same value, so both resolve to "realm".
	 */
	public static final String REALM = "realm";
	public static final String USER_NAME = "user";
	public static final String PASSWORD = "password";
	public static final String COMMAND_FILE = "file";
	public static final String COMMAND = "command";
	public static final String SHELL = "shell";
	public static final String TOPOLOGY = "topology";
	public static final String CONFIGURATION = "configuration";
	public static final String CONFIG_TOPOLOGY = "config_topology";
	/**
	 * These two are fully qualified class names held as strings, not option keys.
	 */
	public static final String CALLBACK_HANDLER =
        "com.melnotec.security.util.ServerCallbackHandler";
	public static final String MELNOTEC_CLIENT_CONTEXT_FACTORY =
        "com.melnotec.naming.client.MelnotecClientContextFactory";

	public static final String DISCONNECT = "disconnect";
	public static final String CONNECT = "connect";
	public static final String SHUTDOWN = "shutdown";
	public static final String LOCATE = "-waitForServerInit";
	/**
	 * LBCreator also uses this as the property key for the naming port it passes to node creation.
	 */
	public static final String NAMINGPORT = "namingport";
	public static final String HTTPPORT = "httpport";
	public static final String HOSTNAME = "host";
	public static final String WAIT_TIME_SECONDS = "waitSeconds";
	public static final String VERBOSE = "verbose";
	public static final String HELP = "help";
	public static final String REMOVE = "remove";
	public static final String STOP = "stop";	

	/**
	 * The dash-prefixed create and remove flags below are the keys of Util's node-type map, which
	 * turns each into a node type name; PING_HOST is not among them.
	 */
	public static final String PING_HOST = "-pinghost";
	public static final String CREATE_J2EE = "-createj2ee";
	public static final String CREATE_JMS = "-createjms";
	public static final String CREATE_LB = "-createlb";
	public static final String CREATE_J2EE_CLUSTER = "-createj2eecluster";    
	public static final String CREATE_JMS_CLUSTER = "-createjmscluster";
	public static final String CLUSTER_NAME = "clustername";

	public static final String REMOVE_J2EE = "-removej2ee";
	public static final String REMOVE_JMS = "-removejms";
	public static final String REMOVE_LB = "-removelb";
	public static final String REMOVE_J2EE_CLUSTER = "-removej2eecluster";
	public static final String REMOVE_JMS_CLUSTER = "-removejmscluster";
	/**
	 * WRITE_TOPOLOGY, ALL and SUMMARY carry no leading dash, unlike the flags above.
	 */
	public static final String WRITE_TOPOLOGY ="writetopology";	
	public static final String ALL="all";
	public static final String SUMMARY="summary";	
}
