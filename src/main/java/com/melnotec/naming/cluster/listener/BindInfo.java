package com.melnotec.naming.cluster.listener;

/**
 * Pairs a JNDI name with the object bound under it.
 */
public class BindInfo {
	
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
