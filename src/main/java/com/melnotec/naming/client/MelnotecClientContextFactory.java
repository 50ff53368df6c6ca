package com.melnotec.naming.client;

import com.melnotec.services.transport.exception.InitializationException;
import com.melnotec.transport.TransportBootStrap;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.naming.BindNamesAndDefaultParamValues;
import com.melnotec.util.socket.HTTPSendSocket;
import com.melnotec.util.socket.MelnotecSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * This is the initial context factory implementation of melnotec's naming
 * service in client mode.
 * <p>
 * <b>Usage : </b>
 * <pre>
 *    Hashtable h = new Hashtable();
 *    h.put("java.naming.factory.initial", "com.melnotec.naming.client.MelnotecClientContextFactory");
 *    h.put("java.naming.provider.url", "ip:port_number");
 *    Context ctx = new InitialContext(h);
 * </pre>
 * </p>
 * It uses the value for property java.naming.provider.url to decide the server
 * ip and port to which it is connecting to. Also, it checks that if the server
 * is running in stand alone mode or in cluster mode. This is done to choose the
 * correct naming implementation for the instance of the context.
 */
public class MelnotecClientContextFactory implements InitialContextFactory {

	/** Server mode per provider url, shared by all factories. */
	private static Map serverModeMap = Collections.synchronizedMap(new HashMap(5));

	/** Resolved server lists per dns name, shared by all factories. */
	private static Map dnsCache      = Collections.synchronizedMap(new HashMap(1));

	/**
	 * Constructor of ClusteredMelnotecClientContext taking (String, Hashtable). It stays null if
	 * the lookup below fails, and then modes 2 and 3 in getInitialContext end in a
	 * NamingException.
	 */
	private static Constructor clusterCtxConstructor;
	
	/** This property is used in finding a http port for web tunneling */
	public static final String HTTP_TUNNELING_PORT = "melnotec.http.tunneling.port";

	private static PLogger logger;

	static {
		// Runs once, when the class loads. A failed transport bootstrap is only printed, and
		// loading still goes on.
		try {
			new TransportBootStrap().initialize();
		} catch (InitializationException e) {
			e.printStackTrace();
		}

		logger = PLogger.getLogger(MelnotecClientContextFactory.class.getName());

		try {
			Class clusterCtxClass = Class.forName("com.melnotec.naming.client.ClusteredMelnotecClientContext");

			clusterCtxConstructor = clusterCtxClass.getConstructor(new Class[] {
					String.class, Hashtable.class });
		} catch (Exception e) {
			logger.debug("could not initialize factory", e);
		}
	}

	/**
	 * Without com.melnotec.dns, the provider url is split on commas. With it, every address of that
	 * name gets port 9191, and the result is cached per name for the life of the class. An empty
	 * provider url gives an empty list, which getServerModeByte rejects.
	 */
	private static String[] getInitialContactServerList(Hashtable env) throws NamingException {
		String[] serverList = null;
		String dns = (String)env.get("com.melnotec.dns");
		if(dns == null){
			String jndiProviderUrl = (String)env.get(Context.PROVIDER_URL);
			if(jndiProviderUrl == null){
				throw new ConfigurationException("Either " + Context.PROVIDER_URL
						+ " or com.melnotec.dns must be specified as properties. Both cannot be null");
			}
			
			StringTokenizer tokenizer = new StringTokenizer(jndiProviderUrl, ",");
			serverList = new String[tokenizer.countTokens()];
			// Filling from the end reverses the order, so "a:1, b:2" yields {"b:2", "a:1"} and the
			// last listed server is tried first.
			for(int i = serverList.length - 1; i >= 0; --i){
				serverList[i] = tokenizer.nextToken().trim();
			}
			return serverList;
		}
		serverList = (String[])dnsCache.get(dns);
		if(serverList == null){
			// Checked again under the class lock so only one thread resolves and caches a given
			// name.
			synchronized (MelnotecClientContextFactory.class) {
				serverList = (String[])dnsCache.get(dns);
				if(serverList == null){
					InetAddress[] addrs = null;
					try{
						addrs = InetAddress.getAllByName(dns);
					}
					catch(UnknownHostException e){
						logger.debug("getInitialContactServerList:Unknown host:dns server is:[{0}]",dns,e);
						throw new ConfigurationException("Unknown dns server : "+dns);
					}
					serverList = new String[addrs.length];
					for(int i=0; i<addrs.length; i++){
						serverList[i] = addrs[i].getHostAddress() +":"+"9191";
					}
					dnsCache.put(dns,serverList);
				}
			}				
		}
		
		return serverList;
	}

