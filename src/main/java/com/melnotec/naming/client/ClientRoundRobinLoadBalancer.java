/*
 * Keeps one shared load balancer per set of provider addresses and hands out naming-server
 * addresses in round-robin order. getLoadBalancer resolves the provider URL to ip:port keys. It
 * reuses a balancer already registered under any key, or one found through a live node's alive
 * list, or else builds a new one. The constructor reads the node type and distribution mode, fills
 * the server list from a DNS name or the provider URL, and asks the cluster service for alive
 * nodes. getNextServer rotates the alive list, drops a failed server and refreshes from the
 * cluster service when the list runs dry. The static maps are shared by every balancer in the VM.
 */
package com.melnotec.naming.client;

import com.melnotec.services.cluster.spi.ClusterRemoteInterface;
import com.melnotec.services.cluster.spi.NodeData;
import com.melnotec.util.messages.PLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * This class maintains the list of available servers, which will be looked up
 * from the DNS entry of the servers or from the provider URL passed in the
 * context properties.
 */
public class ClientRoundRobinLoadBalancer {

	/**
	 * Registry from resolved ip:port to the balancer serving it. Several keys can map to one
	 * balancer, so provider URLs that name overlapping servers share one rotation.
	 */
	private static Map mapLoadBalancers = Collections.synchronizedMap(new HashMap());

	private static String localHostActualAddress = null;

	/**
	 * Cache from host name to resolved address, filled by getActualIP. An entry is only added when
	 * missing and is never replaced.
	 */
	private static Map nameVsIPAddress = Collections.synchronizedMap(new HashMap());

	/* The list of available servers */
	private LinkedList ejbNodeList = new LinkedList();
	
	/* The properties passed to the context factory */
	private Hashtable props;

	/* The static list of servers specified via jndi.properties or provider url */
	private String[] servers = null;

	/* The DNS of the servers passed via jndi.properties or provider url */
	private String DNS;

	/* The ClusterRemoteInterface used to fetch the list of alive nodes */
	private ClusterRemoteInterface cs;
	
	/* Used for determining if Round Robin load distribution is set or not */
	private boolean distributeLoad = true;

	/**
	 * Port appended to each DNS-resolved address when com.melnotec.dns carries no port.
	 */
	private String dnsport = "9191";
	
	private static PLogger logger = PLogger.getLogger(ClientRoundRobinLoadBalancer.class.getName());

	/**
	 * Address prefix that getNextServer drops from the rotation while distributing; set once in
	 * the static block.
	 */
	private static String excludeIp = "";

	/**
	 * With PER_VM the constructor turns round robin off, so getNextServer keeps returning the head
	 * of the list.
	 */
	public static final String PER_VM = "VM";

	public static final String PER_IC = "IC";

	public static final String PER_LOOKUP = "LOOKUP";

	/**
	 * Synchronized on the class, so two callers with the same URL cannot register separate
	 * balancers.
	 */
	public static synchronized ClientRoundRobinLoadBalancer getLoadBalancer(Hashtable props) throws NamingException {

		String url = (String)props.get(Context.PROVIDER_URL);
		ClientRoundRobinLoadBalancer lb = getLBforURL(url == null ? "" : url.trim(),props);

		// if clusterNodeType == "jms-cluster", distribution type will be set from props only if it is not passed via JMS URL
		if(lb.getClusterNodeType() != null && lb.getClusterNodeType().equals("jms-cluster")){

			String point = ((String)props.get("com.melnotec.naming.distributeload"));
			//check if JNDI Env contains IC property and then set
			if(point != null && point.equalsIgnoreCase(PER_IC) && lb.getDistributionType() != null && !lb.getDistributionType().equalsIgnoreCase(PER_IC)){
				lb.setDistributionType(PER_IC);
				lb.setDistributeLoad(true);
			}
		}

		return lb;
	}

