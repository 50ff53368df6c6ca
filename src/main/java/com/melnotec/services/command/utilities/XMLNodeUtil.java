/*
 * Reads a node-operation XML file and an optional configuration file, turns them into the
 * CreateNodeInfo and ConvertNodeInfo objects the command layer consumes, and writes topology XML
 * files describing the resulting nodes. The constructor does all the parsing. It picks cluster or
 * standalone mode from the root's immediate children, reads the auto-deploy application lists from
 * the configuration file, then runs the cluster or standalone populate path. That path fills
 * createInfo, convertInfo, the source-to-target map and, when topology writing is enabled, the
 * clusteredNodes list. Callers then read results through the getters and may call writeTopology,
 * which relies on that state. Static helpers map single node elements to node data and build
 * topology documents, adding login properties taken from a server-config template or built-in
 * defaults.
 */
package com.melnotec.services.command.utilities;

import com.melnotec.services.framework.config.node.ClusterCreateNodeInfo;
import com.melnotec.services.framework.config.node.ClusteredNodeData;
import com.melnotec.services.framework.config.node.ConvertNodeInfo;
import com.melnotec.services.framework.config.node.CreateNodeInfo;
import com.melnotec.services.framework.config.node.SASCreateNodeInfo;
import com.melnotec.services.framework.config.node.SASNodeData;
import com.melnotec.util.common.Debug;
import com.melnotec.util.io.FileUtility;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Instances are filled entirely by the constructor; there are no setters, so each instance
 * describes exactly one operation file.
 */
public class XMLNodeUtil implements CommandLineConstants,TagNames {
	/**
	 * Resolved once at class load; System.getProperty falls back to user.dir only when
	 * install.root is absent, so an empty install.root gives an empty root here and templateDir
	 * becomes the file separator followed by templates.
	 */
	private static String installRoot = System.getProperty("install.root",
	System.getProperty("user.dir"));
		
	/**
	 * Folder where getServerConfig looks for server-config.xml, e.g. an install root of /opt/srv
	 * gives /opt/srv/templates.
	 */
	private static String templateDir =installRoot+File.separator+"templates";
	

	/**
	 * True only when the operation file's root has an immediate cluster child; it decides which
	 * populate path the constructor runs.
	 */
	private boolean isCluster;

	private String configurationFile;
	/**
	 * Names from application elements under auto-deploy-applications; null when no configuration
	 * file is given or it has no such element. Passed into every node info that is built.
	 */
	private  String autoDeployApps[];
	/**
	 * Same as autoDeployApps, but taken from exploded-application elements.
	 */
	private  String[] explodedApps;

	private XmlDocument xmlDoc;
	private Element root;
	private Element configRoot;
	/**
	 * The cluster or standalone element under the root; every node lookup, the cluster name and
	 * the node type attribute are read from it.
	 */
	private Element opElement;
	private Map sourceToTarget=new HashMap();
	
	/**
	 * Set only on the cluster path and only when the matching persistence element exists;
	 * otherwise null is passed on. The type defaults to file when the attribute is missing.
	 */
	private String configPersistenceype;
	private Properties configPersistenceProps;
	
	/**
	 * Defaults to in-memory when the element has no type attribute; null when the element itself
	 * is missing.
	 */
	private String ejbPersistenceType;
	private Properties ejbPersistenceProps;

	private String webPersistenceType;
	private Properties webPersistenceProps;

	/**
	 * When false, clusteredNodes stays empty, so a cluster topology document would contain no node
	 * elements.
	 */
	private boolean writeTopology;

	/**
	 * ClusteredNodeData collected from convert nodes first, then from create nodes, for
	 * buildXMLDocumentForCluster.
	 */
	private List clusteredNodes=new ArrayList();
	private String workingDirPath;
	
	/**
	 * Null when the cluster file has no create-nodes section, and on the standalone path when
	 * convert-nodes is used instead of create-nodes.
	 */
	private CreateNodeInfo createInfo;
	/**
	 * Always set on the cluster path, even with no convert nodes; on the standalone path it is set
	 * only when convert-nodes holds a node and create-nodes is absent.
	 */
	private ConvertNodeInfo convertInfo;

	//Upload Config Node
	private String uploadConfigNode;
	/**
	 * Taken from the name attribute of the cluster element; never set on the standalone path.
	 */
	private String clusterName;