	/**
	 * This method gets the server mode from the provider URL ( rmi://ip:port ).
	 * It talks to the RMI listener over a socket and asks for the server mode.
	 * The server sends the mode over the socket.
	 * 
	 * @param jndiProviderUrls -
	 *            The provider url of the form rmi://ip:port
	 * @return the byte constant representing the server mode.
	 * @throws NamingException
	 */
	private static byte getServerModeByte(String[] jndiProviderUrls) throws NamingException {
		Byte modeObj = null;
		for(int i=0; i<jndiProviderUrls.length; i++){
			String providerUrl = jndiProviderUrls[i].trim();
			if(providerUrl.endsWith("/")){
				providerUrl = providerUrl.substring(0, providerUrl.length()-1);
			}
	        modeObj = (Byte) serverModeMap.get(providerUrl);
	
			if (modeObj != null) {
				break;
			}
	
			synchronized (MelnotecClientContextFactory.class) {
				modeObj = (Byte) serverModeMap.get(providerUrl);
	
				if (modeObj == null) {
					try {
						modeObj = new Byte(
							getServerMode(providerUrl)
						);
					} catch (IOException e) {
						// Leaving the synchronized block here releases the lock before the next
						// url is tried.
						continue;
					}
	
					serverModeMap.put(providerUrl, modeObj);
				}
	
				break;
			}
		}
		
		// Still null only when every url failed or the list was empty.
		if(modeObj == null){
			StringBuffer buff = new StringBuffer();
			buff.append("{");
			for(int j=0; j<jndiProviderUrls.length; j++){
				buff.append(jndiProviderUrls[j]).append(", ");
			}
			buff.append("}");
			throw new NamingException("Unable to communicate with the naming service on servers : "
				+ buff.toString());
		}
		return modeObj.byteValue();
	}

	public static byte getServerMode(String providerUrl) throws IOException, NamingException {
		int rmiIndex = providerUrl.lastIndexOf("/") + 1;
		int portIndex = providerUrl.lastIndexOf(":");

		Socket socket = null;
		String ip = null;

		try {
			ip = providerUrl.substring(rmiIndex, portIndex);
		} catch (IndexOutOfBoundsException ioobe) {
			logger.debug("Error in getting server mode:invalid provider url: [{0}]"
				,providerUrl);
			throw new NamingException("Invalid provider url specified. It must be of the form rmi://ip:port");
		}

		int port = Integer.parseInt(providerUrl.substring(portIndex + 1));

		try {
			socket = MelnotecSocketFactory.getSocketFactory()
					.createSocket(ip, port);
			// A read waits at most 120 s.
			socket.setSoTimeout(120000);
		} catch (IOException e) {
			// if the ip address can't be reached, then, try http tunneling
			int servletPort = Integer.parseInt(
					System.getProperty(HTTP_TUNNELING_PORT, "80")
			);
			// Only NoRouteToHostException falls back to HTTP tunneling, on the port from
			// melnotec.http.tunneling.port (default 80). Other errors go to the caller, which moves
			// on to the next url.
			if (e instanceof NoRouteToHostException) {
				URL url = new URL(
					"http",
					ip,
					servletPort,
					"/com/melnotec/web/util/HTTPTunneling?forward="
						+ port
				);
				socket = new HTTPSendSocket(ip, servletPort, url);
			} else {
				throw e;
			}
		}

		try {
			OutputStream outStream = socket.getOutputStream();
			InputStream inStream = socket.getInputStream();

			ObjectOutputStream oos = new ObjectOutputStream(outStream);
			oos.writeByte(BindNamesAndDefaultParamValues.REQUEST_SERVER_MODE);
			oos.flush();

			// Created only after the request is flushed, since this constructor blocks until the
			// peer's stream header arrives.
			ObjectInputStream ois = new ObjectInputStream(inStream);
			byte mode = ois.readByte();
			
			ois.close();
			return mode;
		} finally {
			socket.close();
		}
	}

	/**
	 * A null environment becomes empty, which fails with ConfigurationException unless standalone
	 * is forced. com.melnotec.force.standalone.ctx set to "true" (any case) skips contacting the
	 * server.
	 */
	public Context getInitialContext(Hashtable environment) throws NamingException {
		logger.debug("trying to get initial context");
		if (environment == null) {
			environment = new Hashtable();
		}

		Context ctx = null;

		String forcestandAloneMode = (String)environment
				.get("com.melnotec.force.standalone.ctx");

		if (!new Boolean(forcestandAloneMode).booleanValue()) {

			String[] jndiProviderUrl = getInitialContactServerList(environment);
			byte mode = getServerModeByte(jndiProviderUrl);

			// Modes 2 and 3 get the clustered context, and any other mode gets the standalone one.
			// Mode 3 also writes com.melnotec.nodeType into the caller's environment table.
			if (mode == BindNamesAndDefaultParamValues.SERVER_IN_CLUSTER_MODE) {
				try {
					ctx = (Context) clusterCtxConstructor.newInstance(new Object[] {null,environment});
				} catch (Exception e) {
					logger.debug("error in getInitialContext:while creating new instance of cluster context", e);
					throw new NamingException("Could not instantiate ClusteredMelnotecClientContext. Check the root cause for the actual exception.");
				}
			} else if (mode == BindNamesAndDefaultParamValues.JMS_IN_CLUSTER_MODE) {
				// jms in clustered mode: treat this as clustered, but set the node type
				environment.put("com.melnotec.nodeType",
						"jms-cluster");
				try {
					ctx = (Context) clusterCtxConstructor.newInstance(new Object[] {null,environment});
				} catch (Exception e) {
					logger.debug("error in getInitialContext:while creating cluster context (Jms in cluster mode)", e);
					throw new NamingException("Could not instantiate ClusteredMelnotecClientContext. Check the root cause for the actual exception.");
				}
			} else {
				ctx = new MelnotecClientContext(null, environment);
			}
		} else {
			// connect to a stand alone melnotec server
			ctx = new MelnotecClientContext(null, environment);
		}
		return ctx;
	}
}
