/*
 * Chooses and caches the initial context factory for a JNDI environment. When no factory is named,
 * the local factory is used. When a factory is named and the provider URL points at this host and
 * naming port, that factory can be swapped for the local or the clustered local one. The swap
 * happens only after setUseLocalContextFactory(true), a static switch shared by every builder.
 */
package com.melnotec.naming;

import com.melnotec.util.messages.PLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.InitialContextFactoryBuilder;

/**
 *
 * This class works along with the local factory to enable the Initial Context 
 * creation for all the most commonly used use cases. 
 * The local naming context would be created when it refers to the local server.
 * 
 */
public class MelnotecInitialContextFactoryBuilder implements InitialContextFactoryBuilder {

    /**
     * Holds factory instances keyed by class name, shared by every environment that resolves to
     * the same name.
     */
    private Hashtable factoryCache;

    /**
     * Port that provider URL ports are compared with to decide whether a URL refers to this
     * server.
     */
    private int localNamingPort ;
    
    /**
     * When true, the swap picks the clustered local factory instead of the plain one.
     */
    private boolean isWebClusterNode;

    private static final String LOCAL_HOST = "127.0.0.1";

    private static PLogger logger =PLogger.getLogger(MelnotecInitialContextFactoryBuilder.class.getName());
    
    private static boolean useLocalContextFactory = false;

    public MelnotecInitialContextFactoryBuilder(int nPort, boolean isWebClusterNode){
        factoryCache = new Hashtable();
        localNamingPort = nPort;
        this.isWebClusterNode = isWebClusterNode;
    }
    
    public static void setUseLocalContextFactory(boolean value) {
        useLocalContextFactory = value;
    }
    /**
     * Called by the naming manager to create the initial context factory
     * for the given environment. Factories are cached by class name.
     */
    public InitialContextFactory createInitialContextFactory(Hashtable env) {
        logger.debug("trying to create initial context factory");
        InitialContextFactory factory ;
        String factoryName;
        // A null environment is treated as empty, so it falls through to the local factory.
        if ( env==null)
            env = new Hashtable();
        factoryName = (String)env.get(Context.INITIAL_CONTEXT_FACTORY);
        if(factoryName == null ) {
                factoryName = "com.melnotec.naming.MelnotecLocalContextFactory";
        } else {
            String providerUrl =(String)env.get(Context.PROVIDER_URL);
                // providerUrl is checked for null before isLocalFactoryAvailable, which tokenizes
                // it. A factory that is already one of the two local ones is left unchanged.
                if (useLocalContextFactory) {
                    logger.debug("Using local context property enabled ");

                     // the provider url refers to this server, so use the local factory
                     if (providerUrl != null && 
                            isLocalFactoryAvailable(env) && 
                                (!factoryName.equals("com.melnotec.naming.MelnotecLocalContextFactory") && 
                                    !factoryName.equals("com.melnotec.naming.cluster.ClusteredMelnotecLocalContextFactory") ) ) {
                         if(!isWebClusterNode)
                            factoryName = "com.melnotec.naming.MelnotecLocalContextFactory";
                         else
                            factoryName = "com.melnotec.naming.cluster.ClusteredMelnotecLocalContextFactory";
                     }
                 } 
        } 
        factory =(InitialContextFactory) factoryCache.get(factoryName);
        // A failed instantiation returns null and caches nothing, so the next call tries again.
        if(factory == null ) {
            try {
                factory =(InitialContextFactory)Class.forName(factoryName).newInstance();
                factoryCache.put(factoryName, factory);
            } catch ( Exception e) {
                logger.debug("error in creating initial context factory instance");
                factory = null;
            }
        } 
        return factory;
    }
    
   private boolean isLocalFactoryAvailable(Hashtable env) {
        boolean isLocal = false;
        String providerUrl =(String)env.get(Context.PROVIDER_URL);
        int index1 = 0;
        int index2 = 0 ;
        InetAddress localHost = null;
        InetAddress thisHost = null;
        String urlToMatch = providerUrl;
        // Tokens are stored back to front, so "a,b" gives {b, a} and the last listed URL is
        // checked first.
        StringTokenizer st = new StringTokenizer(providerUrl, ",");
        String[] urls = new String[st.countTokens()];
        int i = urls.length-1;
        while(i>=0){
	        urls[i] = (st.nextToken()).trim();
	        i--;
        }
        
        try{
            localHost = InetAddress.getLocalHost();
        }catch(UnknownHostException ue) {
            return false;
        }
        for ( int k = 0;k<urls.length;k++) {
            // check each provider url against the local host and naming port
            urlToMatch = urls[k];
            index1 = urlToMatch.lastIndexOf("/")+1;
            index2 = urlToMatch.lastIndexOf(":");

            String s = null;
                
            try {
                s = (urlToMatch.substring(index1,index2));
                if(s.equals(LOCAL_HOST))
                    s = localHost.getHostAddress();
                thisHost = InetAddress.getByName(s);
            } catch(Exception ue ) {
                // A URL without a colon makes the substring fail. Any bad URL ends the search with
                // false, even if a later URL would match.
                logger.debug("Error in getting server mode:invalid provider url: [{0}]", urlToMatch);
                return false;
            }
            // A port that is not numeric makes the URL be treated as remote.
            int nPort;
            try {
                nPort = Integer.parseInt(urlToMatch.substring(index2+1));
            } catch(NumberFormatException nfe) {
                logger.debug("Error in getting server mode:invalid provider url: [{0}]", urlToMatch);
                return false;
            }
            if (localHost.equals(thisHost) && localNamingPort == nPort){
                    return true;
            }
        }
        return false;
    }
}
