/*
 * Routes node creation, conversion, start, listing and deletion either to a local NodeService or
 * to a RemoteAdminService for each host, choosing by matching the host string against local host
 * aliases gathered in the constructor. createNode and convertNode fill one caller-supplied
 * runtimeProps map before each node call with "Is-Convert", "Convert-Info", "host", a resolved
 * type and the contents of application files, then hand that map to the local or remote service.
 * Remote handles for every non-local host are obtained before the first node is touched, so an
 * unreachable host fails the call early. For cluster data, persistInDB then creates persistence
 * tables, adds persistence settings and per-service XML to the map, and uploads the configuration
 * from one chosen node's host.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.NodeService;
import com.melnotec.services.framework.config.xml.DBPersistenceHelper;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.j2ee.J2eeStartException;
import com.melnotec.util.common.Debug;
import com.melnotec.util.io.FileUtility;
import com.melnotec.util.io.JAR;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.Message;
import com.melnotec.util.messages.MsgBuilder;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;
import com.melnotec.util.xml.XmlDocumentGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Every local-versus-remote decision in this class relies on isLocalHost, which reads the alias
 * list built once in the constructor.
 */
public class NodeHandlerImpl implements NodeHandler {

	private static PLogger logger = PLogger
			.getLogger(NodeHandlerImpl.class.getName());
	private static Tracer tracer = Tracer.getLogger(NodeHandlerImpl.class
			.getName());

	/**
	 * Matched with List.contains, so a host counts as local only when its string equals one of
	 * these entries exactly.
	 */
	private List myLocalHosts = new ArrayList();

	private static final String LOCAL_HOST = "localhost";

	private String localInstallDir;

	private String localTemplateDir;

	private NodeService nodeService;

	public NodeHandlerImpl(String er_home, String templateDir) {

		// Runs first because every later method that picks local or remote handling reads the
		// alias list it fills.
		fillLocalHostAliases();

		this.localInstallDir = er_home;

		this.localTemplateDir = templateDir;

		// All local-host branches below go through this one NodeConfigurator built from the two
		// directories.
		nodeService = new NodeConfigurator(localInstallDir, localTemplateDir);

	}

	/**
	 * Handles a SASCreateNodeInfo as a single node and a ClusterCreateNodeInfo node by node; any
	 * other subtype passes through without configuring anything. Only the cluster path ends with
	 * persistInDB.
	 */
	public void createNode(CreateNodeInfo createNodeData, Map runtimeProps)
			throws ConfigException {

		// Throws ConfigException for the first unreachable non-local host before runtimeProps is
		// changed, so nothing is configured in that case.
		Map remoteAdminServices = getRemoteAdminServices(new CreateNodeInfo[] { createNodeData });

		Debug.debug("create node info is called ******************");

		RemoteAdminService remoteAdminService = null;
		String hostIP = null;
		String nodeName = null;

		// addAPPDataToMap returns true on every path, so once a result is stored here later calls
		// return at once and the app data already placed in runtimeProps is reused rather than
		// read again.
		boolean isAppDataCopied = false;

		try {

			if (createNodeData instanceof SASCreateNodeInfo) {
				SASCreateNodeInfo sasNodeData = (SASCreateNodeInfo) createNodeData;

				nodeName = sasNodeData.getNodeDetails().getName();
				hostIP = sasNodeData.getNodeDetails().getIpAddress();

				// For a stand-alone node "J2EE" gives "StandAloneServer" and "JMS" gives
				// "JMSServer"; any other type yields null.
				String type = resolveTargetInfoType(hostIP, nodeName,
						createNodeData, runtimeProps);

				if (isLocalHost(hostIP)) {

					runtimeProps.put("Is-Convert",
							new Boolean(false));

					runtimeProps.put("Convert-Info",
							createNodeData);

					// Local and remote paths put the same three keys; the remote path additionally
					// forwards the caller's "belongs-to-cluster" value.
					runtimeProps.put("host", hostIP);

					addAPPDataToMap(createNodeData.getAutoStartApps(),
							runtimeProps, isAppDataCopied);

					nodeService.createNode(nodeName, type, runtimeProps);

					printStatus(createNodeData, hostIP);

				} else {

					runtimeProps.put("Is-Convert",
							new Boolean(false));

					runtimeProps.put("Convert-Info",
							createNodeData);

					runtimeProps.put("host", hostIP);

					addAPPDataToMap(createNodeData.getAutoStartApps(),
							runtimeProps, isAppDataCopied);

					String belongsToCluster = (String) runtimeProps
							.get("belongs-to-cluster");

					// Present for every non-local IP, because getRemoteAdminServices added a
					// handle for each such address it met.
					remoteAdminService = (RemoteAdminService) remoteAdminServices
							.get(hostIP);

					remoteAdminService.configure(type, nodeName,
							belongsToCluster, runtimeProps);

					printStatus(createNodeData, hostIP);
				}

			} else if (createNodeData instanceof ClusterCreateNodeInfo) {

				ClusteredNodeData nodeDataArray[] = ((ClusterCreateNodeInfo) createNodeData)
						.getClusterNodeDetails();

				for (int i = 0; i < nodeDataArray.length; i++) {

					nodeName = nodeDataArray[i].getName();
					hostIP = nodeDataArray[i].getIpAddress();

					// For a clustered node this also writes the cluster subtype into runtimeProps
					// under "type"; for example a node typed "web" returns "Cluster" and sets
					// "type" to "WebCluster".
					String type = resolveTargetInfoType(hostIP, nodeName,
							createNodeData, runtimeProps);

					nodeDataArray[i].getNodeType();

					if (isLocalHost(hostIP)) {

						runtimeProps.put("Is-Convert", new Boolean(
								false));

						runtimeProps.put("Convert-Info",
								createNodeData);

						runtimeProps.put("host", hostIP);

						addAPPDataToMap(createNodeData.getAutoStartApps(),
								runtimeProps, isAppDataCopied);

						// Local creation passes the subtype stored under "type" (such as
						// "WebCluster"), whereas the remote path below passes the returned value
						// ("Cluster").
						nodeService.createNode(nodeName, (String) runtimeProps
								.get("type"), runtimeProps);

						printStatus(createNodeData, hostIP);

					} else {

						isAppDataCopied = addAPPDataToMap(createNodeData
								.getAutoStartApps(), runtimeProps,
								isAppDataCopied);

						runtimeProps.put("Is-Convert", new Boolean(
								false));

						runtimeProps.put("Convert-Info",
								createNodeData);

						runtimeProps.put("host", hostIP);

						String belongsToCluster = (String) runtimeProps
								.get("belongs-to-cluster");

						remoteAdminService = (RemoteAdminService) remoteAdminServices
								.get(hostIP);

						Debug.debug("Sending TYPE 111 #########  to # "
								+ "remote admin service " + type);

						remoteAdminService.configure(type, nodeName,
								belongsToCluster, runtimeProps);

						printStatus(createNodeData, hostIP);
					}
				}

				// Runs once, after every clustered node has been created, so tables and
				// configuration upload happen only for the whole cluster.
				persistInDB(createNodeData, runtimeProps);

			}

		} catch (RemoteException remoteException) {
			Debug.logException("", remoteException);
			System.out.println("Unable to Convert [" + nodeName + "] on host ["
					+ hostIP + "] to type[" + runtimeProps.get("type")
					+ "]");
			throw new ConfigException("Remote xception Occured ",
					remoteException);

		}

	}

