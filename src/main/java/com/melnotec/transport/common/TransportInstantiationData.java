/*
 * Carries the settings a transport is created with. Protocol type, basic layer stack, interceptor
 * names, transport ID and whether both ends share a VM come in through the constructor, while
 * transport info, health port and client VM ID are filled in later through setters. The arrays are
 * kept by reference, so changing them after passing them in changes what this object reports.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.TransportInfo;
import com.melnotec.services.transport.spi.UVMID;

public class TransportInstantiationData {

	/** protocol type */
	private int protocol;

	/** layer setup of basic layers */
	private int[] layers;

	/** interceptors required */
	private String[] interceptors;

	/** transport id of the client side transport intated */
	private TransportID transportID;

	/** health check port */
	private int healthPort;

	private TransportInfo transportInfo;
	
	/**
	 * Fixed at construction; there is no setter for it.
	 */
	private boolean isSameVM;
	
	/**
	 * False until setClientSideTransport is called; that method can only set it, never clear it.
	 */
	private boolean isClientSideTransport;
	
	private UVMID clientVMID;
	
	public TransportInstantiationData(int protocol, int layers[], String[] interceptors, TransportID transportID,boolean isSameVM) {
		this.protocol = protocol;
		this.layers = layers;
		this.interceptors = interceptors;
		this.transportID = transportID;
		this.isSameVM=isSameVM;
	}

	public TransportInfo getTransportInfo() {
		return transportInfo;
	}

	public void setTransportInfo(TransportInfo transportInfo) {
		this.transportInfo = transportInfo;
	}

	/**
	 * Method getProtocol.
	 * @return int
	 */
	public int getProtocol() {
		return protocol;
	}
	
	public void setProtocol(int protocol){
		this.protocol=protocol;
	}

	/**
	 * Method getLayers.
	 * @return int[]
	 */
	public int[] getLayers() {
		return layers;
	}
	
	public void setLayers(int[] layers){
		this.layers=layers;
	}
	
	public String[] getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(String[] interceptors){
		this.interceptors=interceptors;
	}
	
	public TransportID getTransportID() {
		return transportID;
	}

	public void setTransportID(TransportID transportID){
		this.transportID=transportID;
	}

	/**
	 * Stays 0 until setHealthPort is called.
	 */
	public int getHealthPort() {
		return healthPort;
	}

	public void setHealthPort(int healthPort){
		this.healthPort=healthPort;
	}

	public boolean isSameVM() {
		return isSameVM;
	}

	public void setClientSideTransport(){
		this.isClientSideTransport=true;
	}
	public boolean isClientSideTransport(){
		return this.isClientSideTransport;
	}
	
	public static boolean verifyTransportInstantiationData(TransportInstantiationData data){
		return true;
	}
	
	public void setClientVMID(UVMID clientID){
		this.clientVMID=clientID;
	}
	public UVMID getClientVMID(){
		return this.clientVMID;
	}
	/**
	 * Prints only protocol, transport ID and transport info; fields not yet set appear as "null",
	 * and layers, interceptors and the VM flags are left out.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		
		sb.append("Protocol[");
		sb.append(this.protocol);
		sb.append("]");
		
		sb.append(" Transport ID[");
		sb.append(this.transportID);
		sb.append("]");
		
		sb.append(" Transport Info[");
		sb.append(this.transportInfo);
		sb.append("]");
	
		return sb.toString();
	}
}
