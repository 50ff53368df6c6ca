package com.melnotec.services.command.kernel;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.utilities.NodeHandlerUtility;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.config.node.ClusterCreateNodeInfo;
import com.melnotec.services.framework.config.node.ClusteredNodeData;
import com.melnotec.services.framework.config.node.NodeHandler;
import com.melnotec.services.framework.config.node.NodeHandlerImpl;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.KernelException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.j2ee.spi.admin.KernelMBean;
import com.melnotec.util.text.TextUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helper class for commands issued on the Kernel shell. Delegates the actual
 * work to KernelMBean and utilities within the package.
 */
public class KernelCommandHelper {

	private static J2EEServerMBean j2EEServerMBean;

	/**
	 * Every service delegate dereferences this directly, so setKernelMBean must run before any of
	 * them is called.
	 */
	private static KernelMBean kernelMBean;
	
	/**
	 * Column widths passed to TextUtility.leftAlign for the name/value table (INDENT_TWO,
	 * INDENT_ONE) and the service configuration table (INDENT_THREE, INDENT_FOUR).
	 */
	private static final int INDENT_ONE = 50;
	
	private static final int INDENT_TWO = 40;

	private static final int INDENT_THREE = 35;

	private static final int INDENT_FOUR = 60;
	
	/**
	 * getCommandHelp reads this without a null check, so setCommandNamesMap must run first.
	 * getShellHelp treats null as having no commands.
	 */
	private static Map commandNamesVsCommandInstances;
	
	/**
	 * Read once when the class loads. If install.root is unset, the working directory is used.
	 * Later changes to either property have no effect on templateDir or nodeHandler.
	 */
	private static String installRoot  = System.getProperty("install.root", System.getProperty("user.dir"));
	
	/**
	 * For example, an installRoot of /opt/server on a Unix host gives /opt/server/templates.
	 */
	private static String templateDir = new StringBuffer().append(installRoot).append(File.separator).append("templates").toString();

	/**
	 * Built during class initialisation from the two paths above, so every node and cluster
	 * creation shares this one handler.
	 */
	private static NodeHandler nodeHandler = new NodeHandlerImpl(installRoot, templateDir);

    /**
     * Registers the J2EEServerMBean with the KernelCommandHelper.
     * This way the j2EEServerMBean is made available to all classes
     * in the package.
     * 
     * @param       j2EEServerMBean: The ServerMBean 
     */
	public static void setServerMBean(J2EEServerMBean j2EEServerMBean) {
		KernelCommandHelper.j2EEServerMBean = j2EEServerMBean;
	}

    /**
     * Registers the KernelMBean with the KernelCommandHelper.
     * This way the KernelMBean is made available to all classes
     * in the package.
     * 
     * @param       kernelMBean: The KernelMBean 
     */
	public static void setKernelMBean(KernelMBean kernelMBean) {
		// Static field, so the last call wins for every caller in the process.
		KernelCommandHelper.kernelMBean = kernelMBean;
	}	
	
    /**
     * Registers the Map of command names to the Commands available on the shell.
     * 
     * @param       commandNamesVsCommandInstances: The command name to Command map 
     */
	
	public static void setCommandNamesMap(Map commandNamesVsCommandInstances){
		KernelCommandHelper.commandNamesVsCommandInstances = commandNamesVsCommandInstances;
	}
		
	/**
	 * Delegate to the KernelMBean startService.
	 * 
	 * @param name: The name of the service
	 * @param serviceProps: The service configuration properties
	 * 
	 * @throws ServiceInitializationException
	 * @throws ServiceStartException
	 */
	public static void startService(String name, Properties serviceProps)
			throws ServiceInitializationException, ServiceStartException {
		kernelMBean.startService(name, serviceProps);
	}

	/**
	 * Delegate to the KernelMBean for stopService operation
	 * 
	 * @param name: The name of the service
	 * @param requester: The properties of requester
	 * 
	 * @throws ServiceStopException
	 */
	public static void stopService(String name, Properties requester)
			throws ServiceStopException {
		kernelMBean.stopService(name, requester);
	}
	