	private static String[] getActualAddresses(String url){
		StringTokenizer st = new StringTokenizer(url,",");
		String[] servers = new String[st.countTokens()];
		int count = 0;
		while(st.hasMoreTokens()){
			String s = st.nextToken();
			if(s.indexOf("//") != -1){
				try{
					String ip = getActualIP(s.substring(s.indexOf("//")+2,s.lastIndexOf(":")));
					s = ip+s.substring(s.lastIndexOf(":"));
					servers[count++] = s;
				}catch (UnknownHostException e){
					//Unresolvable host: this server URL is skipped
				}
			}
		}
		String[] result = new String[count];
		System.arraycopy(servers,0,result,0,count);
		return result;
	}

	/**
	 * Maps loopback names to this host's address. A name whose first character is not a digit is
	 * resolved through the cached lookup, and anything starting with a digit is returned
	 * unchanged.
	 */
	private static String getActualIP(String ip) throws UnknownHostException{
		if(ip.equalsIgnoreCase("localhost") || ip.equals("127.0.0.1")){
			if(localHostActualAddress == null){
				localHostActualAddress = InetAddress.getLocalHost().getHostAddress();
			}
			ip = localHostActualAddress;
		}else{
			if(!Character.isDigit(ip.charAt(0))){//Not an IP
				String realIpAddress =  (String)nameVsIPAddress.get(ip);
				if(realIpAddress == null){
					realIpAddress = InetAddress.getByName(ip).getHostAddress();
					nameVsIPAddress.put(ip,realIpAddress);
				}
				ip = realIpAddress;
			}
		}
		return ip;
	}

	private static ClientRoundRobinLoadBalancer getLBforURL(String url,Hashtable props)throws NamingException{
		
		String[] servers = ClientRoundRobinLoadBalancer.getActualAddresses(url);

		List urlListNotPresentInMap = new LinkedList();

		ClientRoundRobinLoadBalancer lb = null;
		for(int i=0;i<servers.length;i++){
			if(mapLoadBalancers.containsKey(servers[i])){
				if(lb == null){
					lb = (ClientRoundRobinLoadBalancer)mapLoadBalancers.get(servers[i]);
				}					
			}else{
				urlListNotPresentInMap.add(servers[i]);
			}
		}

		if(lb == null){
			lb = getLBFromActiveNodesList(servers,props);
			if(lb == null){
				lb = new ClientRoundRobinLoadBalancer(props);
			}
		}

		for(int i=0;i<urlListNotPresentInMap.size();i++){
			mapLoadBalancers.put(urlListNotPresentInMap.get(i),lb);
		}	

		Set allServers = null;
		if(urlListNotPresentInMap.size() > 0){
			// Locks the balancer because its synchronized methods read servers during refreshes.
			synchronized(lb){
				allServers = new HashSet(Arrays.asList(lb.servers));	
				allServers.addAll(convertToUrl(urlListNotPresentInMap));
				lb.servers = (String[])allServers.toArray(new String[0]);	
			}
		}

		return lb;
	}

	private static Collection convertToUrl(Collection ips){
		Set result = new HashSet();
		Iterator i = ips.iterator();
		while(i.hasNext()){
			result.add("rmi://"+i.next());
		}
		return result;
	}

	/**
	 * Asks each server in turn for its cluster's alive nodes and returns the balancer registered
	 * under any of them, so a URL naming another member of a known cluster joins that balancer.
	 * Failing servers are skipped, and null means no match. These node keys use the IP as
	 * reported, not passed through getActualIP.
	 */
	static ClientRoundRobinLoadBalancer getLBFromActiveNodesList(String[] servers,Hashtable props){
		List activeNodes = null;
		ClientRoundRobinLoadBalancer lb = null;
		for(int j=0;j<servers.length;j++){
			try{
				activeNodes = getEJBNodeList(servers[j],props,false);
				lb = null;
				for(int k =0;k<activeNodes.size();k++){
					lb = (ClientRoundRobinLoadBalancer)mapLoadBalancers.get(activeNodes.get(k));
					if(lb != null){
						return lb;
					}
				}
			}catch(NamingException ne){
				continue;//try the next server
			}
		}
		return null;
	}	