	/**
	 * The working directory is the folder of xmlFileLocation: for "/opt/x/op.xml" it is "/opt/x",
	 * and for a bare file name it is the current directory.
	 */
	public XMLNodeUtil(String xmlFileLocation, String configurationFile, boolean writeTopology) throws IOException, SAXException {

		this.configurationFile = configurationFile;
		this.writeTopology = writeTopology;
		this.workingDirPath=new File(xmlFileLocation).getAbsoluteFile().getParent();
		// Declared outside the try so the finally block can close both; closing a stream that was
		// never opened throws, which the empty catch absorbs.
		InputStream inFile=null, configFile=null;
		try {
			inFile = new FileInputStream(new File(xmlFileLocation));
			xmlDoc = J2eeXMLDocumentGenerator.getXMLDocument(inFile, false);
	
			root = xmlDoc.getDocumentElement();
			Debug.debug(" DOC ELE "+xmlDoc.getDocumentElement());
			
			// Only an immediate child counts; if there is no cluster element directly under the
			// root, the standalone element is tried next.
			opElement = XMLUtil.getImmediateChild(root, "cluster");
			Debug.debug(" OP Element ########  "+opElement);
			if (opElement == null) {
				opElement = XMLUtil.getImmediateChild(root, "standalone");
			} else {
				this.isCluster = true;
			}
			// Closed as soon as parsing finishes; the finally block closes it again, and any
			// exception from that second close is ignored.
			try{inFile.close();}catch (Exception e){}
	
			// The configuration file is read before populating because the populate methods pass
			// autoDeployApps and explodedApps into every node info they create.
			if (configurationFile != null && !configurationFile.equals("")) {
				configFile = new FileInputStream(new File(configurationFile));
				configRoot =J2eeXMLDocumentGenerator.getXMLDocument(configFile, false).getDocumentElement();
	
				// Both lists come from the first auto-deploy-applications element found under the
				// configuration root.
				autoDeployApps = getAuoStartApps(XMLUtil.getFirstNodeUnder(configRoot, "auto-deploy-applications"));
				explodedApps=getExplodedApps(XMLUtil.getFirstNodeUnder(configRoot, "auto-deploy-applications"));
				if (autoDeployApps != null)
					Debug.debug("AutoStart Apps " + Arrays.asList(autoDeployApps));
			}
	
			if (isCluster) {
				Debug.debug("Populating For Cluster");
				populateClusterNodeInfo();
	
			} else {
				Debug.debug("Populating For StandAlone");
				populateSASNodeInfo();
			}
		} catch (IOException ie) {
			throw ie;
		} catch (SAXParseException e) {
			// Logs the parse position, then rethrows the same exception. This catch must come
			// before the SAXException catch because SAXParseException is its subclass.
			StringBuffer errStrBuf = new StringBuffer();
			errStrBuf.append(" Error parsing XML file ");
			errStrBuf.append("at Column :" + e.getColumnNumber());
			errStrBuf.append("at Line :" + e.getLineNumber());
			errStrBuf.append("Error :" + e.getMessage());
			Debug.log("Error Parsing XML" + errStrBuf);
			throw e;
		} catch (SAXException se) {
			throw se;
		} finally{
			try{inFile.close();}catch (Exception e){}
			try{configFile.close();}catch (Exception e){}
		}
	}

	/**
	 * @return Returns the createNodeInfo.
	 */
	public CreateNodeInfo getCreateNodeInfo() {
		return this.createInfo;
	}

	/**
	 * @return Returns the convertNodeInfo.
	 */
	public ConvertNodeInfo getconvertNodeInfo() {
		return this.convertInfo;
	}
	
	public boolean isCluster(){
		return isCluster;
	}
	
	private void populateClusterNodeInfo(){
		// Each persistence element is looked up anywhere under the document root, not only under
		// the cluster element. These fields must be set before the two set methods run, since both
		// pass them into ClusterCreateNodeInfo constructors.
		if(XMLUtil.getFirstNodeUnder(root, "configuration-persistence")!=null){
			configPersistenceype=XMLUtil.getAttributesForNode(XMLUtil.getFirstNodeUnder(root,"configuration-persistence")).getProperty("type","file");
			configPersistenceProps=getPersistenceProperties(XMLUtil.getFirstNodeUnder(root,"configuration-persistence"));
			Debug.debug("Config Persistence Type :"+configPersistenceype+"- Config Persistence Properties "+configPersistenceProps.toString());
		}
		
		
		if(XMLUtil.getFirstNodeUnder(root, "ejb-cluster-persistence")!=null){
			ejbPersistenceType=XMLUtil.getAttributesForNode(XMLUtil.getFirstNodeUnder(root,"ejb-cluster-persistence")).getProperty("type","in-memory");
			ejbPersistenceProps=getPersistenceProperties(XMLUtil.getFirstNodeUnder(root, "ejb-cluster-persistence"));
			Debug.debug("EJB Persistence Type :"+ejbPersistenceType+"- EJB Persistence Properties "+ejbPersistenceProps.toString());
		}
		
		if(XMLUtil.getFirstNodeUnder(root, "web-cluster-persistence")!=null){
			webPersistenceType=XMLUtil.getAttributesForNode(XMLUtil.getFirstNodeUnder(root,"web-cluster-persistence")).getProperty("type","in-memory");
			webPersistenceProps=getPersistenceProperties(XMLUtil.getFirstNodeUnder(root,"web-cluster-persistence"));
			Debug.debug("Web Persistence Properties "+webPersistenceProps.toString());
		}
		// Text of the upload-config-source-node child of the cluster element; it is passed to both
		// cluster node infos.
		uploadConfigNode=XMLUtil.getTextFor(opElement,"upload-config-source-node");
		Debug.debug("Upload Config Node in XML Node UTIL ["+uploadConfigNode+"]");

		// Convert nodes are processed first, so their entries enter sourceToTarget and
		// clusteredNodes before those of create nodes.
		setConvertNodeInfo();
		setCreateNodeInfo();
	}
	