	/**
	 * Delegate to the KernelMBean for removeService operation
	 * 
	 * 
	 * @param name: The name of the service
	 * @param props: The properties of the requester
	 * 
	 * @throws KernelException
	 */
	public static void removeService(String name, Properties props)
	throws KernelException {

		// A service must stop before it can be removed, so a running one is stopped first. If
		// stopping fails, the failure is wrapped and kernelMBean.removeService is never reached.
		try {
			if (getStartedServices().contains(name))
				stopService(name, props);			
		}
		catch (ServiceStopException sse){
			throw new KernelException("J2EE9999", 
		    "Unable to stop service - service has to be stopped first to be removed", sse);
		}
		kernelMBean.removeService(name, props);
	}

	/**
	 * 
	 * Delegates to the KernelMBean required to dynamically add a service to the Kernel
	 * 
	 * @throws KernelException
	 */
	public static void addService (String serviceName, String serviceClass, String configFile, String binaryURL, Set dependencies, Set optionalDependencies, Properties kernelProps)
	throws KernelException {
		kernelMBean.addService(serviceName, serviceClass, configFile, binaryURL, dependencies, optionalDependencies, kernelProps);
	}

	/**
	 * 
	 * Returns Command Help for the command - CommandHelp is 
	 * retrieved on the command
	 * 
	 * @param cmdName: The name of the command
	 * @return Help for the command
	 * 
	 */
	public static String getCommandHelp(String cmdName) {
		//	see whether the command is valid/available
		if (!commandNamesVsCommandInstances.containsKey(cmdName))
			return "\n Command ["+cmdName+"] is not available\n";
		//	Get the command help for the cmd
		try {
			// The broad catch also covers a key mapped to null, or to a value that is not a
			// Command. Both produce the "Cannot find help" message instead of an exception.
			Command command = (Command) commandNamesVsCommandInstances.get(cmdName);
			return command.getHelp();
		}
		catch (Exception e){
			return "\n Cannot find help for command ["+cmdName+"]";
		}
	}

	/**
	 * 
	 * Gets Help for the shell - lists out Command Names and the corresponding
	 * description of each command
	 * 
	 */
	public static String getShellHelp() {
		//	see whether Commands are available on the shell
		if (commandNamesVsCommandInstances == null || commandNamesVsCommandInstances.isEmpty()){
			return "\n No commands are available\n";
		}
		StringBuffer sb  = new StringBuffer();
		sb.append("\n");
		sb.append("\n\t---------------Command Help for Kernel Shell--------------    \n");

		//	for now do nothing
		sb.append("");
		sb.append("");
		
		//	Sort the KernelCommands, in order of command names 
		Set sortedCommandNames = new TreeSet(new Comparator() {
			// Case-insensitive ordering. Names that differ only in case count as duplicates in the
			// TreeSet, so only the first one added is listed. Keys must be Strings or the cast
			// fails.
			public int compare(Object o1,
					Object o2) {
				return ((String)o1).compareToIgnoreCase((String)o2);
			}
		});
		//	add all KernelCommands to the sorted set
		sortedCommandNames.addAll(commandNamesVsCommandInstances.keySet());
		//	iterate through the commands to add the description of the commands
		Iterator cmdNames = sortedCommandNames.iterator();			
		while (cmdNames.hasNext()){
			String commandName = (String)cmdNames.next();
			Command command = (Command)commandNamesVsCommandInstances.get(commandName);
			// A command with no description still gets a line, using the placeholder text below.
			String help = command.getCommandDescription();
			if (help == null) help = "Command Description not available";				
			//  Just set the command name and the purpose
			sb.append (TextUtility.leftAlign("\n "+commandName, 20) + " -" 
					+ TextUtility.leftAlign(help, 45));

		}
		sb.append("\n");
		sb.append("\n Type help <command name> to get detailed help on the command");
		return sb.toString();			
	}