	/**
	 * Merges mergeNodeInfo into both the source list and the target, stores the results back on
	 * convertInfo (which travels as "Convert-Info"), then converts at most once per host, tracked
	 * by convertedHostList. Only the host of the node named by getAppropriateSourceNode receives
	 * auto-start apps.
	 */
	public void convertNode(ConvertNodeInfo convertInfo,
			CreateNodeInfo mergeNodeInfo, Map runtimeProps)
			throws ConfigException {

		CreateNodeInfo sourceNodesData[] = convertInfo.getSourceNodeInfo();
		CreateNodeInfo targetNodeData = convertInfo.getTargetNodeInfo();

		String nodeName = null;
		String hostIP = null;
		RemoteAdminService remoteAdminService = null;

		boolean isAppDataCopied = false;

		// Tracks exploded apps separately from auto-start apps, so each kind is read from disk at
		// most once per conversion.
		boolean isCopied = false;

		// Holds each host already handled; a later source on the same host fails both the local
		// test and the remote test and is skipped entirely.
		List convertedHostList = new ArrayList();

		Debug.debug("node info is *************" + mergeNodeInfo);

		// Appends rather than replaces: sources [A] with mergeNodeInfo M become [A, M], and a null
		// or empty source array becomes [M].
		sourceNodesData = mergeSouceNodeInfo(sourceNodesData, mergeNodeInfo);

		targetNodeData = mergeTargetNodeInfo(targetNodeData, mergeNodeInfo);

		convertInfo.setSourceNodeInfo(sourceNodesData);

		convertInfo.setTargetNodeInfo(targetNodeData);

		if (sourceNodesData == null || sourceNodesData.length == 0) {

			throw new ConfigException("", "No Source Node Information Specified");
		}

		// The name picked here, such as the first stand-alone node on this machine, decides which
		// host gets the auto-start applications.
		String appropriateNodeName = getAppropriateSourceNode(sourceNodesData);

		Debug.debug("appropriate source node name is "
				+ appropriateNodeName);

		Map remoteAdminServices = getRemoteAdminServices(sourceNodesData);

		for (int i = 0; i < sourceNodesData.length; i++) {

			try {

				if (sourceNodesData[i] instanceof SASCreateNodeInfo) {

					SASCreateNodeInfo sasNodeData = (SASCreateNodeInfo) sourceNodesData[i];

					nodeName = sasNodeData.getNodeDetails().getName();
					hostIP = sasNodeData.getNodeDetails().getIpAddress();

					String type = resolveTargetInfoType(hostIP, nodeName,
							targetNodeData, runtimeProps);

					// A local host already converted falls through to the else branch, where the
					// contains test also fails, so nothing happens for it.
					if (isLocalHost(hostIP) && !convertedHostList.contains(hostIP)) {

						runtimeProps.put("Is-Convert", new Boolean(
								true));

						runtimeProps.put("Convert-Info",
								convertInfo);

						runtimeProps.put("host", hostIP);

						Debug.debug("auto start apps is "
								+ targetNodeData.getAutoStartApps());
						Debug.debug("source node name is " + nodeName);

						if (appropriateNodeName != null
								&& nodeName.equals(appropriateNodeName)) {

							Debug.debug("putting app data in map ****");

							isAppDataCopied = addAPPDataToMap(targetNodeData
									.getAutoStartApps(), runtimeProps,
									isAppDataCopied);
						}

						Debug
								.debug("Exploded apps "
										+ (targetNodeData
												.getExplodedApps() == null ? null
												: Arrays
														.asList(targetNodeData
																.getExplodedApps())));

						// After its first stored true, this call puts nothing new, yet the
						// "exploded-apps" entry is never removed, so it stays in runtimeProps for
						// later hosts.
						isCopied = addAPPDataToMap(targetNodeData
								.getExplodedApps(), runtimeProps, isCopied);

						convertedHostList.add(hostIP);

						nodeService.convertNode(nodeName, convertInfo,
								runtimeProps);

						// Removing the key after each host keeps the auto-start apps from reaching
						// the next host, since only the chosen node's host should receive them.
						runtimeProps.remove("Auto-Start-Apps");

						printStatus(targetNodeData, hostIP);

					} else {

						if (!convertedHostList.contains(hostIP)) {

							if (appropriateNodeName != null
									&& sasNodeData.getNodeDetails().getName()
											.equals(appropriateNodeName)) {

								isAppDataCopied = addAPPDataToMap(targetNodeData
										.getAutoStartApps(), runtimeProps,
										isAppDataCopied);

							}

							Debug
									.debug("Exploded apps "
											+ (targetNodeData
													.getExplodedApps() == null ? null
													: Arrays
															.asList(targetNodeData
																	.getExplodedApps())));

							isCopied = addAPPDataToMap(targetNodeData
									.getExplodedApps(), runtimeProps, isCopied);

							runtimeProps.put("Is-Convert",
									new Boolean(true));

							runtimeProps.put("Convert-Info",
									convertInfo);

							runtimeProps.put("host", hostIP);

							type = resolveTargetInfoType(hostIP, nodeName,
									targetNodeData, runtimeProps);

							remoteAdminService = (RemoteAdminService) remoteAdminServices
									.get(hostIP);

							convertedHostList.add(hostIP);

							// Conversions pass "dummy" as the cluster-membership argument instead
							// of reading "belongs-to-cluster" from the map.
							remoteAdminService.configure(type, sasNodeData
									.getNodeDetails().getName(), "dummy",
									runtimeProps);

							runtimeProps.remove("Auto-Start-Apps");

							printStatus(targetNodeData, hostIP);
						}
					}

				} else {

					// Every source that is not a SASCreateNodeInfo is treated as a
					// ClusterCreateNodeInfo; another subtype would fail this cast.
					ClusterCreateNodeInfo clusterNodeData = (ClusterCreateNodeInfo) sourceNodesData[i];

					ClusteredNodeData nodeDataArray[] = clusterNodeData
							.getClusterNodeDetails();

					for (int j = 0; j < nodeDataArray.length; j++) {

						hostIP = nodeDataArray[j].getIpAddress();
						nodeName = nodeDataArray[j].getName();

						// Unlike the remote branch, this local branch does not resolve a type, so
						// nodeService receives whatever "type" runtimeProps already holds.
						if (isLocalHost(hostIP) && !convertedHostList.contains(hostIP)) {

							runtimeProps.put("Is-Convert",
									new Boolean(true));

							runtimeProps.put("Convert-Info",
									convertInfo);

							runtimeProps.put("host", hostIP);

							Debug.debug("source node name is [" + nodeName
									+ "] appropriate source node name["
									+ appropriateNodeName + "]");

							if (appropriateNodeName != null
									&& nodeName.equals(appropriateNodeName)) {

								isAppDataCopied = addAPPDataToMap(targetNodeData
										.getAutoStartApps(), runtimeProps,
										isAppDataCopied);

							}

							isCopied = addAPPDataToMap(targetNodeData
									.getExplodedApps(), runtimeProps, isCopied);

							nodeService.convertNode(nodeName, convertInfo,
									runtimeProps);

							convertedHostList.add(hostIP);

							runtimeProps.remove("Auto-Start-Apps");

							printStatus(targetNodeData, hostIP);
						} else {

							if (!convertedHostList.contains(hostIP)) {

								Debug.debug("source node name is ["
										+ nodeName
										+ "] appropriate source node name["
										+ appropriateNodeName + "]");

								if (appropriateNodeName != null
										&& nodeName.equals(appropriateNodeName)) {

									isAppDataCopied = addAPPDataToMap(targetNodeData
											.getAutoStartApps(), runtimeProps,
											isAppDataCopied);

								}

								isCopied = addAPPDataToMap(targetNodeData
										.getExplodedApps(), runtimeProps,
										isCopied);

								runtimeProps.put("Is-Convert",
										new Boolean(true));

								runtimeProps.put("Convert-Info",
										convertInfo);

								runtimeProps.put("host", hostIP);

								// Resolved against the target, so the source node's host and name
								// must also appear among the target's clustered nodes.
								String type = resolveTargetInfoType(hostIP,
										nodeName, targetNodeData, runtimeProps);

								remoteAdminService = (RemoteAdminService) remoteAdminServices
										.get(hostIP);

								convertedHostList.add(hostIP);

								Debug.debug("Sending TYPE 222 #########  to"
										+ " # remote admin service " + type);

								remoteAdminService.configure(type, nodeName,
										"dummy", runtimeProps);

								runtimeProps.remove("Auto-Start-Apps");

								printStatus(targetNodeData, hostIP);
							}

						}
					}

				}

			} catch (RemoteException remoteException) {
				Debug.logException("", remoteException);
				System.out.println("Unable to Convert [" + nodeName
						+ "] on host [" + hostIP + "] to type["
						+ runtimeProps.get("type") + "]");
				throw new ConfigException("Remote xception Occured ",
						remoteException);
			} catch (ConfigException configException) {
				System.out.println("Unable to Convert [" + nodeName
						+ "] on host [" + hostIP + "] to type["
						+ runtimeProps.get("type") + "]");
				throw configException;
			}
		}

		// persistInDB returns at once for a SASCreateNodeInfo target, so only cluster targets are
		// persisted.
		persistInDB(targetNodeData, runtimeProps);

	}