	/**
	 * Builds convertInfo for the cluster. Each convert node yields a SASCreateNodeInfo for its
	 * source server and a ClusteredNodeData for its place in the cluster, and all targets are
	 * wrapped in one ClusterCreateNodeInfo.
	 */
	private void setConvertNodeInfo() {
		List createNodeInfoList=new ArrayList();
		List clusterNodeInfoList=new ArrayList();

		Element convertNodesElement = XMLUtil.getFirstNodeUnder(opElement, "convert-nodes");
		// A missing convert-nodes section is replaced by a new empty element, so the loop does
		// nothing and convertInfo is still built with empty arrays.
		if (convertNodesElement == null) {
			convertNodesElement=new XMLUtil(xmlDoc).createNode("convert-nodes");
		}
		
		Vector convertNodes = XMLUtil.getVectorOfNodesUnder(convertNodesElement, "node");
		for (Iterator iter = convertNodes.iterator(); iter.hasNext();) {
			Element serverNodeElement = (Element) iter.next();

			SASNodeData nodeDetails= getSourceSASNodeData(serverNodeElement);
			// getConfiguration reads the configuration file again on every call, so here it is
			// read once per convert node.
			createNodeInfoList.add(new SASCreateNodeInfo(nodeDetails, getConfiguration(),autoDeployApps,explodedApps));

			ClusteredNodeData clusterNodeData=getTargetClusterNodeData(serverNodeElement);
			clusterNodeInfoList.add(clusterNodeData);
			// Keyed by the source node's IP and name, so a later convert node with the same source
			// replaces the earlier entry.
			sourceToTarget.put(nodeDetails.getIpAddress()+nodeDetails.getName(),clusterNodeData);
		}

		CreateNodeInfo[] createNodeArray = (CreateNodeInfo[]) createNodeInfoList
				.toArray(new CreateNodeInfo[0]);
		ClusteredNodeData[] clusteredNodeDataArray = (ClusteredNodeData[]) clusterNodeInfoList
				.toArray(new ClusteredNodeData[0]);
		
		if (this.writeTopology){
			clusteredNodes.addAll(clusterNodeInfoList);
		}
		// Cluster name comes from the cluster element's name attribute; setCreateNodeInfo reads
		// the same attribute again.
		this.clusterName=XMLUtil.getAttributesForNode(opElement).getProperty("name");
		Debug.debug("Cluster Name "+clusterName);
		ClusterCreateNodeInfo clusterInfo = new ClusterCreateNodeInfo(clusterName,
				clusteredNodeDataArray, getConfiguration(),this.autoDeployApps,this.explodedApps,configPersistenceype,
				configPersistenceProps,ejbPersistenceType,ejbPersistenceProps,webPersistenceType,
				webPersistenceProps,this.uploadConfigNode);
		convertInfo = new ConvertNodeInfo(createNodeArray, clusterInfo);
		// The map is handed over after the convert loop and before setCreateNodeInfo adds
		// create-node entries to the same map object.
		clusterInfo.setSourceTargetMap(this.sourceToTarget);
	}