	private static Set getStartedServices() {
		return kernelMBean.getStartedServices();
	}

	private static Set getStoppedServices() {
		return kernelMBean.getStoppedServices();
	}
	
	/**
	 * Gets the service configuration for the service supplied as parameter.
	 * 
	 * @param serviceName: The name of the service
	 * 
	 * @return The status of the service configuration for the service
	 */
	public static String getServiceConfig(String serviceName) {
		// first check whether the service is in a started state.
		if (!getStartedServices().contains(serviceName))
			return "\n Service ["+serviceName+"] is not in a started state";
		
		//	get the service data from the Kernel
		ServiceData serviceData =  kernelMBean.getServicesInfo().getEnabledServiceData(serviceName);
		StringBuffer sb = new StringBuffer();
		sb.append("\n\t Service Configuration Information for ["
				+ serviceName + "]\n");
		sb.append (TextUtility.leftAlign("\n Service Class Name", INDENT_THREE)
				+ "  " + TextUtility.leftAlign(serviceData.getServiceClassName(), INDENT_FOUR));
		// Both a null and an empty config file show as "Not specified". The binary URL below is
		// checked only for null, so an empty URL prints blank.
		sb.append (TextUtility.leftAlign("\n Service Configuration File", INDENT_THREE)
				+ "  " + TextUtility.leftAlign(serviceData.getConfigFile()==null||serviceData.getConfigFile().equals("")?"Not specified":serviceData.getConfigFile(), INDENT_FOUR));
		sb.append (TextUtility.leftAlign("\n Service Binary URL", INDENT_THREE)
				+ "  " + TextUtility.leftAlign(serviceData.getServiceBinaryURL()!=null?serviceData.getServiceBinaryURL():"Not specified", INDENT_FOUR));
		// getDependencies and getOptionalDependencies must return non-null sets, because isEmpty
		// is called on them directly.
		sb.append (TextUtility.leftAlign("\n Dependencies", INDENT_THREE)
				+ "  " + TextUtility.leftAlign(!serviceData.getDependencies().isEmpty()?serviceData.getDependencies().toString():"None",
						INDENT_FOUR));
		sb.append (TextUtility.leftAlign("\n Optional Dependencies", INDENT_THREE)
				+ "  " + TextUtility.leftAlign(!serviceData.getOptionalDependencies().isEmpty()?serviceData.getOptionalDependencies().toString():"None",
						INDENT_FOUR));		
		// These properties must be non-null here. isEmpty is called before getFormattedProperties
		// and its own null guard.
		Properties serviceProperties = serviceData.getServiceProperties();
		sb.append (TextUtility.leftAlign("\n Service Properties", INDENT_THREE)
				+ "  " + TextUtility.leftAlign(serviceProperties.isEmpty()?"None":"\n\n"+getFormattedProperties(serviceProperties), INDENT_FOUR));
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * 
	 * @param props Properties to be formated
	 * @return Name-Value pairs of properties formatted for display
	 */
	private static StringBuffer getFormattedProperties(Properties props) {
		StringBuffer sb = new StringBuffer();
		//	Return an empty buffer if props are null
		if (props == null)
			return sb;
		//	Format and insert name-value pair properties
		sb.append ("	" +TextUtility.leftAlign ("Name", INDENT_TWO)) .append(TextUtility.leftAlign("Value", INDENT_ONE));
		// Rows follow the Properties key iteration order, not sorted order. Every key must be a
		// String for the cast to succeed.
		Iterator names = props.keySet().iterator();
		while (names.hasNext()){
			String propName = (String)names.next();
			sb.append("\n	" +TextUtility.leftAlign (propName, INDENT_TWO)) .append(TextUtility.leftAlign(props.getProperty(propName), INDENT_ONE));			
		}
		return sb;		
	}

	/**
	 * Lists the services in a started state and the services in a stopped state.
	 * 
	 * @return The status of the services on the server
	 */
	public static String getStatus()  {
		Set started = getStartedServices();
		Set stopped = getStoppedServices();

		// The early return happens only when both sets are null or empty. Otherwise each section
		// is printed with its own empty-state message.
		if (( started == null || started.isEmpty()) && ( stopped == null || stopped.isEmpty()))
			return "\n No services are currently available on the server";
		StringBuffer sb = new StringBuffer();
		sb.append("\n\t\t ---------Started Services---------\n");
		if (!started.isEmpty()) {
			Iterator iter = started.iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				sb.append("\n\t\t " + name);
			}
			sb.append("\n\t\t ----------------------------------\n");
		}
		else
			sb.append("\t\t No services are in a started state");

		sb.append("\n\t\t ---------Stopped Services---------");
		if (!stopped.isEmpty()) {
			Iterator iter = stopped.iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				sb.append("\n\t\t " + name);
			}
			sb.append("\n\t\t ----------------------------------\n\n");
		}
		else {
			sb.append("\n\t\t No services are in a stopped state");
			sb.append("\n\t\t ----------------------------------\n\n");
		}
		return sb.toString();
	}

	/**
	 * 
	 * Command entry point for creating a node
	 * 
	 * @param nodeName: Name of the node
	 * @param nodeType: J2EE, JMS or LB
	 * @param ip: host of the node
	 * @param namingPort: naming port of the node
	 * @param httpPort: HTTP port of the node
	 * @param configFileName: file whose service configurations the node takes
	 * @param autoStartApps: applications the node starts
	 * 
	 * @throws ConfigException
	 */
	public static void createNode(String nodeName, String nodeType,
			String ip, String namingPort, String httpPort,
			String configFileName, String[] autoStartApps) throws ConfigException { 

		// passing empty map as null  will return null pointer.
			nodeHandler.createNode(NodeHandlerUtility.getSASCreateNodeInfo(nodeName, nodeType, ip, namingPort, httpPort, configFileName, autoStartApps), new HashMap());
		
	}
	
	/**
	 * 
	 * Command entry point for creating a cluster
	 * 
	 * @param clusterNodes: Nodes of the cluster
	 * @param clusterName: Name of the Cluster
	 * @param configFileName: file whose service configurations the nodes take
	 * @param configPersistenceType: file or db
	 * @param ejbPersistenceType: db or in-memory
	 * @param webPersistenceType: db or in-memory
	 * @param uploadConfigNode: node whose configuration is uploaded
	 * @param autoStartApps: applications the nodes start
	 * 
	 * @throws ConfigException
	 */	public static void createCluster(ClusteredNodeData[] clusterNodes,
                              String clusterName, String configFileName,
                              String configPersistenceType, String ejbPersistenceType,
                              String webPersistenceType, String uploadConfigNode,
                              String[] autoStartApps) throws ConfigException {

		// the shell asks for no database properties; an unanswered type keeps the nodes' files
		if (configPersistenceType == null || configPersistenceType.equals(""))
			configPersistenceType = "file";
		ClusterCreateNodeInfo createNodeInfo = NodeHandlerUtility
				.getClusterCreateNodeInfo(clusterNodes, clusterName, configFileName, autoStartApps, configPersistenceType, new Properties(), ejbPersistenceType, null, webPersistenceType, null, uploadConfigNode);
			
			Map map = new HashMap();
			
			List clusterNodesList = new ArrayList();
			
			// key each node by its IP address followed by its name
			for (int i=0; i<clusterNodes.length; i++){
				clusterNodesList.add(clusterNodes[i]);
				map.put(new StringBuffer().append(clusterNodes[i].getIpAddress()).append(clusterNodes[i].getName()).toString(), clusterNodes[i]);
			}
			// The source/target map is attached before createNode, so the handler sees every node
			// keyed as above.
			createNodeInfo.setSourceTargetMap(map);
			
			// A fresh empty map is passed rather than null, matching createNode.
			nodeHandler.createNode(createNodeInfo, new HashMap());
			
			
		}

}
