package com.melnotec.services.transport.spi;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
 * Each transport has a transport id which identifies a transport, 
 * together with the vm id of the vm on which it was created.
 * 
 * Transport id reference is used to represent the transport id
 */
public class TransportID implements Externalizable
{
	private static final String TRANSPORT_IDENTIFIER 
		= "Transport-Identifer";
	
	/** The vm id of the server on which the transport got created */
	private UVMID srcVMID;
	
	/**
	 * Transient and not written by writeExternal, so it is set again through setClientVMID after
	 * reading.
	 */
	private transient UVMID clientVMID;
	
	/** The identifier of the transport */
	private volatile long id;
	
	private transient boolean isSameVM = false;
	
	/*
	 * The reference to the transport id, a transport id represented as a byte 
	 * which is in turn used to identify the transport on the destination side.
	 */
	private byte transportIDRef;
	
	/**
	 * Public no-arg constructor required by Externalizable; readExternal fills the fields.
	 */
	public TransportID() 
	{
	}
	
	/**
	 * Stamps the id with this VM's shared UVMID as its source.
	 */
	public TransportID(long id, byte transportIDRef)
	{
		this.transportIDRef = transportIDRef;
		this.id = id;
		srcVMID = UVMIDProvider.getUVMID();
	}
	
	public long getID()
	{
		return this.id;
	}
	
	public UVMID getVMID()
	{
		return srcVMID;
	}
	
	public byte getTransportIDRef()
	{
		return this.transportIDRef;
	}
	
	/**
	 * Records the current VM as client and flags isSameVM when it matches the source. Returns this
	 * for chaining. The flag is only ever set to true.
	 */
	public TransportID setClientVMID()
	{
		this.clientVMID = UVMIDProvider.getUVMID();
		if(this.clientVMID.equals(this.srcVMID)) {
			this.isSameVM = true;
		}
		return this;
	}
	
	public boolean isSameVM()
	{
		return this.isSameVM;
	}
	
	public String toString() 
	{
		return new StringBuffer("[").append(TRANSPORT_IDENTIFIER)
			.append(" ID - ").append(this.id)
			.append("] VMID[").append(this.srcVMID)
			.append("]").toString();
	}
	
	/**
	 * Same transport when both VMID and id match. The argument and its VMID must be non-null.
	 */
	public boolean isSameTransport( TransportID xportID )
	{
		if(!xportID.getVMID().equals(this.getVMID()))
			return false ;
		if(this.id != xportID.id)
			return false ;
		return true;
	}
	
	/**
	 * Matches VMID and id, then client VMs. Equal or both null gives true; a client VM equal to
	 * the other's source VM gives false.
	 */
	public boolean equa1ls(Object obj)
	{
		if(this == obj)
			return true ;
		if(!(obj instanceof TransportID))
			return false ;
		TransportID other = (TransportID)obj;
		if(!other.getVMID().equals(this.getVMID()))
			return false ;
		if(this.id != other.id)
			return false ;
		
		if(other.clientVMID == this.clientVMID) {
			return true;
		}
		if(other.clientVMID != null && other.clientVMID.equals(this.clientVMID)) {
			return true;
		}
		if(other.clientVMID != null && other.clientVMID.equals(this.srcVMID)) {
			return false;
		}
		if(this.clientVMID != null && other.srcVMID.equals(this.clientVMID)) {
			return false;
		}
		return true ;
	}
	
	/**
	 * Mixes the source VMID hash with the id hash, e.g. VMID hash 1 and id 2 give 29 + 2 = 31.
	 */
	public int hash1Code()
	{
		return ((29 * srcVMID.hashCode()) + ((int)(id ^ (id >>> 32))));
	}
	
	/**
	 * Uses only id, matching hashCode below.
	 */
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true ;
		if(!(obj instanceof TransportID))
			return false ;
		TransportID other = (TransportID)obj;
		if(this.id != other.id)
			return false ;
		
		return true ;
	}
	

	/**
	 * Folds the 64-bit id into an int, e.g. id 0x100000002 gives 1 ^ 2 = 3.
	 */
	public int hashCode()
	{
		return ((int)(id ^ (id >>> 32)));
	}
	
	public void write(ObjectOutput out) throws IOException
	{
		out.writeLong(id);
	}
	
	/**
	 * Reads only the id, as write sends only the id, and assigns this VM's UVMID as the source.
	 */
	public void read(ObjectInput in) 
		throws IOException, ClassNotFoundException 
	{
		this.id = in.readLong();
		this.srcVMID = UVMIDProvider.getUVMID();
	}
	
	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Field order must match readExternal: source VMID first, then id.
		this.srcVMID.writeExternal(out);
		out.writeLong(id);
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.srcVMID = UVMID.read(in);
		this.id = in.readLong();
	}
}