	/**
	 * Builds createInfo as one ClusterCreateNodeInfo holding every node under create-nodes; with
	 * no create-nodes section it returns early and createInfo stays null.
	 */
	private void setCreateNodeInfo() {
		List clusterNodeInfoList=new ArrayList();

		Element serverNodesElement = XMLUtil.getFirstNodeUnder(opElement, "create-nodes");
		if (serverNodesElement == null) {
			return;
		}
		Vector serverNodes = XMLUtil.getVectorOfNodesUnder(serverNodesElement, "node");

		for (Iterator iter = serverNodes.iterator(); iter.hasNext();) {
			Element nodeElement = (Element) iter.next();

			ClusteredNodeData clusterNodeData = getClusteredNodeData(nodeElement);
			clusterNodeInfoList.add(clusterNodeData);
			// Create nodes are keyed by their own IP and name, so a create node matching a convert
			// node's source key replaces that convert target.
			this.sourceToTarget.put(clusterNodeData.getIpAddress()+clusterNodeData.getName(),clusterNodeData);
			
				Debug.debug(" Put IN MAP "+clusterNodeData.getIpAddress()+" Name "+clusterNodeData.getName());
			

		}
		this.clusterName=XMLUtil.getAttributesForNode(opElement).getProperty("name");
		Debug.debug("Cluster Name "+clusterName);
		ClusteredNodeData[] clusterArray = (ClusteredNodeData[]) clusterNodeInfoList
				.toArray(new ClusteredNodeData[0]);
		
		if(this.writeTopology){
			Debug.debug("Writing Topology Convert Data Cluster NOde List "+clusterNodeInfoList);
			clusteredNodes.addAll(clusterNodeInfoList);
		}

		// Uses the same persistence settings, applications and upload node as the convert path's
		// cluster info, and the same sourceToTarget map object, which by now holds entries from
		// both paths.
		this.createInfo = new ClusterCreateNodeInfo(clusterName, clusterArray,
				getConfiguration(),this.autoDeployApps,this.explodedApps,configPersistenceype,
				configPersistenceProps,ejbPersistenceType,ejbPersistenceProps,webPersistenceType,
				webPersistenceProps,this.uploadConfigNode);
		((ClusterCreateNodeInfo)createInfo).setSourceTargetMap(this.sourceToTarget);
	}

	/**
	 * Standalone path: a create-nodes section takes precedence over convert-nodes. The node type
	 * is the standalone element's type attribute, defaulting to J2EE.
	 */
	private void populateSASNodeInfo() {
		
		String nodeType = XMLUtil.getAttributesForNode(opElement).getProperty("type",
				"J2EE");
		
		Element createNodeElement = XMLUtil.getFirstNodeUnder(opElement, "create-nodes");
		if (createNodeElement != null) {
			// Only the first node element is used; any further node elements in create-nodes are
			// ignored.
			Element nodeElement = XMLUtil.getFirstNodeUnder(createNodeElement, "node");
			
			
			SASNodeData nodeData = getSASNodeData(nodeType, nodeElement);
			this.createInfo = new SASCreateNodeInfo(nodeData, getConfiguration(),this.autoDeployApps,this.explodedApps);
		} else {
			// Reached only without create-nodes, so on this path createInfo stays null.
			setSASConvertNodeInfo();
		}
	}

	

	/**
	 * Builds convertInfo for a standalone conversion from the first node under convert-nodes.
	 * Source server info goes into a one-element array, and the target is a SASCreateNodeInfo
	 * built from the same node element. Returns with convertInfo null when there is no
	 * convert-nodes section or it has no node.
	 */
	private void setSASConvertNodeInfo() {
		List createNodeInfoList=new ArrayList();

		Element convertNodesElement = XMLUtil.getFirstNodeUnder(opElement, "convert-nodes");
		if (convertNodesElement == null) {
			return;
		}
		Element nodeElement = XMLUtil.getFirstNodeUnder(convertNodesElement, "node");
		if (nodeElement == null) {
			return;
		}
		
		SASNodeData nodeDetails= getSourceSASNodeData(nodeElement);
		createNodeInfoList.add(new SASCreateNodeInfo(nodeDetails, getConfiguration(),this.autoDeployApps,this.explodedApps));

		String nodeType = XMLUtil.getAttributesForNode(opElement).getProperty("type",
				"J2EE");
		// The target's name and ports come from the node element's attributes, but its IP comes
		// from the source-node child, so source and target share one IP.
		SASNodeData nodeData = getTargetSASNodeData(nodeElement, nodeType);
		SASCreateNodeInfo targetNodeInfo=new SASCreateNodeInfo(nodeData, getConfiguration(),this.autoDeployApps,this.explodedApps);

		CreateNodeInfo[] createNodeArray = (CreateNodeInfo[]) createNodeInfoList
				.toArray(new CreateNodeInfo[0]);
				
		this.convertInfo = new ConvertNodeInfo(createNodeArray, targetNodeInfo);
	}