	/**
	 * Constructs an instance of this load balancer.
	 * @param props The properties passed to the context using InitialContext.
	 */
	protected ClientRoundRobinLoadBalancer(Hashtable props)throws NamingException{
		// A null props becomes an empty table so that later lookups on it work.
		if(props != null){
			this.props = props;
		}else{
			this.props = new Hashtable();
		}
		// The node type decides both the distribution default and which node type the cluster
		// service is asked for.
		clusterNodeType = (String)this.props.get("com.melnotec.nodeType");

		if(clusterNodeType != null && clusterNodeType.equals("jms-cluster")){
			
			//for JMS cluster the default distribution is per VM
			distributionType = (String)this.props.get("com.melnotec.naming.distributeload");

			if(distributionType !=null && distributionType.equalsIgnoreCase(PER_IC)){
				distributionType = PER_IC;
				//this.distributeLoad must be set to true to round robin the connection factories.
				this.distributeLoad = true;
			}else{
				logger.debug("JMS cluster:setting distribution type to PER_VM");
				distributionType = PER_VM;
				this.distributeLoad = false;
			}
		}else{
			//for EJB cluster the load is distributed unless PER_VM is set
			distributionType = (String)this.props.get("com.melnotec.naming.distributeload");

			// For non-JMS nodes round robin stays on unless VM is given; any other value, such as
			// IC or LOOKUP, keeps it on.
			if(distributionType != null && distributionType.equalsIgnoreCase(PER_VM)){
				this.distributeLoad = false;
			}
		}

		// Runs last because it contacts the cluster using the settings above; if no server
		// answers, construction fails with a NamingException.
		setDNS();
	}

	/**
	 * Chooses the contact point: com.melnotec.dns from system properties, then from props. Without
	 * it, PROVIDER_URL is read from system properties, then from props.
	 */
	private void setDNS()throws NamingException{
		String dns = System.getProperty("com.melnotec.dns");
		if(dns == null)
			dns = (String)props.get("com.melnotec.dns");
		if(dns == null){//Check URL
			String url = System.getProperty(Context.PROVIDER_URL);
			if(url == null)
				url = (String)props.get(Context.PROVIDER_URL);		
			if(url == null){
				logger.debug("cannot set DNS:provider URL is empty");
				throw new NamingException("Provider URL is empty. Cannot create client context.");
			}
			StringTokenizer st = new StringTokenizer(url,",");
			int count = st.countTokens();
			servers = new String[count];
			// Tokens are stored back to front, so the last URL in the list lands at index 0 and is
			// tried first by setEJBNodeList. An entry whose host cannot be resolved keeps its
			// trimmed original text.
			for(int i=count-1;i>=0;i--){
				servers[i] = st.nextToken().trim();
				if(servers[i].indexOf("//") != -1){
					String ip = servers[i].substring(servers[i].indexOf("//")+2,servers[i].lastIndexOf(":"));
					try{
						ip = getActualIP(ip);
					}catch(UnknownHostException e){
						continue;
					}
					servers[i] = "rmi://"+ip+servers[i].substring(servers[i].lastIndexOf(":"));
				}	
			}
		}else{// A dns hostname is present
			int indexOfColon = dns.indexOf(":");
			// A colon after the first character splits host and port: "nodes:9200" gives DNS
			// "nodes" and port 9200. A leading colon, or no colon, keeps the whole string as the
			// host and the default port.
			if(indexOfColon != -1 && indexOfColon > 0){
				DNS = dns.substring(0,indexOfColon);	
				dnsport = dns.substring(indexOfColon+1);
			}else{
				DNS = dns;
			}
			setNodeListFromDNS();
		}
		// Both branches end by polling the cluster with the first-time flag set.
		this.setEJBNodeList(true);

	}

