/*
 * Finds a remote ClientConnector through JNDI and builds MBean server connections around it. The
 * constructor only stores the service URL, its path and the creation map. connect resolves the
 * class loader and provider URL, adds naming defaults to a copied environment and looks up the
 * connector object. close just drops that reference.
 */
package com.melnotec.jmx.connector.rmi;

import com.melnotec.jmx.connector.ClientConnector;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;

public class MelnotecJMXConnector implements JMXConnector {
	ClientConnector clientConnector ;
	JMXServiceURL url;
	Map map;
	String targetIP;
	String targetNamingPort;
	ClassLoader defaultClassLoader;
	private String path;
	
	public MelnotecJMXConnector(JMXServiceURL jMXServiceURL, String path, Map map){
		this.url = jMXServiceURL;
		this.path=path;
		// A null map becomes the empty map so the later this.map lookups need no null checks.
		this.map= (map==null) ? Collections.EMPTY_MAP : map;
	}

	private void tokenizeURL(String url) throws IOException{
		String JNDIProviderUrl=null;
		if(url.indexOf(":") == -1){
			throw new IOException("Cannot Connect. Invalid URL:"+url+". URL Should be of form service:jmx:rmi:///jndi/rmi://hostName:9191/<anyName>"); 
		}
		JNDIProviderUrl=url.substring(url.indexOf(":"),url.length());
		
		StringTokenizer st=new StringTokenizer(JNDIProviderUrl,":");
		String temp=null;
		try{
			targetIP=st.nextToken();
			temp=st.nextToken();
		}catch(NoSuchElementException e){
			throw new IOException("Cannot Connect. Invali URL:"+url+". URL Should be of form service:jmx:rmi:///jndi/rmi://hostName:9191/<anyName>");
		}
		if(temp.indexOf("/") != -1){
			targetNamingPort=temp.substring(0,temp.indexOf("/"));
		}else{
			targetNamingPort=temp;
		}
		System.out.println("targetIP::"+targetIP);
		System.out.println("targetPort::"+targetNamingPort);
	}

	
	public static void main(String[] args) {
	}
	
	public void removeConnectionNotificationListener(NotificationListener listener,	NotificationFilter filter, Object handBack) throws ListenerNotFoundException {}
	public void removeConnectionNotificationListener(NotificationListener listener) throws ListenerNotFoundException{}
	/**
	 * The subject is ignored; both variants pass the current clientConnector, which is null before
	 * connect and after close.
	 */
	public MBeanServerConnection getMBeanServerConnection(Subject subject) throws IOException {
		return new MelnotecMBeanServerConnection(url,map,clientConnector,defaultClassLoader);
	}
	
	public MBeanServerConnection getMBeanServerConnection()	throws IOException {
		return new MelnotecMBeanServerConnection(url,map,clientConnector,defaultClassLoader);
	}
	public String getConnectionId() throws IOException {
		if(clientConnector == null){
			return "Not Activated";
		}else{
			return String.valueOf(clientConnector.hashCode());
		}
	}
	/**
	 * A Hashtable copy leaves the caller's map unchanged and gives InitialContext the type it
	 * needs; the class loader is resolved before the provider URL, and an explicit factory entry
	 * is kept over the default.
	 */
	public void connect(Map environment) throws IOException {
		Map map = (environment==null) ? new Hashtable() : new Hashtable(environment);
		resolveClassLoder(map);
		resolveProviderURL(map);
		if(map.get(Context.INITIAL_CONTEXT_FACTORY) == null){
			map.put(Context.INITIAL_CONTEXT_FACTORY,"com.melnotec.naming.client.MelnotecClientContextFactory");
		}
		map.put("com.melnotec.naming.cacheLookups","false");
		map.put("com.melnotec.force.standalone.ctx","true");
		InitialContext ctx = null ;
		try {
			ctx = new InitialContext((Hashtable)map);
			clientConnector = (ClientConnector) ctx.lookup("rmi-client-connector");
		} catch (NamingException e) {
			e.printStackTrace();
			// Naming failures become an IOException carrying only the message, and the context is
			// closed in every case.
			throw new IOException(e.getMessage());
		} finally {
			if(ctx != null){
				try {
					ctx.close();
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void resolveProviderURL(Map map) throws IOException {
		if(map.get(Context.PROVIDER_URL)==null){
			if(this.map.get(Context.PROVIDER_URL)!=null){
				map.put(Context.PROVIDER_URL,this.map.get(Context.PROVIDER_URL));
				
			}else{
				// derive the provider URL from the host and port in the service URL path
				tokenizeURL(path);
				map.put(Context.PROVIDER_URL,"rmi:"+targetIP+":"+targetNamingPort);
			}
		}
	}

	/**
	 * Order is connect environment, construction map, thread context loader, then the system
	 * loader if still null; a value that is not a ClassLoader becomes an IllegalArgumentException.
	 */
	private void resolveClassLoder(Map map) {
		try{
			
			if(map.get(JMXConnectorFactory.DEFAULT_CLASS_LOADER) != null){
				defaultClassLoader=(ClassLoader) map.get(JMXConnectorFactory.DEFAULT_CLASS_LOADER);
			}else{
				defaultClassLoader= (ClassLoader) ((this.map.get(JMXConnectorFactory.DEFAULT_CLASS_LOADER)==null) ? Thread.currentThread().getContextClassLoader() : this.map.get(JMXConnectorFactory.DEFAULT_CLASS_LOADER));
			}
		}catch(ClassCastException e){
			throw new IllegalArgumentException("Value for: jmx.remote.default.class.loader put in the map is not an instance of java.lang.ClassLoader");
		}
		if(defaultClassLoader == null){
			defaultClassLoader = ClassLoader.getSystemClassLoader();
		}
	}

	public void connect() throws IOException {
		connect(Collections.EMPTY_MAP);
	}

	public void close() throws IOException {
		clientConnector = null;
	}

	public void addConnectionNotificationListener(NotificationListener listener, NotificationFilter filter, Object handBack) {
		
	}

}