	/**
	 * Uses only the name and ip attributes of the first source-node child; node type and both
	 * ports are set to empty strings.
	 */
	public static SASNodeData getSourceSASNodeData(Element serverNodeElement) {
		Element serverSourceNodeElement = XMLUtil.getFirstNodeUnder(serverNodeElement,"source-node");
		Properties nodeProps = XMLUtil.getAttributesForNode(serverSourceNodeElement);
		String name = nodeProps.getProperty("name");
		String ipAddress = nodeProps.getProperty("ip");
		return new SASNodeData(name,"",ipAddress,"","");
	}
	
	
	/**
	 * populates the target information for the convert node
	 */
	public static ClusteredNodeData getTargetClusterNodeData(Element serverNodeElement){
		// Name, type and ports come from the node element's own attributes, and the IP from its
		// source-node child. A missing type attribute leaves type null, since no default is given
		// here, unlike getClusteredNodeData.
		Properties nodeAttrs=XMLUtil.getAttributesForNode(serverNodeElement);
		Debug.debug(" NODE ELEMENT  "+serverNodeElement);
		Element targetElement=XMLUtil.getFirstNodeUnder(serverNodeElement, "source-node");
		Properties targetAttr=XMLUtil.getAttributesForNode(targetElement);
		String name=nodeAttrs.getProperty("name");
		String ipAddr=targetAttr.getProperty("ip");
		String type=nodeAttrs.getProperty("type");
		String namingPort=nodeAttrs.getProperty("naming-port");
		String httpPort=nodeAttrs.getProperty("http-port");
		ClusteredNodeData target=new ClusteredNodeData(name,ipAddr,namingPort,httpPort,type,null);
		
		return target;
	}
	
	public static SASNodeData getTargetSASNodeData(Element serverNodeElement,String nodeType){
		Properties nodeAttrs=XMLUtil.getAttributesForNode(serverNodeElement);
		Debug.debug(" NODE ELEMENT  "+serverNodeElement);
		Properties targetAttr=XMLUtil.getAttributesForNode(XMLUtil.getFirstNodeUnder(serverNodeElement, "source-node"));
		String name=nodeAttrs.getProperty("name");
		String ipAddr=targetAttr.getProperty("ip");
		
		String namingPort=nodeAttrs.getProperty("naming-port");
		String httpPort=nodeAttrs.getProperty("http-port");
		SASNodeData target=new SASNodeData(name,nodeType,ipAddr ,namingPort,httpPort);
		
		return target;
		
	}
	
	
	
	/**
	 * Reads the create-node layout: name and type are attributes, with type defaulting to both,
	 * while ip, naming-port and http-port come from child element text rather than attributes.
	 */
	public static ClusteredNodeData getClusteredNodeData(Element serverNodeElement){
		Properties nodeAttrs=XMLUtil.getAttributesForNode(serverNodeElement);
		String name=nodeAttrs.getProperty("name");
		String type=nodeAttrs.getProperty("type","both");
		String ipAddr=XMLUtil.getTextFor(serverNodeElement,"ip");
		String namingPort=XMLUtil.getTextFor(serverNodeElement,"naming-port");
		String httpPort=XMLUtil.getTextFor(serverNodeElement,"http-port");
		ClusteredNodeData target=new ClusteredNodeData(name,ipAddr,namingPort,httpPort,type,null);
		return target;
	}

	/**
	 * Same layout as getClusteredNodeData, except that the node type is supplied by the caller
	 * instead of read from the element.
	 */
	public static SASNodeData getSASNodeData(String nodeType, Element serverNodeElement) {
		Properties nodeProps = XMLUtil.getAttributesForNode(serverNodeElement);
		String name = nodeProps.getProperty("name");
		String ipAddress = XMLUtil.getTextFor(serverNodeElement, "ip");
		String namingPort= XMLUtil.getTextFor(serverNodeElement, "naming-port");
		String httpPort = XMLUtil.getTextFor(serverNodeElement, "http-port");
		return new SASNodeData(name, nodeType, ipAddress,namingPort,httpPort);
	}

	/**
	 * Returns null when there is no command-line-params child; otherwise returns the attributes of
	 * all property elements under it, which are collected twice, once for the log.
	 */
	public static Properties getCommandLineParams(Element convertNodeElement) {
		Element convertNodeParamsElement = XMLUtil.getFirstNodeUnder(convertNodeElement,
				"command-line-params");
		if (convertNodeParamsElement == null)
			return null;
		Debug.debug("Properties read from XML for node" + XMLUtil.getAttributesForAllNodesUnder(convertNodeParamsElement,
				"property"));
		return XMLUtil.getAttributesForAllNodesUnder(convertNodeParamsElement, "property");
	}
	
	/**
	 * Called only for the three persistence elements on the cluster path.
	 */
	public Properties getPersistenceProperties(Element persistenceElement){
		return XMLUtil.getAttributesForAllNodesUnder(persistenceElement,"property");
	}

