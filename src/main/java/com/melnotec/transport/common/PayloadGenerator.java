/*
 * Builds outgoing payloads for one transport, giving each message a fresh id from a generator tied
 * to the transport id. The client-side flag is true when the transport id's VMID differs from this
 * VM's UVMID. On the server side the source address is instead rebuilt with the client VMID.
 * generateMethodPayload makes a MethodInvocationPayload for a call, or a ReturnPayload around an
 * ACK for a reply, and the ACK carries the throwable when the reply is an exception.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.MessageID;
import com.melnotec.services.transport.spi.Payload;
import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.UVMIDProvider;

import java.io.IOException;
import java.io.Serializable;

public class PayloadGenerator {
	private MessageIDGenerator messageIDgenerator;
	private Address srcAddress;
	private Address targetAddress;
	private boolean isClientSideTransport;
	private int methodPayload = 0; 
	private long totalTime = 0;
	
	private TransportInstantiationData tid;
	
	public PayloadGenerator (TransportID id, Address srcAddress, Address targetAddress, TransportInstantiationData data) {
		this.messageIDgenerator = new MessageIDGenerator (id);
		this.srcAddress= srcAddress;
				
		this.targetAddress = targetAddress;
			
		this.isClientSideTransport = !id.getVMID().equals(UVMIDProvider.getUVMID());
		if (this.isClientSideTransport == false) {
			// Keeps the address and port but swaps in the client's VMID; data is read only on this
			// branch.
			this.srcAddress = new Address (srcAddress.getAddress(), srcAddress.getPort(), data.getClientVMID());
		}
	}
	
	public void setClientSideTransport (boolean isClientSideTransport) {
		this.isClientSideTransport = isClientSideTransport;
	}
	
	public boolean isClientSideTransport () {
		return this.isClientSideTransport;
	}
	
	public Payload generatePayload (Serializable obj) throws IOException {
		MessageID messageID = messageIDgenerator.getMessageID();
		DefaultMessage message = new DefaultMessage (obj);
		message.setMessageID(messageID);
		return new DefaultPayload (message, srcAddress, targetAddress, isClientSideTransport);
	}
	
	/**
	 * payload is the request being answered and is used only when isReturnPayload is set; with
	 * isException, obj is cast to Throwable and must be one.
	 */
	public Payload generateMethodPayload (Serializable obj, Payload payload, boolean isReturnPayload, boolean isException) throws IOException {
		MessageID messageID = messageIDgenerator.getMessageID();
		DefaultMessage message = new DefaultMessage (obj);
		message.setMessageID(messageID);
		Payload finalPayload = null;
		if (isReturnPayload) {
			ACK ack = null;
			long time = System.currentTimeMillis();
			if (isException) {
				ack = new ACK (payload, (Throwable)obj, ((Throwable)obj).getMessage());
			}
			else ack = new ACK (payload);
			finalPayload = new ReturnPayload (ack, message, srcAddress, targetAddress, isClientSideTransport); 
			// The elapsed time and the count grow only for return payloads.
			totalTime += (System.currentTimeMillis() - time);
			this.methodPayload ++;
		}
		else finalPayload =  new MethodInvocationPayload (message, srcAddress, targetAddress, isClientSideTransport);
		
		return finalPayload;
	}
}
