/*
 * Applies naming changes announced by other cluster nodes to the local naming service.
 * handleNotification filters by source, picks an operation from the notification type and rollback
 * flag, and passes the user data to a private helper that calls the matching NamingService method.
 * Exceptions from the naming service pass straight back to the caller.
 */
package com.melnotec.naming.cluster.listener;

import com.melnotec.services.cluster.spi.ClusterNotificationListener;
import com.melnotec.services.cluster.spi.Notification;
import com.melnotec.services.naming.spi.NamingService;

import javax.naming.NamingException;

/**
 * Receives Notifications for naming operations.
 * Calls the appropriate methods in the naming service to apply
 * them locally.
 */
public class NamingListener implements ClusterNotificationListener {
	
	private NamingService namingService;
	
	private static final String BIND   = "BIND";
	private static final String UNBIND = "UNBIND";
	private static final String REBIND = "REBIND";
	
	public NamingListener(NamingService namingService){
		this.namingService = namingService;
	}

	/**
	 * Only notifications whose source is "source-naming" are handled. Rolling back a BIND unbinds
	 * the name carried in its BindInfo. A rolled-back UNBIND or REBIND, and any other type, is
	 * ignored. The user data must be a BindInfo for BIND and REBIND and a String for UNBIND, or
	 * the cast throws ClassCastException.
	 */
	public void handleNotification(Notification notification) throws Exception {
		
		if(!notification.getSource().equals("source-naming")) return;
		
		String type = notification.getType();
		boolean rollback = notification.getRollBack();
		if(type.equals(BIND) && !rollback) {
			bind((BindInfo) notification.getUserData());
		}
		else if(type.equals(BIND) && rollback) {
			unbind(((BindInfo) notification.getUserData()).getBindString());
		}
		else if(type.equals(UNBIND) && !rollback) {
			unbind((String) notification.getUserData());
		}
		else if(type.equals(REBIND) && !rollback){
			rebind((BindInfo) notification.getUserData());
		}
	}
	
	private void bind(BindInfo bindInfo) throws NamingException{
		namingService.bind(bindInfo.getBindString(), bindInfo.getObject());
	}
	
	
	private void unbind(String jndiName) throws NamingException{	
		namingService.unbind(jndiName);
	}
	
	private void rebind(BindInfo bindInfo) throws NamingException{
		namingService.rebind(bindInfo.getBindString(), bindInfo.getObject());
	}
	
}
