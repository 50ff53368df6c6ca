/*
 * Resolves names on the client side against a cluster of remote naming servers. Each lookup checks
 * a cache, keyed first by server address and then by full name, before asking the naming server at
 * the current target address. When no stub is held for that address, one is fetched over a socket,
 * falling back to HTTP tunneling. Clusterable EJB homes come back wrapped with the address, stub,
 * name, subject and environment, and a null result becomes a nested context. Failures the cluster
 * handler reports as server-down evict that address and move to the next one from the round-robin
 * balancer. When credentials are present, the constructor logs in once, and later lookups and
 * listings run as that subject.
 */
package com.melnotec.naming.client;

import com.melnotec.naming.MelnotecName;
import com.melnotec.naming.MelnotecNameParser;
import com.melnotec.naming.RemoteNamingServer;
import com.melnotec.naming.cluster.wrappers.RemoteHomeWrapperInvocationHandler;
import com.melnotec.services.cluster.spi.Clusterable;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.security.MelnotecClientConfiguration;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.spi.RemoteLoginContext;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.util.cluster.ClusteredExceptionHandler;
import com.melnotec.util.common.Debug;
import com.melnotec.util.exception.ThrowableHandler;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.naming.BindNamesAndDefaultParamValues;
import com.melnotec.util.naming.StubWrapper;
import com.melnotec.util.security.DefaultCallbackHandler;
import com.melnotec.util.security.LogInfoThrowableHandler;
import com.melnotec.util.socket.HTTPSendSocket;
import com.melnotec.util.socket.MelnotecSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.ServiceUnavailableException;
import javax.security.auth.Subject;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Client-side naming context that talks to the remote naming servers of a cluster,
 * distributing lookups over the nodes and caching lookup results.
 * Binding, renaming and other modifying operations are not supported.
 */
public class ClusteredMelnotecClientContext implements javax.naming.Context, Clusterable{

	/**
	 * Prefix of this context within the namespace. Empty means the root, so getFullNameInNamespace
	 * returns names unchanged.
	 */
	protected String myContextName = "";
	private Hashtable env;
	/**
	 * Naming-server stubs keyed by their "host:port" address, shared by every instance and filled
	 * by getRemoteNameServer.
	 */
	private static Map servers = Collections.synchronizedMap(new HashMap());
	/**
	 * Lookup cache mapping an address to a synchronized map of full name to result. It starts
	 * private to this instance, and resolveCachingLevel may replace it with the shared global map.
	 */
	private Map clusterCache = new HashMap();
	private static Map globalClusterCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Receives each LoginContext created by getSubjectForAppClient through push; the static block
	 * registers it as a JVM shutdown hook.
	 */
	private static LoginCtxCleanupThread cleanupThread = new LoginCtxCleanupThread();
	private static PLogger logger = PLogger.getLogger(ClusteredMelnotecClientContext.class.getName());
	private ClientRoundRobinLoadBalancer loadBalancer;
	/**
	 * True when the distribution type is LOOKUP (any case). Wrapper results then move the target
	 * to the next server, spreading successive lookups over the nodes.
	 */
	private boolean lookupBasedLB = false;
	private boolean cacheLookups = true;
	
	/**
	 * Current server address as "host:port"; getIPAddress and getPort split it at the colon.
	 */
	protected String targetIp;
	protected Subject subject;
	protected RemoteLoginContext rlc;
	protected LoginContext lc;
	private String user;
	private String distributionType = null;
	public static final String HTTP_TUNNELING_PORT = "melnotec.http.tunneling.port";
	
	static {
	    Runtime.getRuntime().addShutdownHook(cleanupThread);
	}
	