	/**
	 * Always contacts the admin service at the node's IP, even for this machine, because no
	 * isLocalHost test is made here.
	 */
	public RequestStatusDelegate startStandAloneNode(SASNodeData nodeData,
			Map map) throws J2eeStartException {

		String nodeName = nodeData.getName();
		String nodeIp = nodeData.getIpAddress();
		// The throwaway map discards the cluster subtype resolveType may record; the node type
		// must be non-null because resolveType calls equals on it.
		String nodeType = resolveType(nodeData.getNodeType(), new HashMap());

		RequestStatusDelegate processid = null;

		RemoteAdminService adminService;

		// Kept apart from the start call so a failed lookup produces the message asking to check
		// that the admin service runs on that host.
		try {
			adminService = RemoteAdminServiceImpl.getRemoteAdmin(nodeIp);
		} catch (RemoteException re) {
			throw new J2eeStartException(
					"Could not cummunicate to Admin Service on host [" + nodeIp
							+ "] Make sure that Admin "
							+ "Service is running on the specified host");
		}

		try {
			processid = adminService.start(nodeType, nodeName, map);
		} catch (RemoteException re) {
			Debug.logException("Could not communicate to the Admin Service "
					+ "at host [" + nodeIp + "]", re);
			throw new J2eeStartException("", re);
		} catch (ConfigException c) {
			throw new J2eeStartException(c);
		}

		return processid;
	}

