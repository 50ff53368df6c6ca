package com.melnotec.services.transport.spi;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.InetAddress;

/**
 * This class represents an address in a client,server scenario.
 * It has the InetAddress and port. It a generalization of physical address in a network.
 * In this sense it is an unique identifier for a VM (Which should be running
 * in some machine with InetAddress). 
 *
 */

public class Address implements Externalizable {
    /**
     * Only address and port take part in equals and hashCode; the VM id never does.
     */
    private InetAddress address;
    private int port;
    private UVMID vmid;

    /**
     * Public no-arg constructor that Externalizable needs in order to rebuild an instance from a
     * stream.
     */
    public Address() {
    }
    
    public Address(InetAddress address, int port){
        super();
    	this.address = address;
        this.port = port;
    }

    public Address(InetAddress address, int port, UVMID vmid) {
        super();
        this.address = address;
        this.port = port;
        this.vmid = vmid;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public UVMID getVMId() {
        return vmid;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        // Two addresses are equal when port and InetAddress match, whatever their VM ids.
        if (this == o)
            return true;

        if (!(o instanceof Address))
            return false;
        
        Address address = (Address) o;
        if (port != address.port) 
            return false;
        if (!this.address.equals(address.address))
            return false;
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Consistent with equals because both use only address and port; for example port 80 adds
        // 80 to 29 times the address hash.
        return 29 * address.hashCode() + port;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Address[" + address + "," + port + "]";
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput output) throws IOException {
        // The literal host address is written as text rather than the raw address bytes, and the
        // VM id is not written. A read instance therefore has a null VM id.
        output.writeUTF(address.getHostAddress());
        output.writeInt(port);
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // The name is resolved again on read, so this may do a name lookup and can throw
        // UnknownHostException.
        this.address = InetAddress.getByName(input.readUTF());
        this.port = input.readInt();
    }

}