	/**
	 * Order matters: clear-cache handling, then the distribution type, then the balancer and
	 * target address, then caching, then login. setSubject comes last because it uses targetIp and
	 * loadBalancer.
	 */
	public ClusteredMelnotecClientContext(Hashtable env) throws NamingException{
		String address = null;
	    // With no environment a fresh table is used, so later env.put calls work and the
	    // clear-cache key is never consulted.
	    if(env == null) {
	    	env = new Hashtable();
	    	this.env = env;
	    } else {
	        this.env = env;
	        // Drop the cached entries of the given address, if requested.
			address =  (String)this.env.get("com.melnotec.naming.clearcache");
			// Both static maps lose that address, so the next access to it reconnects and
			// refetches everything.
			if (address != null && !address.equals("")) {
				globalClusterCache.remove(address);
				servers.remove(address);
			}	        
	    }
	    
	    // get the distribution type
	    if (env.get("com.melnotec.naming.distributeload") != null) {
	    	distributionType = (String)env.get("com.melnotec.naming.distributeload");
	    } else { // fall back to the system property
	    	distributionType = System.getProperty("com.melnotec.naming.distributeload");
	    }
	    
	    // default the distributionType if its null
	    if (distributionType == null) {
	    	distributionType = "LOOKUP";
	    }
	    // The passed table and this.env are the same object in both branches, so nested contexts
	    // created from env inherit the resolved type.
	    env.put("com.melnotec.naming.distributeload", distributionType);

	    // The node list is refreshed only when no cleared-cache address was requested.
	    loadBalancer = ClientRoundRobinLoadBalancer.getLoadBalancer(this.env);
		// address is non-null whenever the clear-cache key is present, even if empty, which also
		// skips the refresh.
		if(address == null){
			loadBalancer.refreshNodes();
		}
		if(distributionType.equalsIgnoreCase("LOOKUP")){
			lookupBasedLB = true;
		}
	    
		targetIp = loadBalancer.getNextServer(address);
		//This puts the targetIP in the environment so that JMS will be able to cluster. 
		this.env.put("jms-cluster-target-id", targetIp);
		
		resolveCachingLevel();
		setSubject(this.env);
	}
	
	/**
	 * Example values: "none" or "false" disables caching but keeps the private map, which
	 * getFromCache still fills with empty submaps; "IC" keeps the private map with caching on;
	 * absent, or any other value such as "true", switches to the shared global map.
	 */
	private void resolveCachingLevel(){
		String cachingLevel = (String)env.get("com.melnotec.naming.cacheLookups");
		if(cachingLevel != null){
			if(cachingLevel.equalsIgnoreCase("false") || cachingLevel.equalsIgnoreCase("none")){
				this.cacheLookups = false;
			}else if(cachingLevel.equalsIgnoreCase("ic")){
				// keep the cache local to this context
			}else{
				clusterCache = globalClusterCache;
			}
		}else{
			clusterCache = globalClusterCache;
		}
	}
	
	
  /**
   * The full constructor runs first, choosing a server and logging in, before the prefix is set; a
   * null name keeps the root prefix.
   */
  public ClusteredMelnotecClientContext(String myContextName, Hashtable env) throws NamingException{
	  this(env);
	  if(myContextName != null){
		  this.myContextName = myContextName;
	  }
  }  
    
  /**
   * Clears both static maps, which affects every context using the global cache; instances with a
   * private cache keep their entries.
   */
  public static void clearGlobalCache(){
  	globalClusterCache.clear();
    servers.clear();
  }
  
  /**
   * Drops both the stub and the cached results for one address, so the next call to it reconnects
   * through getRemoteNameServer.
   */
  private void removeFromCache(String ip){
  	servers.remove(ip);
  	clusterCache.remove(ip);
  }
  
  /**
   * servers is static, so this also discards stubs that other instances rely on.
   */
  private void clearCache(){
  	servers.clear();
  	clusterCache.clear();
  }
  
  /**
   * Example: prefix "ejb" and name "Foo" give "ejb/Foo".
   */
  protected String getFullNameInNamespace(String name){
  	if(myContextName.equals("")){
  		return name;
  	}
	return myContextName + "/" + name;
  }
 
