/*
 * Answers a transport request handshake with the transport ID assigned to it and whether both ends
 * run in the same VM. The two-argument constructor computes the flag once by comparing VM IDs, and
 * the flag then travels with the transport ID and the request. readExternal takes the flag from
 * the stream rather than computing it again. main and Client form a loopback demonstration over a
 * local socket.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.TransportInitializationHandshake;
import com.melnotec.services.transport.spi.TransportRequestHandshake;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class DefaultTransportInitializationHandShake
			implements
				TransportInitializationHandshake {

	protected TransportID transportID;

	protected TransportRequestHandshake request;

	protected boolean isSameVM;

	public DefaultTransportInitializationHandShake() {

	}

	public DefaultTransportInitializationHandShake(TransportID transportID,
			TransportRequestHandshake request) {
		this.transportID = transportID;
		this.request = request;
		// The request must carry a VM ID; once a request has been received, that ID is the
		// sender's, because readExternal replaces it.
		this.isSameVM = request.getVMID().equals(transportID.getVMID());
	}

	/**
	 * @see com.melnotec.services.transport.spi.TransportInitializationHandshake#isSameVM()
	 */
	public boolean isSameVM() {
		return this.isSameVM;
	}

	/**
	 * @see com.melnotec.services.transport.spi.TransportInitializationHandshake#getTransportID()
	 */
	public TransportID getTransportID() {
		return transportID;
	}

	public byte getType() {
		return TRANSPORT_INIT_HANDSHAKE;
	}

	public TransportRequestHandshake getRequestHandshake() {
		return request;
	}

	/**
	 * The order is transport ID, then request, then flag, and readExternal relies on exactly this
	 * order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		transportID.writeExternal(out);
		request.writeExternal(out);
		out.writeBoolean(isSameVM);

	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		transportID = new TransportID();
		transportID.readExternal(in);
		request = new DefaultTransportRequestHandShake();
		request.readExternal(in);
		isSameVM = in.readBoolean();

	}

	
	public static void main(String[] args) {

		try {
			// The server socket is bound before the client thread starts, so the client's connect
			// is queued until accept runs.
			ServerSocket sock = new ServerSocket(4547);
			new Thread(new Client()).start();
			Socket s = sock.accept();
			// Sends protocol type 1 with layers {1, 3} and no interceptors, which the request
			// writes as length -1.
			TransportInitializationHandshake tis = new DefaultTransportInitializationHandShake(
					new TransportID(System.currentTimeMillis(), (byte) 0),
					new DefaultTransportRequestHandShake(1, new int[]{1,3}, null));
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			tis.writeExternal(out);
			out.flush();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	static class Client implements Runnable {
		public void run() {
			try {
				Socket sock = new Socket("localhost", 4547);
				Externalizable ss = new DefaultTransportInitializationHandShake();
				// Creating the ObjectInputStream blocks until the server's ObjectOutputStream has
				// written its stream header.
				ss.readExternal(new ObjectInputStream(sock.getInputStream()));
				System.out.println("handshake is [" + ss + "]");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