	/**
	 * Returns null for a missing element, and otherwise one entry per application element in
	 * document order.
	 */
	public String[] getAuoStartApps(Element autoDeployElement) {
		if (autoDeployElement == null)
			return null;
		List autoAppList = new ArrayList();
		List ele = XMLUtil.getVectorOfNodesUnder(autoDeployElement, "application");
		Debug.debug("Auto APPS ELEMENTS ####  "+ele);
		for (Iterator iter = ele.iterator(); iter.hasNext();) {
			String elementValue = "";
			Element element = (Element) iter.next();
			// Text is cut from the element's string form. For <application>app1</application> the
			// first > is at 12 and the next < is at 17 (16 in the substring shifted by one, hence
			// the +1), giving substring(13,17), which is app1.
			String elementStr = element.toString();
			int currIndex = elementStr.indexOf(">");
			int lastIndex = elementStr.substring(1, elementStr.length()).indexOf("<");
			if (lastIndex != -1) {
				elementValue = elementStr.substring(currIndex + 1, lastIndex + 1);
			}
			autoAppList.add(elementValue);
		}
		Debug.debug("AutoSTart APPS #  "+autoAppList);
		return (String[]) autoAppList.toArray(new String[0]);
	}
	
	/**
	 * Same extraction as getAuoStartApps, applied to exploded-application elements.
	 */
	public String[] getExplodedApps(Element autoDeployElement) {
		if (autoDeployElement == null)
			return null;
		List explodedAppList = new ArrayList();
		List ele = XMLUtil.getVectorOfNodesUnder(autoDeployElement, "exploded-application");
		Debug.debug("Auto APPS ELEMENTS ####  "+ele);
		for (Iterator iter = ele.iterator(); iter.hasNext();) {
			String elementValue = "";
			Element element = (Element) iter.next();
			String elementStr = element.toString();
			int currIndex = elementStr.indexOf(">");
			// For a string form with no later <, such as <exploded-application/>, lastIndex is -1
			// and the entry stays an empty string.
			int lastIndex = elementStr.substring(1, elementStr.length()).indexOf("<");
			if (lastIndex != -1) {
				elementValue = elementStr.substring(currIndex + 1, lastIndex + 1);
			}
			explodedAppList.add(elementValue);
		}
		Debug.debug("exploded  APPS #  "+explodedAppList);
		return (String[]) explodedAppList.toArray(new String[0]);
	}


	/**
	 * Returns the whole configuration file as bytes, read again on every call, or null when no
	 * configuration file was given.
	 */
	public byte[] getConfiguration() {
		byte[] config = null;
		if(this.configurationFile!=null && !this.configurationFile.equals("")){
			config=FileUtility.getBytesFromFile(this.configurationFile);
		}
		Debug.debug("configuration is "+config);
		return config;
	}
	
	/**
	 * Parallel arrays describe the nodes: index i of each array belongs to the same node. For a
	 * cluster every index of name is written, so the other arrays must be at least as long; for a
	 * standalone node only index 0 is used.
	 */
	public static void writeTopology(boolean clusterOP, String clusterName, String[] name, String[] type, String[] ip, String[] namingPort, String[] httpPort) throws IOException, SAXException {
		// Unlike templateDir, an empty install.root counts as unset here and falls back to
		// user.dir; if both are empty, nothing is written.
		String install_root=System.getProperty("install.root");
		if(install_root==null||install_root.equals(""))
			install_root=System.getProperty("user.dir");
		if(install_root==null||install_root.equals("")){
			System.out.println("could not write topology file.");
			return;
		}
		String fileName=install_root;
		String topologyFileName=null;
		// Cluster c1 gives <root>/c1-topology.xml; standalone node n1 of type J2EE gives
		// <root>/n1-J2EE-topology.xml.
		if(clusterOP){
			topologyFileName=fileName+File.separator+clusterName+"-"+"topology.xml";
		}else{
			topologyFileName=fileName+File.separator+name[0]+"-"+type[0]+"-"+"topology.xml";
		}
		File topologyFile=new File(topologyFileName);
		// An existing file with the same name is reused rather than causing a failure.
		if(!topologyFile.exists())
			topologyFile.createNewFile();
		
		XmlDocument doc=null;
		
		if(clusterOP)
			doc=buildXMLDocumentForCluster(type,clusterName,name, ip, namingPort, httpPort);
		else
			doc=buildXMLDocumentForSAS(name[0], type[0], ip[0], namingPort[0], httpPort[0]);
		XMLUtil.writeDocumentToFile(doc,topologyFile);
		System.out.println("Writing topology file at ["+topologyFile.getAbsolutePath()+"]");
		Debug.debug("Writing Topology to FILE "+topologyFileName);
	}
	
	
	/**
	 * Writes into the directory of the operation file instead of the install root. With clusterOP
	 * true it writes every node in clusteredNodes under clusterName; otherwise it uses
	 * createInfo's node details, which exist only after the standalone create path has run.
	 */
	public void writeTopology(boolean clusterOP) throws IOException, SAXException {
		SASNodeData sasNodeData=null;
		if(createInfo instanceof SASCreateNodeInfo){
			if(!clusterOP){
				sasNodeData=((SASCreateNodeInfo)createInfo).getNodeDetails();
			}
		}
		XmlDocument doc=null;
		
		String fileName=workingDirPath;
		String topologyFileName=null;
		if(clusterOP){
			topologyFileName=fileName+File.separator+this.clusterName+"-"+"topology.xml";
		}else{
			topologyFileName=fileName+File.separator+sasNodeData.getName()+"-"+sasNodeData.getNodeType()+"-"+"topology.xml";
		}
		File topologyFile=new File(topologyFileName);
		if(!topologyFile.exists())
			topologyFile.createNewFile();
		
		if(clusterOP){
			doc=buildXMLDocumentForCluster();
		}else if(createInfo instanceof SASCreateNodeInfo){
			doc=buildXMLDocumentForSAS(sasNodeData.getName(), sasNodeData.getNodeType(), sasNodeData.getIpAddress(), sasNodeData.getNamingPort(), sasNodeData.getHttpPort());
		}
		
		XMLUtil.writeDocumentToFile(doc,topologyFile);
		Debug.debug("Writing Topology to FILE "+topologyFileName);
	}