	/**
	 * Replaces servers with one ip:dnsport per address the name resolves to. On failure it only
	 * logs, leaving servers as it was (null after refreshNodes cleared it), which setEJBNodeList
	 * then reports.
	 */
	private void setNodeListFromDNS() {
		try {
			InetAddress[] ads = InetAddress.getAllByName(DNS);
			servers = new String[ads.length];
			for (int i = 0; i < ads.length; i++) {
				servers[i] = ads[i].getHostAddress() + ":" + dnsport;
			}
		} catch (UnknownHostException e) {
			logger.debug("Unknown host in setNodeListFromDNS:", e);
		}
	}

	/**
	 * Tries each node already in the rotation, then each configured server, and stops at the first
	 * whose cluster service returns a non-empty alive list; that list is merged into the rotation.
	 * Type 8 is requested for jms-cluster and type 1 otherwise. Failures are logged and skipped.
	 * If nobody answers, or servers is null, a NamingException is thrown.
	 */
	private void setEJBNodeList(boolean setFirstTime)throws NamingException{

		if(servers != null){
			boolean urlsetflag = false;
			// During construction the rotation is still empty, so only the configured servers are
			// tried.
			for(int j =0;j<ejbNodeList.size();j++){
				Hashtable env = new Properties();
				env.put(Context.PROVIDER_URL, ejbNodeList.get(j));
				env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
				env.put("com.melnotec.naming.cacheLookups", "false");
				env.put("com.melnotec.force.standalone.ctx", "true");
				try {
					Context ctx = new MelnotecClientContext(null, env);
					cs = (ClusterRemoteInterface) ctx.lookup("_MelnotecInternalBindings/_ClusterService");
					Collection ls = null;
					String nodeType = (String)props.get("com.melnotec.nodeType");
					if(nodeType == null){
						ls = cs.getAliveNodesOfType(1,setFirstTime);
					}else{
						if(nodeType.equals("jms-cluster")){
							ls = cs.getAliveNodesOfType(8,setFirstTime);
						}else{
							ls = cs.getAliveNodesOfType(1,setFirstTime);
						}
					}		
					if(ls.size() != 0){
						setEJBNodes(ls);
						urlsetflag = true;
						break;
					}
				}catch (Exception e) {
					logger.logThrowable(e);
					continue;
				}
			}
			if(!urlsetflag){
				for(int i=0;i<servers.length;i++){
					Hashtable env = new Properties();
					env.put(Context.PROVIDER_URL, servers[i]);
					env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
					env.put("com.melnotec.naming.cacheLookups", "false");
					env.put("com.melnotec.force.standalone.ctx", "true");
					try {
						Context ctx = new MelnotecClientContext(null, env);
						cs = (ClusterRemoteInterface) ctx.lookup("_MelnotecInternalBindings/_ClusterService");
						Collection ls = null;
						String nodeType = (String)props.get("com.melnotec.nodeType");
						if(nodeType == null){
							ls = cs.getAliveNodesOfType(1,setFirstTime);
						}else{
							if(nodeType.equals("jms-cluster")){
								ls = cs.getAliveNodesOfType(8,setFirstTime);
							}else{
								ls = cs.getAliveNodesOfType(1,setFirstTime);
							}
						}		
						if(ls.size() != 0){
							setEJBNodes(ls);
							urlsetflag = true;
							break;
						}
					}catch (Exception e) {
						logger.logThrowable(e);
						continue;
					}	
				}
			}
			if(!urlsetflag){
				throw new NamingException("None of the servers mentioned in jndi.properties or set thru Context.PROVIDER_URL (java.naming.provider.url) property are up.");
			}
		}else{
			throw new NamingException("No contact point specified. Specify either com.melnotec.dns or java.naming.provider.url in properties passed to InitialContext or in jndi.properties.");
		} 

	}

