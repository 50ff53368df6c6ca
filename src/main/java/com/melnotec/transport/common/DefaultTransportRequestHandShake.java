/*
 * Describes what a client asks of a transport: a protocol type, the layer numbers and interceptor
 * names to set up, a request ID, and the VM ID of the side that built or last read it. Request IDs
 * come from setRequestID, which keeps a class-wide last value so IDs keep increasing within the
 * class loader, even inside one millisecond. The wire form written by writeExternal and read by
 * readExternal uses a length of -1 for each null array. equals and hashCode identify a request by
 * protocol, setups and request ID.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.TransportRequestHandshake;
import com.melnotec.services.transport.spi.UVMID;
import com.melnotec.services.transport.spi.UVMIDProvider;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class used for to send transport request handshake between client and server.
 */
public class DefaultTransportRequestHandShake implements TransportRequestHandshake {

	private int protocolType;

	private int[] layerSetup;

	private String[] interceptorSetup;

	private long requestID;

	private UVMID vmid;
	
	private static PLogger logger = PLogger.getLogger(DefaultTransportRequestHandShake.class.getName());
	
	/**
	 * Last ID handed out, shared by all instances and only changed under the class lock in
	 * setRequestID.
	 */
	private static long lastGeneratedID = 0;

	public DefaultTransportRequestHandShake() {
		// Starts with the local VM ID; readExternal later replaces it with the value read from the
		// stream.
		vmid = UVMIDProvider.getUVMID();
		
	}
	
	

	public DefaultTransportRequestHandShake(int protocolType, int[] layerSetup,
			String[] interceptorSetup) {
		this();
		this.protocolType = protocolType;
		this.layerSetup = layerSetup;
		this.interceptorSetup = interceptorSetup;
	}

	/**
	 * Returns the protocolType.
	 * 
	 * @return int
	 */
	public int getProtocolType() {
		return protocolType;
	}

	/**
	 * Returns the layerSetup.
	 * 
	 * @return int[]
	 */
	public int[] getLayerSetup() {
		return layerSetup;
	}

	/**
	 * Returns the interceptorSetup.
	 * 
	 * @return String[]
	 */
	public String[] getInterceptorSetup() {
		return interceptorSetup;
	}

	public byte getType() {

		return TRANSPORT_REQUEST_HANDSHAKE;
	}
	
	/**
	 * Uses the current time in milliseconds unless that is not past the last issued ID, in which
	 * case it takes the next number. For example, two calls at time 5000 give 5000 and then 5001,
	 * and a later call at 4990 gives 5002.
	 */
	public void setRequestID(){
		synchronized(DefaultTransportRequestHandShake.class){
			requestID = System.currentTimeMillis();
			if(lastGeneratedID >= requestID){
				requestID = lastGeneratedID+1;
				logger.debug("INCREMENTING TO AVOID CONFLICT***********"+requestID);
			}
			lastGeneratedID = requestID;
		}
	}

	/* (non-Javadoc)
	 * @see com.melnotec.services.transport.spi.TransportRequestHandshake#getRequestID()
	 */
	public long getRequestID() {
		return requestID;
	}
	/* (non-Javadoc)
	 * @see com.melnotec.services.transport.spi.TransportRequestHandshake#getVMID()
	 */
	public UVMID getVMID(){
		return vmid;
	}
	private String[] getLayerSetupInString(){
		String[] layer = new String[layerSetup.length];
		for(int i=0; i<layer.length; i++){
			layer[i] = String.valueOf(layerSetup[i]);
		}
		return layer;
	}

	public String toString() {

		// Null arrays print as null; layer numbers are turned into strings first so the list shows
		// their values rather than a single int array.
		return new StringBuffer().append(this.getClass().getName()).
							append("[").append(" protocol type(").append(protocolType).append(")").
								append(" layer setup(").append(layerSetup == null ? null : Arrays.asList(getLayerSetupInString())).append(")").
									append(" interceptor setup (").append(interceptorSetup == null ? null : Arrays.asList(interceptorSetup)).append(")").
										append(" Request id[").append(requestID).append("]").
											toString();
	}

	/**
	 * The VM ID is not compared, so a request read on another VM still equals the one that was
	 * sent.
	 */
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}
		if(!(obj instanceof DefaultTransportRequestHandShake)){
			return false;
		}
		DefaultTransportRequestHandShake req = (DefaultTransportRequestHandShake) obj;
		if(this.protocolType != req.protocolType) return false;
		if(this.requestID != req.requestID) return false;
		if(!Arrays.equals(this.interceptorSetup,req.interceptorSetup)) return false;
		if(!Arrays.equals(this.layerSetup, req.layerSetup)) return false;
		return true;
	}

	public int hashCode() {
		// Folds the 64-bit request ID into 32 bits by XORing its halves; equals compares both
		// inputs, so equal requests hash alike.
		return 29*protocolType+(int)(requestID^(requestID>>>32));
	}

	/**
	 * Holds the instance lock, as readExternal does, so a write does not interleave with a read
	 * into the same instance.
	 */
	public synchronized void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(protocolType);
		//write layerSetup
		if(layerSetup != null){
			out.writeInt(layerSetup.length);
			for(int i=0; i<layerSetup.length; i++){
				out.writeInt(layerSetup[i]);
			}
		}else{
			// -1 marks a null array, distinct from a length of 0 for an empty one.
			out.writeInt(-1);
		}
		//interceptor setup
		if(interceptorSetup != null){
			out.writeInt(interceptorSetup.length);
			for(int i=0; i<interceptorSetup.length; i++){
				out.writeUTF(interceptorSetup[i]);
			}
		}else{
			out.writeInt(-1);
		}
		//write the reqid
		out.writeLong(requestID);
		vmid.writeExternal(out);
	}

	public synchronized void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		protocolType = in.readInt();
		//read layerSetup	
		int len = in.readInt();
		// Any length below -1 can only come from a corrupt stream and is rejected before anything
		// is read; 0 yields an empty array, not null.
		if(len < -1){
			throw new IOException("Invalid layer setup length: " + len);
		}
		if(len != -1){
			List<Integer> layers = new ArrayList<Integer>();
			for(int i=0; i<len; i++){
				layers.add(Integer.valueOf(in.readInt()));
			}
			layerSetup = new int[layers.size()];
			for(int i=0; i<layerSetup.length; i++){
				layerSetup[i] = layers.get(i).intValue();
			}
		}else{
			layerSetup = null;
		}
		//read interceptor setup
		len = in.readInt();
		if(len < -1){
			throw new IOException("Invalid interceptor setup length: " + len);
		}
		if(len != -1){
			List<String> interceptors = new ArrayList<String>();
			for(int i=0; i<len; i++){
				interceptors.add(in.readUTF());
			}
			interceptorSetup = interceptors.toArray(new String[interceptors.size()]);
		}else{
			interceptorSetup = null;
		}
		//read the reqid
		requestID = in.readLong();
		// Read through UVMID's static reader after the request ID, matching the write order.
		vmid = UVMID.read(in);
	}

}