	/**
	 * Flattens clusteredNodes into parallel arrays, one index per node in collection order, for
	 * the static builder.
	 */
	private XmlDocument buildXMLDocumentForCluster() throws IOException, SAXException, MalformedURLException {
		ClusteredNodeData[] nodesData=(ClusteredNodeData[])clusteredNodes.toArray(new ClusteredNodeData[0]);
		String type[]=new String[nodesData.length];
		String name[]=new String[nodesData.length];
		String ip[]=new String[nodesData.length];
		String namingPort[]=new String[nodesData.length];
		String httpPort[]=new String[nodesData.length];
		
		for(int i=0;i<nodesData.length;i++){
			type[i]=nodesData[i].getNodeType();
			name[i]=nodesData[i].getName();
			ip[i]=nodesData[i].getIpAddress();
			namingPort[i]=nodesData[i].getNamingPort();
			httpPort[i]=nodesData[i].getHttpPort();
		}
		return buildXMLDocumentForCluster(type,clusterName,name,ip,namingPort,httpPort);	
	}

	/**
	 * Produces topology/cluster/node elements. Each node gets name and type attributes and the
	 * children ip, naming-port, http-port and command-line-params, in the order set by the
	 * appendChild calls rather than by creation order.
	 */
	private static XmlDocument buildXMLDocumentForCluster(String[] type, String clusterName,String[] name, String[] ip, String[] namingPort, String[] httpPort) throws IOException, SAXException, MalformedURLException {
		
		XmlDocument doc=new XmlDocument();
		Element rootNode = (new XMLUtil(doc)).createNode("topology");
		doc.appendChild(rootNode);
		Element clusterElement=XMLUtil.createNode(rootNode,"cluster");
		clusterElement.setAttribute("name",clusterName);
		rootNode.appendChild(clusterElement);
		Element serverElement = null;
		for(int i=0;i<name.length;i++){
			serverElement=XMLUtil.createNode(clusterElement,"node");
			serverElement.setAttribute("name",name[i]);
			serverElement.setAttribute("type",type[i]);
			Element cmdLineEle=XMLUtil.createNode(serverElement,"command-line-params");
			
			// Login information is looked up again for every node, so server-config.xml is parsed
			// once per node.
			Properties cmdLineProps=getLoginInformation();
			addLoginProperties(cmdLineEle,cmdLineProps);
			Element ipEle=XMLUtil.createTextNode(serverElement,"ip",ip[i]);
			Element namingPortEle=XMLUtil.createTextNode(serverElement,"naming-port",namingPort[i]);
			Element httpPortEle=XMLUtil.createTextNode(serverElement,"http-port",httpPort[i]);
			serverElement.appendChild(ipEle);
			serverElement.appendChild(namingPortEle);
			serverElement.appendChild(httpPortEle);
			serverElement.appendChild(cmdLineEle);
			clusterElement.appendChild(serverElement);
		}
		
		return doc;
	}
	