	public RequestStatusDelegate startClusterNode(ClusteredNodeData nodeData,
			Map map) throws J2eeStartException {

		String nodeName = nodeData.getName();
		String nodeIp = nodeData.getIpAddress();

		// A clustered node typed "ejb", "web", "both" or "jms-cluster" is started as "Cluster",
		// because the specific subtype goes into the discarded map.
		String nodeType = resolveType(nodeData.getClusterNodeType(),
				new HashMap());

		RequestStatusDelegate processid = null;

		RemoteAdminService adminService;

		try {
			adminService = RemoteAdminServiceImpl.getRemoteAdmin(nodeIp);
		} catch (RemoteException re) {
			throw new J2eeStartException(
					"Could not cummunicate to Admin Service on host [" + nodeIp
							+ "] Make sure that Admin "
							+ "Service is running on the specified host");
		}

		try {
			processid = adminService.start(nodeType, nodeName, map);
		} catch (RemoteException re) {
			Debug.logException("Could not communicate to the Admin Service "
					+ "at host [" + nodeIp + "]", re);
			throw new J2eeStartException(re);
		} catch (ConfigException c) {
			c.printStackTrace();
			throw new J2eeStartException(c);
		}

		return processid;
	}

	/*
	 * Method to decide SAS target types
	 */

	private String resolveTargetInfoType(String host, String nodeName,
			CreateNodeInfo createNodeInfo, Map props) {

		String instanceType = null;
		String typeInfo = null;
		String type = null;

		// Returns null when any argument is null; otherwise stand-alone data is mapped directly,
		// and cluster data is mapped through resolveType, which may also write "type" into props.
		if ((createNodeInfo == null) || (nodeName == null) || (host == null)) {
			return null;
		}

		if (createNodeInfo instanceof SASCreateNodeInfo) {
			SASCreateNodeInfo saCreateNodeInfo = (SASCreateNodeInfo) createNodeInfo;
			typeInfo = saCreateNodeInfo.getNodeDetails().getNodeType();
			if (typeInfo.equals("J2EE")) {
				type = "StandAloneServer";
			} else if (typeInfo.equals("JMS")) {
				type = "JMSServer";
			}

		} else if (createNodeInfo instanceof ClusterCreateNodeInfo) {
			ClusterCreateNodeInfo clusterCreateNodeInfo = (ClusterCreateNodeInfo) createNodeInfo;
			ClusteredNodeData clusterNodeData = clusterCreateNodeInfo
					.getClusterNodeDetails(host, nodeName);
			// The lookup by host and name is dereferenced at once, so that node must exist in
			// createNodeInfo.
			instanceType = clusterNodeData.getClusterNodeType();
			typeInfo = resolveType(instanceType, props);
			return typeInfo;

		}

		return type;
	}

	/*
	 * Method resolves SAS types on node
	 */
	public String resolveType(String type, Map props) {

		String resultType = null;

		// "J2EE" and "JMS" match case-sensitively and leave props untouched; the four cluster
		// kinds match ignoring case, return "Cluster" and store a subtype, for example "Both"
		// stores "J2EECluster". Any other value returns null and changes nothing.
		if (type.equals("J2EE")) {
			resultType = "StandAloneServer";
		} else if (type.equals("JMS")) {
			resultType = "JMSServer";
		}

		else if (type.equalsIgnoreCase("jms-cluster")) {
			resultType = "Cluster";
			props.put("type", "jms-cluster");

		} else if (type.equalsIgnoreCase("ejb")) {

			resultType = "Cluster";
			props.put("type", "EjbCluster");

		} else if (type.equalsIgnoreCase("web")) {
			resultType = "Cluster";
			props.put("type", "WebCluster");

		} else if (type.equalsIgnoreCase("both")) {

			resultType = "Cluster";
			props.put("type", "J2EECluster");

		}
		return resultType;
	}

	/**
	 * A remote failure is logged and an empty list is returned, so callers cannot tell it apart
	 * from a host with no configured nodes.
	 */
	public List listAllConfiguredNodes(String hostIP, String type) {

		List configuredNodeList = new ArrayList();

		if (isLocalHost(hostIP)) {

			return nodeService.listAllConfiguredNodes(type);

		} else {

			try {
				configuredNodeList = RemoteAdminServiceImpl
						.getRemoteAdmin(hostIP).listAll(type);
			} catch (RemoteException e) {
				logger.logThrowable(e);
				logger.logMessage("", e.getMessage());
			}

		}

		return configuredNodeList;
	}