	/**
	 * Method to retrieve the list of active nodes from the io cluster.
	 */
	private static List getEJBNodeList(String url,Hashtable pro,boolean init) throws NamingException{
		Context ctx;
		ClusterRemoteInterface cs;
		List ls1;
		// Same lookup as the instance version, but it returns the nodes as ip:port without
		// touching any rotation. Any failure is wrapped in a NamingException, so callers can move
		// on to another URL.
		Hashtable env = new Properties();
		env.put(Context.PROVIDER_URL, url);
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
		env.put("com.melnotec.naming.cacheLookups", "false");
		env.put("com.melnotec.force.standalone.ctx", "true");
		try{
			ctx = new MelnotecClientContext(null, env);
			cs = (ClusterRemoteInterface) ctx.lookup("_MelnotecInternalBindings/_ClusterService");
			Collection ls;
			String nodeType = (String)pro.get("com.melnotec.nodeType");
			if(nodeType == null){
				ls = cs.getAliveNodesOfType(1,init);
			}else{
				if(nodeType.equals("jms-cluster")){
					logger.debug("JMS cluster:provider URL is [{0}]",url);	
					ls = cs.getAliveNodesOfType(8,init);
				}else{
					ls = cs.getAliveNodesOfType(1,init);
				}
			}		
			ls1 = getEJBNodes(ls);
		}catch(Exception e){
			logger.debug("error in setEJBNodeList at URL:[{0}]",url,e);
			throw new NamingException("Unknown exception encountered during a call to setEjbNodeList. Please check the root cause for the original exception");
		}
		return ls1;
	}

	/**
	 * Method to retrieve the list of active nodes from the io cluster.
	 */
	private void setEJBNodeList(String url,boolean init) throws NamingException{
		// Contacts only the given URL and merges its alive list into the rotation. Unlike the
		// no-argument version, an empty list is accepted, and it empties the rotation.
		Context ctx;
		Collection ls;
		Hashtable env = new Properties();
		env.put(Context.PROVIDER_URL, url);
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
		env.put("com.melnotec.naming.cacheLookups", "false");
		env.put("com.melnotec.force.standalone.ctx", "true");
		try{
			ctx = new MelnotecClientContext(null, env);
			cs = (ClusterRemoteInterface) ctx.lookup("_MelnotecInternalBindings/_ClusterService");
			String nodeType = (String)props.get("com.melnotec.nodeType");
			if(nodeType == null){
				ls = cs.getAliveNodesOfType(1,init);
			}else{
				if(nodeType.equals("jms-cluster")){
					logger.debug("JMS cluster:provider URL is [{0}]",url);	
					ls = cs.getAliveNodesOfType(8,init);
				}else{
					ls = cs.getAliveNodesOfType(1,init);
				}
			}		
			setEJBNodes(ls);
		}catch(Exception e){
			logger.debug("error in setEJBNodeList at URL:[{0}]",url,e);
			throw new NamingException("Unknown exception encountered during a call to setEjbNodeList. Please check the root cause for the original exception");
		}		
	}


	/**
	 * Returns Next server node of the server passed
	 */
	public synchronized String getNextServer(String prevServerUrl)throws NamingException{
		boolean refreshed = false;

		// The failed server is removed, then the new head is used to refresh the alive list. Heads
		// that cannot be reached are dropped one by one, and an empty list triggers refreshNodes,
		// which throws if no configured server answers. The refresh can put prevServerUrl back if
		// the cluster still reports it alive.
		if(prevServerUrl != null){			
			//set connFactProviderURL of the next node 
			ejbNodeList.remove(prevServerUrl);
			while(true){	
				if(ejbNodeList.size() > 0){
					try{
						setEJBNodeList((String)ejbNodeList.getFirst(), false);
						break;
					}catch(NamingException ne){
						ejbNodeList.removeFirst();
					}
				}else{
					refreshNodes();
				}
			}
		}
		
		// Round robin takes the head and moves it to the tail: [A,B,C] returns A and leaves
		// [B,C,A]. Heads starting with excludeIp are taken out and not put back. Without
		// distribution, the head is returned and the list is left untouched.
		while(true){		
			try{
				// excluded servers are dropped from the rotation
				while(distributeLoad){
					String server = (String)ejbNodeList.removeFirst();
					if(!server.startsWith(excludeIp)){
						ejbNodeList.addLast(server);
						return server;
					}
				}
				return (String)ejbNodeList.getFirst();
			}catch(NoSuchElementException e){
				if(refreshed && distributeLoad){
					throw new NamingException("None of the alive servers is outside the excluded addresses.");
				}
				refreshNodes();
				refreshed = true;
			}
		}	

	}