	/**
	 * Same node layout as the cluster builder, for exactly one node, placed under a standalone
	 * element that has no name attribute.
	 */
	private static XmlDocument buildXMLDocumentForSAS(String name, String type, String ip, String namingPort, String httpPort) throws IOException, SAXException, MalformedURLException {
		
		XmlDocument doc=new XmlDocument();
		Element rootNode = (new XMLUtil(doc)).createNode("topology");
		doc.appendChild(rootNode);
		Element clusterElement=XMLUtil.createNode(rootNode,"standalone");
		rootNode.appendChild(clusterElement);
		Element serverElement = null;
			serverElement=XMLUtil.createNode(clusterElement,"node");
			serverElement.setAttribute("name",name);
			serverElement.setAttribute("type",type);
			Element cmdLineEle=XMLUtil.createNode(serverElement,"command-line-params");
			
			Properties cmdLineProps=getLoginInformation();
			addLoginProperties(cmdLineEle,cmdLineProps);
			Element ipEle=XMLUtil.createTextNode(serverElement,"ip",ip);
			Element namingPortEle=XMLUtil.createTextNode(serverElement,"naming-port",namingPort);
			Element httpPortEle=XMLUtil.createTextNode(serverElement,"http-port",httpPort);
			serverElement.appendChild(ipEle);
			serverElement.appendChild(namingPortEle);
			serverElement.appendChild(httpPortEle);
			serverElement.appendChild(cmdLineEle);
			clusterElement.appendChild(serverElement);
		
		return doc;
	}
	
	/**
	 * A missing template, a read failure or a parse failure is logged at debug level and replaced
	 * by the built-in defaults, so these cases do not stop topology writing.
	 */
	private static Properties getLoginInformation(){
		try{
			XmlDocument serverConfig=getServerConfig();
			return getServerLoginProperties(serverConfig);
		}catch(SAXException se){
			Debug.debug(se);
		}catch(FileNotFoundException fie){
			Debug.debug(fie);
		}catch(IOException ie){
			Debug.debug(ie);
		}
		return getDefaultLoginInformation();
	}
	
	/**
	 * Gets the server login properties
	 */
	private static Properties getServerLoginProperties(XmlDocument serverConfig){
		// A missing default-login-info element gives all defaults. Otherwise each missing
		// attribute falls back to its own default, e.g. with only realm set, the default user and
		// password are kept. The username attribute is stored under the key user.
		Element rootEle=serverConfig.getDocumentElement();
		Element loginInfoEle=XMLUtil.getFirstNodeUnder(rootEle,"default-login-info");
		if(loginInfoEle==null)
			return getDefaultLoginInformation();
		Properties tmpLoginInfo=XMLUtil.getAttributesForNode(loginInfoEle);
		Properties loginInfo=new Properties();
		Properties defaults=getDefaultLoginInformation();
		loginInfo.setProperty("user",tmpLoginInfo.getProperty("username",defaults.getProperty("user")));
		loginInfo.setProperty("password",tmpLoginInfo.getProperty("password",defaults.getProperty("password")));
		loginInfo.setProperty("realm",tmpLoginInfo.getProperty("realm",defaults.getProperty("realm")));
		return loginInfo;
	}
	
	/**
	 * Get Default Login information 
	 */
	private static Properties getDefaultLoginInformation(){
		// A new Properties object is built on each call, so changes made by a caller do not affect
		// later calls.
		Properties loginInfo=new Properties();
		loginInfo.setProperty("user","root");
		loginInfo.setProperty("password","changeme");
		loginInfo.setProperty("realm","system");
		return loginInfo;
	}
	
	private static XmlDocument getServerConfig() throws FileNotFoundException, IOException,SAXException {
		// Throws FileNotFoundException before opening when the template is missing, which
		// getLoginInformation turns into defaults. The stream is closed whether or not parsing
		// succeeds.
		File configFile=new File(templateDir+File.separator+"server-config.xml");
		if(!configFile.exists())
			throw new FileNotFoundException("Could not find file["+templateDir+File.separator+"server-config.xml"+"]");
		InputStream is=new FileInputStream(configFile);
		try{
			XmlDocument document= J2eeXMLDocumentGenerator.getXMLDocument(is,false);
			return document;
		}finally{
			try{is.close();}catch (Exception e){}
		}
	}
	
	/**
	 * Adds user, password and realm as property elements under the given element
	 */
	private static void addLoginProperties(Element cmdLineEle, Properties loginProps){
		// The three property elements are appended in the order user, password, realm.
		String user=loginProps.getProperty("user");
		String password=loginProps.getProperty("password");
		String realm=loginProps.getProperty("realm");
		Element userEle=XMLUtil.createNode(cmdLineEle,"property");
		userEle.setAttribute("name","user");
		userEle.setAttribute("value",user);
		cmdLineEle.appendChild(userEle);
		Element passwordEle=XMLUtil.createNode(cmdLineEle,"property");
		passwordEle.setAttribute("name","password");
		passwordEle.setAttribute("value",password);
		cmdLineEle.appendChild(passwordEle);
		Element realmEle=XMLUtil.createNode(cmdLineEle,"property");
		realmEle.setAttribute("name","realm");
		realmEle.setAttribute("value",realm);
		cmdLineEle.appendChild(realmEle);
	}
}
