/*
 * Keeps one pinging thread per server identifier, obtained through getPingThread, which also adds
 * the caller's connection to a set shared by all PingThreads. Each thread loops: under the class
 * lock it drops null, closed or invalid connections and exits, unmapping itself, once none belong
 * to its server. Otherwise it sleeps two seconds, sends the IDs from JMSConnection.getClientIDs()
 * to updatedLastAccessTime, and logs any exception before looping.
 */
package com.melnotec.jms.client;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.thread.MelnotecThreadManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * PingThread periodically updates the last access time of the clients on the server.
 * There will be only one PingThread per JVM for a single JMSServer.
 * It drops closed or invalid connections and exits once no connections to its server are left.
 */
public class PingThread extends Thread {

    /**
     * interval between two updates of the last access time
     */
	private static int SLEEP_TIME = 2000;//ms
	private static Tracer tracer;
	
	/**
	 * connections being monitored; closed or invalid ones are removed
	 */
	private static Set connectionList = Collections.synchronizedSet(new HashSet());	
	private static Hashtable serverIdVsPinger = new Hashtable();
	private String serverIdentifier ; 
	private RemoteServerImplWrapper rSvrImpl;
	
	private PingThread(String serverIdentifier,RemoteServerImplWrapper rSvrImpl) {				
		this.serverIdentifier =serverIdentifier; 
		tracer = Tracer.getLogger(PingThread.class.getName());
		this.rSvrImpl = rSvrImpl;
	}
	
	/**
	 * Removes the map entry only if it still points to this thread, so a replacement created for
	 * the same server after this one died stays mapped.
	 */
	private void unmap() {
		if(serverIdVsPinger.get(serverIdentifier) == this)
			serverIdVsPinger.remove(serverIdentifier);
	}
	
	public static synchronized PingThread getPingThread(RemoteServerImplWrapper rSvrImpl, JMSConnection jmsConnection) {
				
			String serverIdentifier = jmsConnection.getServerIdentifier();
			PingThread instance =(PingThread) serverIdVsPinger.get(serverIdentifier);
			
			// A thread that has finished cannot be started again, so a dead mapped thread is
			// replaced by a new one for the same server.
			if(instance ==null || !instance.isAlive()){
				instance = new PingThread(serverIdentifier, rSvrImpl);	
				serverIdVsPinger.put(serverIdentifier,instance);
				if (tracer.isLoggable(Level.INFO))
				  tracer.info("Creating/Re-creating Pinger Thread ");
			}
			
			connectionList.add(jmsConnection);
			
			if(instance!=null && !instance.isAlive()){				
				instance.start();
				MelnotecThreadManager.getThreadManager().registerThread(instance,"JMS:PingerThread per VM on client");
			}
			
			return instance;
	}
		
	
	public void run() {
		
		try{
		while(true){
			try {								
				
				// Holding the same class lock as getPingThread means a connection cannot be added
				// between the own-server count and unmap; getPingThread either adds it before the
				// count or finds the entry gone and creates a new thread.
				synchronized(PingThread.class) {
				synchronized(connectionList) {
					if(connectionList==null || connectionList.size()==0) {
						if (tracer.isLoggable(Level.SEVERE))
						  tracer.severe("Pinger Thread Exiting  (connectionList==null || connectionList.size()==0)");
						unmap();
						return;
					}
					Iterator iter = connectionList.iterator();
					
					int own = 0;
					while(iter.hasNext()){
						JMSConnection conn = (JMSConnection)iter.next();
						// Connections of other servers stay in the shared set for their own
						// threads; only this server's count decides whether to exit.
						if(conn== null || conn.isConnectionClosed() || !conn.isValid()){
							iter.remove();
						}
						else if(serverIdentifier.equals(conn.getServerIdentifier())){
							own++;
						}
					}
					if(own==0){
						if (tracer.isLoggable(Level.SEVERE))
						  tracer.severe("Pinger Thread Exiting  (connectionList.size()==0)");
						unmap();
						return;
					}
				}
				}
				
				try 
				{
					// An interrupt during the sleep is only logged, and the update below is still
					// sent at once.
					sleep(SLEEP_TIME);
				}
				catch (InterruptedException e){
					tracer.throwing(Level.SEVERE, e);
				}					
					rSvrImpl.updatedLastAccessTime(JMSConnection.getClientIDs());
					if (tracer.isLoggable(Level.INFO))
					  tracer.info(serverIdentifier + " : updatedLastAccessTime for clientIDs : " + JMSConnection.getClientIDs());
				
			}
			
			catch(RuntimeException e) {
				tracer.severe("Some Problem while updating last access time in the PingThread");
			    tracer.throwing(Level.SEVERE, e);
			}
			
			catch(Throwable e) {
				tracer.severe("Some Problem while updating last access time in the PingThread:" + e.getMessage());
				tracer.throwing(Level.SEVERE, e);
		    
			}
			
		}
		} finally{
			tracer.severe("Exiting the PingerThread.");
			MelnotecThreadManager.getThreadManager().unregisterThread(this, "JMS:PingerThread per VM on client");
		}
	}	
	
}
