package com.melnotec.services.transport.spi;

import com.melnotec.util.misc.VMIDProvider;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.rmi.dgc.VMID;

/**
 * Unique identifier of a virtual machine taking part in the transport. It
 * wraps the VM's {@link VMID}, so two instances made in the same VM, or one
 * read back from a stream, are equal.
 * 
 * @see UVMIDProvider
 */
public class UVMID implements Serializable {

	private VMID vmid;

	/**
	 * Creates the identifier of the current VM.
	 */
	public UVMID() {
		this.vmid = VMIDProvider.getVMID();
	}

	private UVMID(VMID vmid) {
		this.vmid = vmid;
	}

	/**
	 * Writes this identifier; {@link #read(ObjectInput)} reads it back.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(vmid);
	}

	/**
	 * Reads an identifier written by {@link #writeExternal(ObjectOutput)}.
	 */
	public static UVMID read(ObjectInput in) throws IOException,
			ClassNotFoundException {
		return new UVMID((VMID) in.readObject());
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UVMID)) {
			return false;
		}
		return vmid.equals(((UVMID) obj).vmid);
	}

	public int hashCode() {
		return vmid.hashCode();
	}

	public String toString() {
		return vmid.toString();
	}
}