	public Map listDetails(String hostIP, String type, String resourceName,
			List resourceIdList) {

		Map detailsMap = new HashMap();

		// The local call shares this try block, but only a RemoteException is caught; on that
		// failure an empty map is returned.
		try {

			if (isLocalHost(hostIP)) {
				detailsMap = nodeService.listDetails(type, resourceName,
						resourceIdList);
			} else {

				detailsMap = RemoteAdminServiceImpl.getRemoteAdmin(hostIP)
						.listDetails(type, resourceName, resourceIdList);

			}

		} catch (RemoteException e) {
			logger.logThrowable(e);
			logger.logMessage("", e.getMessage());
		}

		return detailsMap;
	}

	public void deleteConfigured(String hostIP, String oid, String nodeOid)
			throws ConfigException {

		// Local deletion is not wrapped, so any exception from nodeService reaches the caller as
		// thrown.
		if (isLocalHost(hostIP)) {
			nodeService.deleteConfigured(oid, nodeOid);
			return;
		}

		// A RemoteException or ServiceUnavailableException is logged and reaches the caller,
		// wrapped in a ConfigException.
		try {

			RemoteAdminServiceImpl.getRemoteAdmin(hostIP).deleteConfigured(
					oid, nodeOid);

		} catch (RemoteException e) {
			logger.logThrowable(e);
			logger.logMessage("", e.getMessage());
			throw new ConfigException("", e);
		} catch (ServiceUnavailableException e) {
			logger.logThrowable(e);
			logger.logMessage("", e.getMessage());
			throw new ConfigException("", e);
		}

	}

	/*
	 * Method to print the nodes created on the given host
	 */
	private void printStatus(CreateNodeInfo data, String host) {
		// Prints one line for each node whose IP string equals host; called once per clustered
		// node, so a host holding two nodes prints both lines twice during cluster creation.
		if (data == null) {
			return;
		}

		if (data instanceof ClusterCreateNodeInfo) {
			ClusterCreateNodeInfo cluster = (ClusterCreateNodeInfo) data;
			ClusteredNodeData[] nodes = cluster.getClusterNodeDetails();
			if (nodes == null) {
				return;
			}

			SASNodeData tempData;
			for (int i = 0; i < nodes.length; i++) {
				// Reads each clustered node through SASNodeData, which ClusteredNodeData extends.
				tempData = (SASNodeData) nodes[i];
				if (tempData.getIpAddress().equals(host)) {
					System.out.println("Created Node[" + tempData.getName()
							+ "] on host[" + host + "]");
				}
			}
		} else {

			SASCreateNodeInfo sasNodeData = (SASCreateNodeInfo) data;
			if (sasNodeData.getNodeDetails().getIpAddress().equals(host)) {
				System.out.println("Created Node["
						+ sasNodeData.getNodeDetails().getName() + "] on host["
						+ host + "]");
			}

		}
	}

	/**
	 * Turns file paths into AutoStartApps entries with their bytes and stores the array in
	 * runtimeProps; empty input and a true flag return at once, and every path returns true.
	 */
	private boolean addAPPDataToMap(String[] fileNames, Map runtimeProps,
			boolean isAppDataCopied) {

		Debug.debug("app data passed is ***************"
				+ isAppDataCopied);
		if (fileNames == null || fileNames.length == 0) {
			return true;
		}

		if (isAppDataCopied) {
			return true;
		}

		AutoStartApps autoStartAppData[] = null;
		// Never reset inside the loop, so a single directory marks every later entry as exploded
		// and sends the whole array to "exploded-apps" instead of "Auto-Start-Apps".
		boolean isExplode = false;
		String jarPath;

		if (fileNames != null) {
			autoStartAppData = new AutoStartApps[fileNames.length];
			Debug
					.debug("auto start up apps length is "
							+ fileNames.length);

			File file;
			for (int i = 0; i < fileNames.length; i++) {
				file = new File(fileNames[i]);

				byte fileBytes[] = null;
				jarPath = null;

				// directories are shipped as a temporary jar
				if (file.isDirectory() && file.exists()) {
					try {

						// The jar is written inside the directory itself, for example directory
						// "shop" yields "shop/shop_.jar", and the finally block deletes it once
						// its bytes are read.
						jarPath = file.getAbsolutePath() + File.separator
								+ file.getName() + "_.jar";

						JAR.createJar(jarPath, file.getAbsolutePath());
						fileBytes = FileUtility.getBytesFromFile(jarPath);
						isExplode = true;

					} catch (IOException e) {
						Debug.logException("Error while compressing the "
								+ "directory "
								+ file.getAbsolutePath(), e);
					} finally {

						try {
							FileUtility.deleteRecursively(jarPath);
						} catch (Exception e) {
						}

					}

				}

				// Reached for plain files and also for a directory whose jarring failed, in which
				// case the path itself is read.
				if (fileBytes == null) {
					Debug.debug("file name is ************"
							+ fileNames[i]);
					fileBytes = FileUtility.getBytesFromFile(fileNames[i]);
				}

				String fileName = new File(fileNames[i]).getName();

				// An unreadable file is only logged; it still gets an entry with null bytes.
				if (fileBytes == null) {

					logger.logMessage("File " + fileNames[i]
							+ " could not be read. " + " This "
							+ "file would not be added "
							+ "as an auto start application.");
				}

				Debug.debug("file name" + fileName + "fileBytes "
						+ fileBytes + " exploded " + isExplode);

				autoStartAppData[i] = new AutoStartApps(fileName,
						fileBytes, isExplode);

			}

			Debug.debug("puttting in the map ***********");

			if (isExplode) {
				runtimeProps.put("exploded-apps", autoStartAppData);
			} else {
				runtimeProps.put("Auto-Start-Apps", autoStartAppData);
			}

		}

		return true;

	}