	/**
	 * With DNS set, the name is resolved again so that new addresses are picked up before polling;
	 * otherwise the configured servers are reused.
	 */
	protected void refreshNodes()throws NamingException{
		if(DNS != null){
			servers = null;//May be some new servers would have come up
			setNodeListFromDNS();
			setEJBNodeList(false);
		}else{
			if(servers[0] == null)
				throw new NamingException(" Both com.melnotec.dns and java.naming.provider.url cannot be null. ");
			setEJBNodeList(false);
		}
	}

	/**
	 * Same as passing null: no server is dropped before rotating.
	 */
	public synchronized String getNextServer() throws NamingException {
		return getNextServer(null);
	}

	/**
	 * The connection type does not affect the choice; currentUrl is treated as the failed server.
	 */
	public String getNextServer(String connectionType,String currentUrl)throws NamingException{
		return getNextServer(currentUrl);
	}

	/**
	 * Formats each NodeData as its reported IP and naming port. Being static synchronized, it
	 * takes the same class lock as getLoadBalancer.
	 */
	public static synchronized List getEJBNodes(Collection nodes){

		List ejbNodesList = new ArrayList();

		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			NodeData data = (NodeData) iter.next();
			ejbNodesList.add(data.getIP() + ":" +data.getNamingPort());
		}

		return ejbNodesList;
	}

	/**
	 * Reconciles the rotation in place. Entries that are no longer alive are removed and new ones
	 * are appended at the tail, so survivors keep their order and nothing is duplicated. Example:
	 * rotation [B,C,A] with alive [A,D] becomes [A,D].
	 */
	public synchronized void setEJBNodes(Collection currentActiveNodes){

		List currentActiveServers = getFormattedServerList(currentActiveNodes);// all active servers formatted as ip:port

		// Adding new servers up seen now and removing any servers that are down.
		Iterator iter = ejbNodeList.iterator();

		while (iter.hasNext()) {

			String ipPort = (String)iter.next();
			if (!currentActiveServers.contains(ipPort)) {
				iter.remove();
			}
		}

		iter = currentActiveServers.iterator();
		while (iter.hasNext()) {
			String ipPort = (String)iter.next();
			if (!ejbNodeList.contains(ipPort)) {
				ejbNodeList.add(ipPort);
			}
		}

	}

	// this function is only called from synchronized function so no need to make this method synchronized 
	private List getFormattedServerList(Collection nodes){
		List formattedNodeList = new ArrayList();

		String ip;	
		Iterator iter = nodes.iterator(); 

		while (iter.hasNext()) {
			NodeData data = (NodeData) iter.next();
			ip = data.getIP();
			// Names are resolved so that keys match those built by getActualAddresses; if
			// resolution fails, the reported IP is kept.
			try {
				ip = getActualIP(ip);
			} catch (UnknownHostException e) {

			}
			formattedNodeList.add(ip + ":" +data.getNamingPort());
		}

		return formattedNodeList;
	}

	/**
	 * Both are set from props in the constructor; getLoadBalancer may later overwrite
	 * distributionType.
	 */
	private String clusterNodeType = null;
	private String distributionType = null;
	
	public String getClusterNodeType() {
		return clusterNodeType;
	}

	public String getDistributionType() {
		return distributionType;
	}

	public boolean isDistributeLoad(){
		return distributeLoad;
	}

	/**
	 * The balancer is shared through the registry, so this changes rotation for every caller using
	 * it.
	 */
	public void setDistributeLoad(boolean loadDistribute){
		this.distributeLoad = loadDistribute;
	}

	public void setDistributionType(String type){
		this.distributionType = type;
	}

	static{
		// Read once at class load; without the property, the default text itself is the excluded
		// prefix.
		excludeIp= System.getProperty("com.melnotec.naming.distributeload.excludeip","excludeIp");
	}
}
