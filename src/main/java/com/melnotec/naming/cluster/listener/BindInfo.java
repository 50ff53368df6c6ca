package com.melnotec.naming.cluster.listener;

import java.io.Serializable;

/**
 * Pairs a JNDI name with the object bound under it. It travels to the other nodes of a cluster
 * inside a NamingNotification.
 */
public class BindInfo implements Serializable {
	
	private String bindString;
	private Object obj;
	
	public BindInfo(String bindString, Object obj){
		this.bindString = bindString;
		this.obj        = obj;
	}
	
	public String getBindString() {
		return bindString;
	}
	
	public Object getObject(){
		return obj;
	}
}