	public void persistInDB(CreateNodeInfo createNodeInfo, Map runtimeProps)
			throws ConfigException {

		// Stand-alone nodes have no cluster persistence, so nothing is done for them.
		if (createNodeInfo instanceof SASCreateNodeInfo) {
			return;
		}

		if (runtimeProps == null) {
			// The fallback map only lets the helper calls below run; its contents are not returned
			// to the caller.
			runtimeProps = new HashMap();
		}

		// create node info / Persist data
		ClusterCreateNodeInfo clusterCreateNodeInfo = null;

		String name = null;
		String type = null;

		Map persistProps = null;
		String persistType = null;
		String uploadConfigNode = null;

		if (createNodeInfo instanceof ClusterCreateNodeInfo) {

			clusterCreateNodeInfo = (ClusterCreateNodeInfo) createNodeInfo;
			name = clusterCreateNodeInfo.getClusterName();

			uploadConfigNode = clusterCreateNodeInfo.getUploadConfigNode();

			persistProps = clusterCreateNodeInfo.getConfigPersistenceProps();
			persistType = clusterCreateNodeInfo.getConfigPersistenceType();

			type = clusterCreateNodeInfo.getClusterNodeDetails()[0]
					.getNodeType();

			// The first clustered node's type decides the content: "J2EE" adds only cluster data,
			// while any other type also adds the ResourceService and JMSService XML snippets.
			if (type.equals("J2EE")) {

				createPersistenceTables(clusterCreateNodeInfo);

				putPersistenceDataInMap(
						"ClusterService",
						runtimeProps, clusterCreateNodeInfo);

			} else {
				createPersistenceTables(clusterCreateNodeInfo);

				uploadConfigNode = clusterCreateNodeInfo
						.getUploadConfigNode();
				persistProps = clusterCreateNodeInfo
						.getConfigPersistenceProps();
				persistType = clusterCreateNodeInfo.getConfigPersistenceType();

				putPersistenceDataInMap(
						"ClusterService",
						runtimeProps, clusterCreateNodeInfo);

				putPersistenceDataInMap(
						"ResourceService",
						runtimeProps, clusterCreateNodeInfo);
				putPersistenceDataInMap(
						"JMSService",
						runtimeProps, clusterCreateNodeInfo);

			}

		}

		Debug.debug("Node Name for upload from XML ["
				+ uploadConfigNode + "]");
		// With no upload node named, getAppropriateNode picks one, preferring a local non-EJB
		// node.
		if (uploadConfigNode == null || uploadConfigNode.equals("")) {
			uploadConfigNode = getAppropriateNode(clusterCreateNodeInfo);
		}

		String hostName = getHostForNode(uploadConfigNode,
				clusterCreateNodeInfo);

		Debug.debug(" Obtained Host for Node #### " + uploadConfigNode
				+ "obtained " + hostName);

		// No clustered node matches the upload name, so the upload runs on this machine with
		// "belongs-to-cluster" set to "false" and the fallback node given as "appropriate-node".
		if (hostName == null) {
			Debug
					.debug("could not load the config."
							+ "No host could be identified for node,"
							+ "using localhost[" + uploadConfigNode + "]");

			hostName = LOCAL_HOST;

			String nodeToBase = getAppropriateNode(clusterCreateNodeInfo);

			persistProps.put("belongs-to-cluster", "false");
			persistProps.put("appropriate-node", nodeToBase);
		} else {
			persistProps.put("belongs-to-cluster", "true");
		}

		Debug.debug("node name for uploading the config is "
				+ uploadConfigNode + " host is [" + hostName + "]");

		// Uploads only when the persistence type is "db"; a remote failure is logged and not
		// rethrown, so persistInDB still completes.
		if (isLocalHost(hostName)) {

			if ((persistType != null) && (persistType.equals("db"))) {
				nodeService.uploadConfig(name, uploadConfigNode, type,
						persistProps);
			}

		} else {

			if ((persistType != null) && (persistType.equals("db"))) {
				try {
					RemoteAdminServiceImpl.getRemoteAdmin(hostName)
							.uploadConfig(name, uploadConfigNode, type,
									persistProps);
				} catch (RemoteException e) {
					Debug.logException("Could not upload config ", e);
				}

			}

		}

	}

	/**
	 * Returns the IP of the first node whose name matches ignoring case, or null when none matches
	 * or the array is empty.
	 */
	private String getHostForNode(String nodeName,
			ClusterCreateNodeInfo clusterCreateNodeInfo) {

		ClusteredNodeData nodeArray[] = clusterCreateNodeInfo
				.getClusterNodeDetails();

		if (nodeArray == null || nodeArray.length == 0) {
			return null;
		}

		for (int i = 0; i < nodeArray.length; i++) {
			SASNodeData nodeData = nodeArray[i];

			if (nodeData.getName().equalsIgnoreCase(nodeName)) {
				return nodeData.getIpAddress();
			}

		}

		return null;
	}