  /**
   * Synchronized so one instance's targetIp and cache updates in _lookup don't interleave. A
   * NamingException thrown inside the privileged action is unwrapped and rethrown; any other
   * checked exception becomes a RuntimeException carrying its message.
   */
  public synchronized Object lookup(String name) throws NamingException {
  	logger.logEvent("Looking up [" + name + "] on the naming service"); 
	if(subject != null){
		try {
			return SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
			  public Object run() throws Exception {
			      return _lookup(name);
			  }
			});		    		    
		} catch (PrivilegedActionException pae) {
		    Throwable cause = pae.getException();                
		    if(cause instanceof NamingException){
		        throw (NamingException)cause;
		    }else{
		        logger.debug("error in trying to look up [{0}]",name,cause);
		        throw new RuntimeException("Unknown Exception while doing lookup for " + name +
		                 ". " + cause.getMessage());
		    }                
		}
	}else{
		return _lookup(name);
	}	
  }

  /**
   * Loops until it returns a result or hits a failure that is not server-down. Each pass tries the
   * cache, then the remote server, then classifies the result as a context (null), a clusterable
   * EJB home (wrapped), or a plain object cached as is.
   */
  public Object _lookup(String name) throws NamingException {  
  	
  	Object o = null, fromCache = null, wrapper = null;
	String fullNameInNamespace = getFullNameInNamespace(name);
	
	while(true){
		try{
			// getFromCache also creates the empty submap for targetIp, which the submap check in
			// the EJB-home branch depends on.
			if((fromCache = getFromCache(fullNameInNamespace, targetIp)) != null){
				if(fromCache instanceof StubWrapper){
					// Cached wrappers still rotate the target under LOOKUP distribution, so cache
					// hits spread over servers too; cached plain objects do not rotate.
					if(lookupBasedLB){
						targetIp = loadBalancer.getNextServer();
					}
				}
				return fromCache;
			}
			o = getFromRemoteContext(fullNameInNamespace, targetIp);
			if(o == null){
				// this is done if someone does a lookup on a context
			    logger.debug("_lookup on [{0}]:remote server returned null:lookup is on a context",name);
				// The nested context runs the full constructor with the same env, so it picks its
				// own target and logs in again if credentials are set.
				ClusteredMelnotecClientContext innerContext = new ClusteredMelnotecClientContext(fullNameInNamespace, env);
				if(cacheLookups){
					// Caching the nested context lets later lookups of the same name return this
					// same instance.
					if(clusterCache.get(targetIp) == null){
						clusterCache.put(targetIp, Collections.synchronizedMap(new HashMap()));
					}
					((Map)clusterCache.get(targetIp)).put(fullNameInNamespace, innerContext);			
				}
				return innerContext;
			}else if((o instanceof EJBHome) && (o instanceof Clusterable)){
				wrapper = getWrapper(o, fullNameInNamespace);			
				// Cache the wrapper only if the server is still known; otherwise retry on the next server.
				if(clusterCache.get(targetIp) == null){
					removeFromCache(targetIp);
					targetIp = loadBalancer.getNextServer(targetIp);
				}else{			
					if(cacheLookups){
						if(clusterCache.get(targetIp) == null){
							clusterCache.put(targetIp, Collections.synchronizedMap(new HashMap()));
						}
						((Map)clusterCache.get(targetIp)).put(fullNameInNamespace, wrapper);
					}
					
					if(lookupBasedLB){
						targetIp = loadBalancer.getNextServer();
					}
					return wrapper;
				}
			}else{
				// Plain objects are cached under the current address, and the target stays
				// unchanged.
				if(cacheLookups){
					if(clusterCache.get(targetIp) == null){
						clusterCache.put(targetIp, Collections.synchronizedMap(new HashMap()));
					}
					((Map)clusterCache.get(targetIp)).put(fullNameInNamespace, o);			
				}				
				return o;
			}
		}catch(Exception t){
			logger.debug("error in trying to look up [{0}]",name,t);
			// The loop keeps retrying while serverDown reports true; it ends only through a return
			// or a thrown exception.
			if(ClusteredExceptionHandler.serverDown(t)){
				//if server fails, get the next server and try again.
				removeFromCache(targetIp);
				targetIp = loadBalancer.getNextServer(targetIp);
			}else{
			    // Only this address's cached results are dropped, and the stub stays. The caller
			    // gets a NamingException with the original exception as its root cause.
			    clusterCache.remove(targetIp);
				String msg1 = "Remote Communication Failure while doing a lookup for " + name +
						". ";
				NamingException ne = new NamingException( msg1 +
				" Check the root cause for the actual exception");
				ne.setRootCause(t);
				throw ne;
			}				
		}
	}
  }
  
  /**
   * When the submap is absent it is created and null returned, even with caching disabled.
   * Otherwise the result is null when caching is off, or the cached value, which may itself be
   * null.
   */
  private Object getFromCache(String name, String ip){
  	Map subCache = (Map)clusterCache.get(ip);
	if(subCache == null){
		clusterCache.put(ip, Collections.synchronizedMap(new HashMap()));
		return null;
	}
	if(!cacheLookups){
		return null;
	}
  	return subCache.get(name);
  }
  
  private Object getWrapper(Object o, String fullNameInNamespace) throws NamingException, RemoteException{
  	Object wrapper;
	// Dynamic proxies get an invocation-handler based wrapper
	if(Proxy.class.isAssignableFrom(o.getClass())){
		wrapper = getDynamicProxyNewStubWrapper(o, fullNameInNamespace);
	}else{
		wrapper = getNewStubWrapper(o);
		((StubWrapper)wrapper).setIp(targetIp);
		((StubWrapper)wrapper).setStub((Remote)o);
		((StubWrapper)wrapper).setJndiName(fullNameInNamespace);
		((StubWrapper)wrapper).setLookupSubject(subject);
		((StubWrapper)wrapper).setICProperties(env);
	}
	return wrapper;  	
  }

  	/**
  	 * A missing stub makes r.lookup throw a NullPointerException, which triggers a connect. A
  	 * NamingException from a stored stub evicts the address and reconnects once. Exceptions from
  	 * either retry propagate to _lookup.
  	 */
  	private Object getFromRemoteContext(String name, String ip) throws RemoteException, NamingException{
	  logger.debug("getting [{0}] at ip [{1}] from remote context",name,ip);
	  RemoteNamingServer r = (RemoteNamingServer)servers.get(ip);
	  Object temp = null;
	  try{
		  temp = r.lookup(name);
	  }catch(NullPointerException npe){
		  logger.debug("error in getFromRemoteContext:looking up name [{0}] on ip [{1}] on remote server",name,ip,npe);
		  temp = getRemoteNameServer(ip).lookup(name);
	  }catch(NamingException npe){
		  logger.debug("error in getFromRemoteContext:looking up name [{0}] on ip [{1}] on remote server:trying to refresh",
		  		name,ip,npe);
		  removeFromCache(ip);
		  temp = getRemoteNameServer(ip).lookup(name);
	  }
	  // A Reference naming a factory class is resolved through that factory; if resolution fails
	  // it is logged and the raw Reference is returned. A Reference without a factory class is
	  // returned unchanged.
	  if (temp instanceof Reference) {
		Reference lRef = (Reference) temp;
		String lFactoryClassName = lRef.getFactoryClassName();
		if ( lFactoryClassName == null ) {
			return temp;
		}
		String lClassLocation = lRef.getFactoryClassLocation();
		try{
			ClassLoader lClassLoader = getClassLoader(lClassLocation);
			return resolveRef(lClassLoader, lFactoryClassName, temp);
		} catch (Exception e) {
			logger.debug("getFromRemoteContext:calling resolve ref:looking up name [{0}] on ip [{1}]",
					name,ip,e);			
		}
	  }	  
	  return temp;
  }
  
  // Connects to the naming port, falling back to HTTP tunneling when the host cannot be reached directly.
  private static RemoteNamingServer getRemoteNameServer(String ipAddress) throws NamingException{
	logger.debug("getting remote naming server at ip [{0}]",ipAddress);
  	RemoteNamingServer r = null;
	Socket			   s = null;
	InputStream 	   is;
	OutputStream	   os;
	ObjectOutputStream stream;
	IOException e = null;
	int port = 0;
	try{
	    int index = ipAddress.lastIndexOf(":");
	    String host = ipAddress.substring(0, index);
		port = Integer.parseInt(ipAddress.substring(index + 1));
		try {
			s = MelnotecSocketFactory.getSocketFactory().createSocket(host,port);
		} catch (IOException ioe) {
			// The tunnel port comes from the system property HTTP_TUNNELING_PORT, defaulting to
			// 80. Only NoRouteToHost and Connect failures fall back to tunneling.
			int httpPort = Integer.parseInt(System.getProperty(HTTP_TUNNELING_PORT,"80"));
			if((ioe instanceof NoRouteToHostException) || (ioe instanceof ConnectException)){
				// The real naming port travels as the forward parameter, for example forward=1099.
				// e keeps the original connect error so it can be reported if the tunnel also
				// fails.
				s = new HTTPSendSocket(host,httpPort,new URL("http",host,httpPort,"/com/melnotec/web/util/HTTPTunneling?forward="+port));
				e = ioe;
			} else {
				// This is thrown inside the outer try, so the generic handler below catches it and
				// the caller receives a CommunicationException.
				throw new ServiceUnavailableException("Unable to get RemoteNameServer : " + 
						ThrowableHandler.getMessage(ioe));
			}
		}
       os = s.getOutputStream();
	   is = s.getInputStream();
       stream = new ObjectOutputStream(os);
       // Sends one request byte. The flush must come before building the ObjectInputStream, whose
       // constructor blocks reading the server's stream header.
       stream.writeByte(BindNamesAndDefaultParamValues.REQUEST_REMOTE_NAMING_SERVER_JRMP);
       stream.flush();
       ObjectInputStream inStream = new ObjectInputStream(is);
       r = (RemoteNamingServer) inStream.readObject();
       // The stub is stored under the full "host:port" string, the same key _lookup and _list use.
       servers.put(ipAddress,r);
	}catch(IOException ioe){
	    if(s != null) {
	        if(s instanceof HTTPSendSocket) {
	            String msg = "Failed to connect to the naming port through http tunneling. The naming port specified is:";
	            logger.debug(msg+String.valueOf(port));
	        } 
	    }
		// A null e means the direct socket opened but the exchange failed. Otherwise the message
		// reports the original connect error instead of the tunnel error.
		if(e == null){
			throw new ServiceUnavailableException("Unable to get RemoteNameServer : " + 
					ThrowableHandler.getMessage(ioe));
		}
		Debug.debug(ioe);
		logger.logThrowable(ioe);
		throw new ServiceUnavailableException("Unable to get RemoteNameServer : " + 
				ThrowableHandler.getMessage(e));
	}catch(Exception ex){
	    ex.printStackTrace();
	    logger.debug("getRemoteNameServer:error in looking up ip [{0}]",ipAddress,ex);
		throw new CommunicationException("Unable to get RemoteNameServer on ip : " + ipAddress);
	}finally{
		// The socket closes on every path; later calls go through the deserialized stub, not this
		// socket.
		if(s != null){
			try{
				s.close();
			}catch(IOException ignore){
			}
		}
	}
    return r;
  }
  
  /**
   * The proxy implements StubWrapper first, then every interface of o's class. It is defined in
   * the thread context class loader, and its handler is set up with the same fields as
   * getWrapper's non-proxy branch.
   */
  private Object getDynamicProxyNewStubWrapper(Object o, String jndiName) throws NamingException{
	Object stub = null;
	try{
		Class baseIFaces[] = o.getClass().getInterfaces();
		Class ifaces[] = new Class[baseIFaces.length+1];
		ifaces[0] = StubWrapper.class;
		for(int i=0;i<baseIFaces.length;i++)
			ifaces[i+1]=baseIFaces[i];
		StubWrapper invHandler = new RemoteHomeWrapperInvocationHandler();
		invHandler.setIp(targetIp);
		invHandler.setStub((Remote)o);
		invHandler.setJndiName(jndiName);
		invHandler.setLookupSubject(subject);
		invHandler.setICProperties(env);
		stub = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), ifaces,(InvocationHandler)invHandler);		
	}catch(RemoteException re){
		throw new NamingException("Failed to create wrapper for ["+jndiName+"]. Exception:"+re);
	} catch (IllegalArgumentException e) {
		throw new NamingException("Failed to create wrapper for ["+jndiName+"]. Exception:"+e);
	}
	return stub;
  }
  
  /**
   * Loads a wrapper class named after the stub class plus "_Wrapper" (for example "a.FooHome_Stub"
   * becomes "a.FooHome_Stub_Wrapper") through the stub's own class loader, and creates it with the
   * no-arg constructor. Each failure becomes a NamingException with no root cause set.
   */
  private StubWrapper getNewStubWrapper(Object remoteObjectStub) throws NamingException {
  	String message = "";
  	Class wrapperStub = null;
  	try {
  		Class c = remoteObjectStub.getClass();
		String fullyQualifiedClass = c.getName(); 
  		String wrapperClazz = c.getName() + "_Wrapper";
  		ClassLoader cl = c.getClassLoader();
  		wrapperStub = cl.loadClass(wrapperClazz);
	    return (StubWrapper)wrapperStub.newInstance();
	} catch (ClassNotFoundException cnfe) {
	    logger.debug("getNewStubWrapper:error in loading class:[{0}]",wrapperStub,cnfe);
		String msg1 = "Class " + wrapperStub + " could not be loaded. ";
		NamingException ne = new NamingException(msg1+"Check the root cause for the actual exception.");
		throw ne;
	} catch (IllegalAccessException iae) {
	    logger.debug("getNewStubWrapper:access denied:error in loading class:[{0}]", wrapperStub, iae);
		String msg1 = "Access Denied for the  class " + wrapperStub + ". ";
		NamingException ne = new NamingException(msg1+"Check the root cause for the actual exception.");
		throw ne;
	} catch (InstantiationException e) {
	    logger.debug("getNewStubWrapper:error in instantiating class:[{0}]", wrapperStub, e);
		String msg1 = "Class " + wrapperStub + " could not be instantiated. ";
		NamingException ne = new NamingException(msg1+"Check the root cause for the actual exception.");
		throw ne;
	} catch (NoClassDefFoundError e) {
	    logger.debug("getNewStubWrapper:error in loading class:[{0}]", wrapperStub, e);
		String msg1 = "Class " + wrapperStub + " could not be loaded. ";
		NamingException ne = new NamingException(msg1+"Check the root cause for the actual exception.");
    	throw ne;
	}
  }
  
  /**
   * Uses the system class loader unless a codebase location is given and the system property
   * trustURLCodebase is true; only then is a URLClassLoader built over that single URL.
   */
  private ClassLoader getClassLoader(String lClassLocation) throws Exception {
    if (lClassLocation == null || !Boolean.getBoolean("com.melnotec.naming.trustURLCodebase")) {
      return ClassLoader.getSystemClassLoader();
    } else {
      URL[] urls = new URL[1];
      urls[0] = new URL(lClassLocation);
      return new URLClassLoader(urls);
    }
  }
	
  /**
   * Reflectively calls the factory's public getObjectInstance(Object, Name, Context, Hashtable).
   * It passes this context's own name, this context and env, and the factory needs a public no-arg
   * constructor.
   */
  private Object resolveRef(ClassLoader pClassLoader, String pFactoryClassName,
                            Object pRef) throws Exception {
    try{
      Class lFactoryClass = pClassLoader.loadClass(pFactoryClassName);
      Class lParams[] = new Class[4];
      lParams[0] = Class.forName("java.lang.Object");
      lParams[1] = Class.forName("javax.naming.Name");
      lParams[2] = Class.forName("javax.naming.Context");
      lParams[3] = Class.forName("java.util.Hashtable");
      Method lMethod = lFactoryClass.getMethod("getObjectInstance", lParams);
      Object lParams1[] = new Object[4];
      
      lParams1[0] = pRef;
      lParams1[1] = new CompositeName(myContextName);
      lParams1[2] = this;
      lParams1[3] = env;
      
      Object lFactoryClassInstance = lFactoryClass.newInstance();
      return lMethod.invoke(lFactoryClassInstance, lParams1);
    }catch(NoClassDefFoundError ncdfe){
        logger.debug("resolveRef:using class loader [{0}], factory [{1}], obj [{2}]",pClassLoader,
            pFactoryClassName,pRef,ncdfe);
        NamingException ne = new NamingException(ncdfe.getMessage());
        throw ne;
    }
  }
	
  /**
   * Goes through the string form, so security, caching and failover stay identical to the string
   * lookup.
   */
  public synchronized Object lookup(final Name name) throws NamingException {
	MelnotecName pn = new MelnotecName(name);
	return lookup(pn.toString());
  }

  /**
   * Same doAs and unwrapping pattern as lookup, but this method is not synchronized.
   */
  public NamingEnumeration list(final String name) throws NamingException {
  	logger.debug("trying to list naming enum on [{0}]",name);
	if(subject != null){
		try {
			return (NamingEnumeration)SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
			  public Object run() throws Exception {
			      return _list(name);
			  }
			});		    		    
		} catch (PrivilegedActionException pae) {
		    Throwable cause = pae.getException();                
		    if(cause instanceof NamingException){
		        logger.debug("list:naming exception : could not get naming enumeration on name [{0}]",name);
		        throw (NamingException)cause;
		    }else{
		        logger.debug("list:naming exception : could not get naming enumeration on name [{0}]",name,cause);
		        throw new RuntimeException("Unknown Exception while doing a list for " + name +
		                 ". " + cause.getMessage());
		    }                
		}
	}
	return _list(name);
  }
  
  /**
   * Always uses the current targetIp and never fails over to another server. A missing stub
   * triggers a connect, and any other exception evicts the address and reconnects once. A
   * RemoteException from the retry becomes a CommunicationException, while a NamingException from
   * getRemoteNameServer propagates as is.
   */
  public NamingEnumeration _list(String name) throws NamingException {
	try{
        NamingEnumeration l;
        RemoteNamingServer r = (RemoteNamingServer)servers.get(targetIp);
        try{
					l = r.list(name);
    	}catch(NullPointerException npe){
    	    logger.debug("_list:could not get remote server list on name [{0}]",name,npe);
    		l = getRemoteNameServer(targetIp).list(name);
    	}catch(Exception e){
    		// If an exception is there try to once refresh the list and get the object
            logger.debug("_list:could not get remote server list on name [{0}]:trying to refresh",name,e);
    		removeFromCache(targetIp);
    		l = getRemoteNameServer(targetIp).list(name);
    	} 
		return l;
    }catch(RemoteException re){
    	// Logs the nested cause when the remote exception carries one.
    	if (re.detail != null) {
    	    logger.debug("_list:could not get remote server on name [{0}] ip [{1}]",name,re.detail);
        } else {
            logger.debug("_list:could not get remote server on name [{0}] ip [{1}]",name,re);
        }
    	String msg1 = "Remote exception - " + ThrowableHandler.getMessage(re);
	    CommunicationException ce = new CommunicationException(msg1);
    	throw ce;
    }
  }

  public NamingEnumeration list(Name name) throws NamingException {
	MelnotecName pn = new MelnotecName(name);
	return list(pn.toString());
  } 

  public NamingEnumeration listBindings(final String name) throws NamingException {
  	logger.debug("trying to list bindings on [{0}]",name);
	if(subject != null){
		try {
			return (NamingEnumeration)SecurityHelper.doAs(subject, new PrivilegedExceptionAction() {
			  public Object run() throws Exception {
			      return _listBindings(name);
			  }
			});		    		    
		} catch (PrivilegedActionException pae) {
		    Throwable cause = pae.getException();                
		    if(cause instanceof NamingException){
	    		logger.debug("error in trying to list bindings on name :[{0}]",name);
		        throw (NamingException)cause;
		    }else{
	    		logger.debug("error in trying to list bindings on name :[{0}]",name,cause);	    		
		        throw new RuntimeException("Unknown Exception while doing a list for " + name +
		                 ". " + cause.getMessage());
		    }                
		}
	}
	return _listBindings(name);
  }
  
  /**
   * Mirrors _list: same stub resolution, single reconnect and error mapping, calling listBindings
   * instead.
   */
  public NamingEnumeration _listBindings(String name) throws NamingException {
    try{
		RemoteNamingServer r = (RemoteNamingServer)servers.get(targetIp);
		NamingEnumeration l;
		try{
			l = r.listBindings(name);
		}catch(NullPointerException npe){
    		logger.debug("_listBindings:error in trying to list bindings on name :[{0}]",name);
			l = getRemoteNameServer(targetIp).listBindings(name);
		}catch(Exception e){
    		// If an exception is there try to once refresh the list and get the object
    		logger.debug("_listBindings:error in trying to list bindings on name :[{0}]:trying to refresh remote server",name);
    		removeFromCache(targetIp);
			l = getRemoteNameServer(targetIp).listBindings(name);
    	}		
		return l;
    }catch(RemoteException re){
        if (re.detail != null) {
    	    logger.debug("_listBindings:getting remote server on name [{0}] ip [{1}]",name,targetIp,re.detail);
        } else {
    	    logger.debug("_listBindings:getting remote server on name [{0}] ip [{1}]",name,targetIp,re);
        }
	    CommunicationException ce =
		new CommunicationException("Remote Exception - " + ThrowableHandler.getMessage(re));
    	throw ce;
    }
  } 
    
  public NamingEnumeration listBindings(Name name) throws NamingException {
	MelnotecName pn = new MelnotecName(name);
	return listBindings(pn.toString());
  }

  /**
   * Both lookupLink forms return null without consulting any server.
   */
  public Object lookupLink(String name) throws NamingException {
	return null;
  }
  
  public Object lookupLink(Name name) throws NamingException {
  	return null;
  }
  	
  /**
   * Returns the live table passed to the constructor, so the caller's changes to it affect this
   * context and any nested contexts created afterwards.
   */
  public Hashtable getEnvironment() throws NamingException {
	return env;
  }

  public String getNameInNamespace() throws NamingException {
	return myContextName;
  }

  /**
   * Only drops the environment reference; cached stubs, lookup results and any login stay in
   * place.
   */
  public void close() throws NamingException {
  	env = null;
  }
  
  public NameParser getNameParser(String name) throws NamingException {
	return new MelnotecNameParser(getFullNameInNamespace(name));
  }

  public NameParser getNameParser(Name name) throws NamingException {
	String toParse = new MelnotecName(name).toString();
	return new MelnotecNameParser(getFullNameInNamespace(toParse));
  }
  
  /**
   * Example: name "a" with prefix "ctx" gives "ctx/a"; a null or empty prefix returns the name
   * alone.
   */
  public String composeName(String name, String prefix) throws NamingException {
	return (prefix == null || prefix.equals("")) ? name : prefix + "/" + name;
  }

  public Name composeName(Name name1, Name name2) throws NamingException {
	MelnotecName n1 = new MelnotecName(name1);
	MelnotecName n2 = new MelnotecName(name2);
	return new CompositeName(composeName(n1.toString(), n2.toString()));
  }
 
  /**
   * Every modifying operation below throws the unchecked UnsupportedOperationException rather than
   * a NamingException.
   */
  public void bind(String name, Object obj) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public void rebind(String name, Object obj) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public void unbind(String name) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }
  
  public void bind(Name name, Object obj) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public void rebind(Name name, Object obj) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public void unbind(Name name) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public void rename(String oldName, String newName) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public void rename(Name oldName, Name newName) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public void destroySubcontext(String name) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public void destroySubcontext(Name name) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public Context createSubcontext(String name) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  public Context createSubcontext(Name name) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  /**
   * The environment cannot change through these methods after construction.
   */
  public Object addToEnvironment(String propName, Object propVal) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }
  
  public Object removeFromEnvironment(String propName) throws NamingException {
	throw new UnsupportedOperationException("Method Not Supported");
  }

  /**
   * No principal means no login and a null subject. Once a principal is given, credentials and
   * realm are required. With no root MBean name in the default kernel the JAAS app-client login is
   * used; otherwise a remote login context from the server is used.
   */
  protected void setSubject(Hashtable properties) throws NamingException{
  	final String user = (String)properties.get(Context.SECURITY_PRINCIPAL);
	final String password = (String)properties.get(Context.SECURITY_CREDENTIALS);
  	final String realm = (String)properties.get("com.melnotec.naming.realm");
  	final String nodeType = (String) properties.get("com.melnotec.nodeType");
  	if (user == null) {
  	    return;
  	}
  	if ((user == null && password == null && realm == null)) {
  	    return;
  	}
  	if(user == null || password == null || realm == null){
  	    throw new AuthenticationException("All the following three properties must be specified : " +
  	    	Context.SECURITY_PRINCIPAL + ", " + Context.SECURITY_CREDENTIALS + ", " + "com.melnotec.naming.realm");
  	}
  	boolean rootCtx = false;
  	if(ServerKernelImpl.getDefaultKernel().getRootMBeanObjectName() == null){
  	    rootCtx = true;
  	}
  	try{		
		if(rootCtx){
			subject = getSubjectForAppClient(realm, user, password);
		}else{
			subject = getSubjectFromRemoteLC(nodeType, realm, user, password);
		}
  	}catch(Exception e){
  	    // Any login failure advances the balancer, leaves this context's targetIp unchanged, and
  	    // keeps only the message in the NamingException.
  	    loadBalancer.getNextServer();
  	    logger.debug("error while setting subject in Clustered context", e);
  	    NamingException ne = new NamingException(e.getMessage());
        throw ne;
  	}
  }
  
  /**
   * Installs a JVM-wide JAAS Configuration for the target host and port, then logs in. After a
   * LoginException the server is probed: if it answers, the login failure is rethrown; if not, the
   * address is evicted and the next server tried, with no limit on attempts.
   */
  private Subject getSubjectForAppClient(String realm, String user, String password) throws LoginException, NamingException{
  	try{
    	boolean loginDone = true;
    	while(loginDone){
    		try {
    			String targetIP = targetIp;
    			// getIPAddress cuts at the first colon and getPort at the last, so "host:1099"
    			// gives "host" and 1099.
    			Configuration.setConfiguration(new MelnotecClientConfiguration(getIPAddress(targetIP), getPort(targetIP))); 
    			lc = new LoginContext(realm, new DefaultCallbackHandler(user, password));
    			lc.login();
    			cleanupThread.push(lc);
    			loginDone = false;
    		} catch (LoginException e) {
    			// If the server still answers, the login failure is genuine; otherwise try the next server.
    			try{
    			    Hashtable contextProperties = new Properties();
    				contextProperties.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
    				contextProperties.put(Context.PROVIDER_URL, "rmi://" + targetIp);
    				contextProperties.put(Context.SECURITY_PRINCIPAL, "");
    				// The probe uses a standalone context with an empty principal, separate from
    				// this clustered context.
    				contextProperties.put("com.melnotec.force.standalone.ctx", "true");
				InitialContext initialContext = new InitialContext(contextProperties);
    				J2EEServerMBean j2eeserver = (J2EEServerMBean)initialContext.lookup("root-server-mbean");
    				loginDone = false;
    			}catch(Exception ne){
    				removeFromCache(targetIp);
        			targetIp = loadBalancer.getNextServer(targetIp);
    				loginDone = true;
    			}
    			// Rethrows the original LoginException, not the probe's outcome.
    			if(loginDone == false) {
                    throw e;
    			}
    		}
    	}
  	}catch(NamingException ne){
  	    throw ne;
  	}
  	return lc.getSubject();
  }
  
  /**
   * Runs during construction, while subject is still null, so lookup calls _lookup directly
   * without doAs. Any failure clears all stubs and this cache, then moves to the next server, with
   * no limit on attempts.
   */
  private Subject getSubjectFromRemoteLC(String nodeType, String realm, String user, String password) 
  	throws NamingException, SecurityServiceException, LoginException, RemoteException { 
  
	SecurityServiceMBean secureService = null;
  	while(secureService == null){
		try{
			 J2EEServerMBean j2eeserver = (J2EEServerMBean)
				lookup("root-server-mbean");
			secureService = j2eeserver.getSecurityService();
		}catch(Exception re){
			clearCache();
			targetIp = loadBalancer.getNextServer(targetIp);
		}
  	}
  	// The log info passed along comes from a freshly created RuntimeException. rlc is kept so
  	// finalize can log it out.
  	rlc = secureService.getRemoteLoginContext(realm, user, password, 
	 LogInfoThrowableHandler.getLogInfoFromException(new RuntimeException()));
	rlc.login();
	return rlc.getSubject();	
  }
  
  private String getIPAddress(String targetIp){
  	return targetIp.substring(0, targetIp.indexOf(":"));
  }
  
  private int getPort(String targetIp){
  	return Integer.parseInt(targetIp.substring(targetIp.lastIndexOf(":") + 1));
  }
  
  /**
   * Logs out only the remote login context; LoginContexts from the app-client path go to the
   * cleanup thread instead.
   */
  public void finalize() throws Throwable {
  	if(rlc != null) rlc.logout();
  }
	
}