	/**
	 * Chooses by priority: a local non-EJB node, then any local node, then the first node; for
	 * example [a: web, remote; b: ejb, local; c: web, local] gives c, and with no local node a is
	 * chosen.
	 */
	private String getAppropriateNode(
			ClusterCreateNodeInfo clusterCreateNodeInfo) {

		ClusteredNodeData nodeArray[] = clusterCreateNodeInfo
				.getClusterNodeDetails();

		if (nodeArray == null || nodeArray.length == 0) {
			return null;
		}

		for (int i = 0; i < nodeArray.length; i++) {

			ClusteredNodeData nodeData = nodeArray[i];

			// First take a local node which is not of type EJB

			if (!nodeData.getClusterNodeType().equalsIgnoreCase("ejb")
					&& isLocalHost(nodeData.getIpAddress())) {
				return nodeData.getName();
			}

		}

		for (int i = 0; i < nodeArray.length; i++) {

			SASNodeData nodeData = nodeArray[i];

			if (isLocalHost(nodeData.getIpAddress())) {
				return nodeData.getName();
			}
		}

		return nodeArray[0].getName();
	}

	/**
	 * Prefers the first stand-alone source on this machine; failing that, the first source
	 * decides, giving its name if it is stand-alone or getAppropriateNode's choice if it is a
	 * cluster.
	 */
	private String getAppropriateSourceNode(CreateNodeInfo nodeArray[]) {

		if (nodeArray == null || nodeArray.length == 0) {
			Debug
					.debug("SEVERE: The source node array is null or empty ");
			return null;
		}

		// First get a local stand alone node for the
		// Name

		for (int i = 0; i < nodeArray.length; i++) {

			SASCreateNodeInfo nodeData = null;
			
			if (nodeArray[i] instanceof SASCreateNodeInfo) {
			 nodeData = (SASCreateNodeInfo) nodeArray[i];
			 
			}

			if (nodeData != null
					&& isLocalHost(nodeData.getNodeDetails().getIpAddress())) {
				return nodeData.getNodeDetails().getName();
			}

		}

		for (int i = 0; i < nodeArray.length; i++) {

			CreateNodeInfo tempNodeData = nodeArray[i];

			if (tempNodeData instanceof SASCreateNodeInfo) {
				return ((SASCreateNodeInfo) nodeArray[i]).getNodeDetails()
						.getName();
			}
			else if (tempNodeData instanceof ClusterCreateNodeInfo) {
				return getAppropriateNode((ClusterCreateNodeInfo) nodeArray[i]);
			}

		}

		Debug
				.debug("No stand alone node as part of the array of create node info");
		return null;

	}

	/**
	 * Each type equal to "db" gets its table; any exception, including a null type, is printed and
	 * swallowed, and the tables after it are skipped.
	 */
	private void createPersistenceTables(
			ClusterCreateNodeInfo clusterCreateNodeInfo) {
		Properties persistProps = clusterCreateNodeInfo
				.getConfigPersistenceProps();
		String tableName = persistProps.getProperty("tablename");

		DBPersistenceHelper dbPersistHelper = new DBPersistenceHelper(
				tableName, persistProps);
		try {

			if (clusterCreateNodeInfo.getConfigPersistenceType().equals(
					"db")) {
				dbPersistHelper.ensureTableExists();
			}

			if (clusterCreateNodeInfo.getEjbPersistenceType().equals(
					"db")) {
				dbPersistHelper.createSessionPersistTable(clusterCreateNodeInfo
						.getEjbPersistenceProps());
			}

			if (clusterCreateNodeInfo.getWebPersistenceType().equals(
					"db")) {
				dbPersistHelper.createSessionPersistTable(clusterCreateNodeInfo
						.getWebPersistenceProps());
			}

		} catch (Exception e) {
			System.out
					.println("\nError while creating/dropping table."
							+ "Please drop the table if it already exists \n "
							+ "or use a different name for the table.");
			e.printStackTrace();
		}
	}

	/**
	 * Every call sets "persistence-type" and "persistence-prop" and writes the cluster name into
	 * those properties; "ClusterService" adds node and session data, while other services add
	 * their XML element under their own name, if one is found.
	 */
	private void putPersistenceDataInMap(String nodeServiceName, Map runtimeMap,
			ClusterCreateNodeInfo clusterCreateNodeInfo) {
		String persistenceType = clusterCreateNodeInfo
				.getConfigPersistenceType();
		Properties persistenceProp = clusterCreateNodeInfo
				.getConfigPersistenceProps();
		String clusterName = clusterCreateNodeInfo.getClusterName();

		runtimeMap.put("persistence-type", persistenceType);
		persistenceProp.setProperty("cluster-name", clusterName);
		runtimeMap.put("persistence-prop", persistenceProp);

		if (nodeServiceName.equals("ClusterService")) {
			runtimeMap.put("node-property", clusterCreateNodeInfo
					.getClusterNodeDetails());
			runtimeMap.put("EJB-Persistence-Props",
					clusterCreateNodeInfo.getEjbPersistenceProps());

			runtimeMap.put("WEB-Persistence-Props",
					clusterCreateNodeInfo.getWebPersistenceProps());
			return;
		}

		Element configurationElement = getXMLSnippetForService(
				clusterCreateNodeInfo.getConfiguration(), nodeServiceName);

		if (configurationElement != null) {
			runtimeMap.put(nodeServiceName, configurationElement);
		}
	}

	/**
	 * Returns null for absent bytes or a parse error, which leaves the service's key out of the
	 * runtime map.
	 */
	private Element getXMLSnippetForService(byte[] fileBytes, String serviceName) {
		if (fileBytes == null) {
			return null;

		}

		try {
			Document document = XmlDocumentGenerator.getXMLDocument(
					new ByteArrayInputStream(fileBytes), false);

			// Asks XMLUtil for the first "configuration" node whose "service-name" matches the
			// given service.
			return XMLUtil.getFirstNode(document.getDocumentElement(),
					"configuration", "service-name",
					serviceName);
		} catch (SAXException e) {
			Debug.logException("", e);

		} catch (IOException e) {
			Debug.logException("", e);
		}

		return null;

	}

	private CreateNodeInfo[] mergeSouceNodeInfo(CreateNodeInfo nodeInfoArray[],
			CreateNodeInfo mergeNodeInfo) {

		if (nodeInfoArray == null || nodeInfoArray.length == 0) {
			return new CreateNodeInfo[] { mergeNodeInfo };
		}

		// A null mergeNodeInfo is reached only for a non-empty array, which is then returned as it
		// is.
		if (mergeNodeInfo == null) {
			return nodeInfoArray;
		}

		List sourceNodeList = new ArrayList();

		sourceNodeList.addAll(Arrays.asList(nodeInfoArray));

		sourceNodeList.add(mergeNodeInfo);

		Debug.debug("my new list size is " + sourceNodeList);

		return (CreateNodeInfo[]) sourceNodeList
				.toArray(new CreateNodeInfo[0]);

	}

	/*
	 * merge two target info array
	 */

	private CreateNodeInfo mergeTargetNodeInfo(CreateNodeInfo nodeInfo,
			CreateNodeInfo mergeNodeInfo) {

		// When both are present, each must be a ClusterCreateNodeInfo; the node arrays are
		// concatenated into nodeInfo itself, which is changed in place and returned, for example
		// [n1, n2] plus [n3] gives [n1, n2, n3].
		if (nodeInfo == null) {
			return mergeNodeInfo;
		}

		if (mergeNodeInfo == null) {
			return nodeInfo;
		}

		ClusterCreateNodeInfo sourceClusterNode = (ClusterCreateNodeInfo) nodeInfo;
		ClusterCreateNodeInfo mergeClusterNode = (ClusterCreateNodeInfo) mergeNodeInfo;

		ClusteredNodeData sourceNodeData[] = sourceClusterNode
				.getClusterNodeDetails();
		ClusteredNodeData mergeNodeData[] = mergeClusterNode
				.getClusterNodeDetails();

		if (sourceNodeData == null) {
			return mergeNodeInfo;
		}

		if (mergeNodeData == null) {
			return nodeInfo;
		}

		List nodeList = new ArrayList();

		nodeList.addAll(Arrays.asList(sourceNodeData));
		nodeList.addAll(Arrays.asList(mergeNodeData));

		ClusteredNodeData resultClusteredNodeData[] = (ClusteredNodeData[]) nodeList
				.toArray(new ClusteredNodeData[0]);
		sourceClusterNode.setClusterNodeDetails(resultClusteredNodeData);

		return sourceClusterNode;

	}

	/**
	 * Keyed by IP, with one handle per distinct non-local address; local addresses get no entry,
	 * and the first RemoteException aborts with a ConfigException naming that address.
	 */
	private Map getRemoteAdminServices(CreateNodeInfo createNodeInfos[])
			throws ConfigException {

		Map remoteAdminServices = new HashMap();
		String ip = null;
		RemoteAdminService remoteAdminService;

		for (int i = 0; i < createNodeInfos.length; i++) {

			try {

				if (createNodeInfos[i] instanceof SASCreateNodeInfo) {
					ip = ((SASCreateNodeInfo) createNodeInfos[i])
							.getNodeDetails().getIpAddress();

					if (remoteAdminServices.get(ip) == null) {

						// Do this only if it is not a local host
						if (isLocalHost(ip) == false) {
							remoteAdminService = RemoteAdminServiceImpl
									.getRemoteAdmin(ip);
							remoteAdminServices.put(ip, remoteAdminService);
						}
					}
				}

				if (createNodeInfos[i] instanceof ClusterCreateNodeInfo) {

					ClusteredNodeData clusterNodeData[] = ((ClusterCreateNodeInfo) createNodeInfos[i])
							.getClusterNodeDetails();

					for (int j = 0; j < clusterNodeData.length; j++) {

						ip = clusterNodeData[j].getIpAddress();

						if (remoteAdminServices.get(ip) == null) {

							// Do this only if it is not a local host
							if (isLocalHost(ip) == false) {
								remoteAdminService = RemoteAdminServiceImpl
										.getRemoteAdmin(ip);
								remoteAdminServices.put(ip, remoteAdminService);
							}
						}

					}

				}
			} catch (RemoteException e) {
				throw new ConfigException("Could not communicate to the host["
						+ ip + "] Make sure Admin Service is running "
						+ "on that node.");
			}

		}

		return remoteAdminServices;
	}

	private void fillLocalHostAliases() {
		// fill the local host aliases

		myLocalHosts.add(LOCAL_HOST);

		myLocalHosts.add("localhost");

		try {

			String canonical = InetAddress.getLocalHost().toString();

			if (tracer.isLoggable(Level.INFO)) {
				tracer.info("Local host name is :" + canonical);
			}

			// InetAddress.toString yields "name/address", so the text after the last slash is
			// taken as the address and the text before it as the host name.
			String hostAddress = canonical.substring(canonical.lastIndexOf('/') + 1,
					canonical.length());

			myLocalHosts.add(hostAddress);

			String hostName = canonical.substring(0, canonical.lastIndexOf('/'));

			myLocalHosts.add(hostName);

		} catch (UnknownHostException e) {
			Message msg = MsgBuilder.buildMessage("ADM0013");
			logger.logMessage(msg);
			tracer.log(Level.SEVERE, msg.toString(), e);
		}

		tracer.info("All my local host aliases aer:" + myLocalHosts);
	}

	private boolean isLocalHost(String host) {

		// Matching is exact and case-sensitive; a null host matches no alias and is treated as
		// remote.
		if (myLocalHosts.contains(host)) {
			return true;
		}
		return false;

	}

}
