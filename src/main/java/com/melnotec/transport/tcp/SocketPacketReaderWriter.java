/*
 * Runs the TCP end of a connection in which one socket carries many virtual transports, each
 * packet framed as a type byte followed by the packet's own external form. A reader thread in
 * run() decodes packets, unpacks aggregates and passes each part to the listeners registered in
 * the constructor. The handshake and termination listeners match answers to waiting requests
 * through requestToResponseMap, where a request maps to itself while pending and to its answer
 * once one arrives. initiateTransport and termination in writePayload block on the request object
 * until the reader notifies it, while initializeTransport blocks on pendingTransportRequestList
 * until the reader queues an incoming request. Every write goes through synchronized writePacket,
 * so concurrent callers never interleave bytes.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.exception.ConnectionInitializationException;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.AggregatedPacket;
import com.melnotec.services.transport.spi.Layer;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.PacketIterator;
import com.melnotec.services.transport.spi.PacketListener;
import com.melnotec.services.transport.spi.Payload;
import com.melnotec.services.transport.spi.ProtocolTypes;
import com.melnotec.services.transport.spi.RequestRefusal;
import com.melnotec.services.transport.spi.TransportEvent;
import com.melnotec.services.transport.spi.TransportIDRefManager;
import com.melnotec.services.transport.spi.TransportInitializationHandshake;
import com.melnotec.services.transport.spi.TransportRequestHandshake;
import com.melnotec.services.transport.spi.TransportTerminationHandshake;
import com.melnotec.services.transport.spi.TransportTerminationRequest;
import com.melnotec.transport.common.ACK;
import com.melnotec.transport.common.DefaultTransportRequestHandShake;
import com.melnotec.transport.common.LayerManager;
import com.melnotec.transport.common.PacketFormatter;
import com.melnotec.transport.common.PacketReaderWriter;
import com.melnotec.transport.common.ReturnPayload;
import com.melnotec.transport.common.TransportAcceptor;
import com.melnotec.transport.common.TransportEventBroadCasterSupport;
import com.melnotec.transport.common.TransportEventImpl;
import com.melnotec.transport.common.TransportInfoImpl;
import com.melnotec.transport.common.TransportInstantiationData;
import com.melnotec.transport.common.TransportServiceRequest;
import com.melnotec.util.common.Debug;
import com.melnotec.util.io.MelnotecBufferedOutputStream;
import com.melnotec.util.io.MelnotecObjectOutputStream;
import com.melnotec.util.messages.PLogger;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketPacketReaderWriter extends PacketReaderWriter {

	private Socket clientSocket;
	private Address destinationAddress;
	/**
	 * Checked at the top of both the reader loop and the writer loop; once set, each loop exits
	 * after finishing its current packet.
	 */
	private boolean stopReading;
	private short protocolType;
	private Layer[] layers;
	private String[] interceptorIds;
	private int[] layerIds;
	private TransportAcceptor acceptor;
	/**
	 * Incoming transport requests wait here for initializeTransport when they are not accepted on
	 * arrival; the list's own monitor guards it and is also what waiters block on.
	 */
	private List pendingTransportRequestList = new LinkedList();
	/**
	 * Keyed by request packet: the value is the request itself while an answer is awaited, then
	 * the answer (handshake, refusal or ACK). An answer that arrives before anyone waits is stored
	 * first and taken without waiting.
	 */
	private Map requestToResponseMap = Collections.synchronizedMap(new HashMap());
	private List payloadToSend = new LinkedList();
	private MelnotecObjectOutputStream stream;
	/**
	 * Cleared when the peer sends INVALID_CONNECTION_PACKET or reading runs out of memory; from
	 * then on writePayload refuses every packet except ReturnPayload.
	 */
	private boolean isValid = true;

	private TransportIDRefManager refManager = new TransportIDRefManager();

	private static PacketFormatter packetFormatter = new PacketFormatter();

	/**
	 * Counts transports opened through initiateTransport, and each termination decrements it: two
	 * opens give 2, the first termination leaves 1 and keeps the socket, and the second reaches 0
	 * and closes it.
	 */
	private AtomicInteger noOfVirtualConnections = new AtomicInteger();

	private static PLogger logger;

	private long totalWriteTime = 0;
	private long totalReadTime = 0;

	private int payloadWrite = 0;
	private int payloadRead = 0;

	static {

		logger = PLogger
				.getLogger(SocketPacketReaderWriter.class.getName());
	}

	/**
	 * The remote endpoint becomes destinationAddress for termination events, the IDs of every
	 * registered layer are offered in handshakes, and no interceptors are offered. One listener
	 * instance is registered for the five handshake and termination types and another for the four
	 * payload types.
	 */
	public SocketPacketReaderWriter(Socket clientSocket, short protocolType) {
		this.clientSocket = clientSocket;
		this.destinationAddress = new Address(clientSocket.getInetAddress(),
				clientSocket.getPort());
		this.protocolType = protocolType;
		layers = LayerManager.getLayerManager().getAllRegisteredLayers();
		layerIds = getLayerIdentifiers(layers);
		interceptorIds = new String[0];
		acceptor = new TransportAcceptor(protocolType, layerIds,
				interceptorIds, ProtocolTypes.getProtocolName(protocolType));

		RequestResponsePacketListener requestResponseListener = new RequestResponsePacketListener();
		this.registerPacketListener(Packet.TRANSPORT_INIT_HANDSHAKE,
				requestResponseListener.setType(Packet.TRANSPORT_INIT_HANDSHAKE));
		this.registerPacketListener(Packet.TRANSPORT_REQUEST_HANDSHAKE,
				requestResponseListener.setType(Packet.TRANSPORT_REQUEST_HANDSHAKE));
		this.registerPacketListener(Packet.TRANSPORT_REFUSAL,
				requestResponseListener.setType(Packet.TRANSPORT_REFUSAL));
		this.registerPacketListener(Packet.TRANSPORT_TERMINATION_REQUEST,
				requestResponseListener.setType(Packet.TRANSPORT_TERMINATION_REQUEST));
		this.registerPacketListener(Packet.TRANSPORT_TERMINATION_ACCEPTANCE,
				requestResponseListener.setType(Packet.TRANSPORT_TERMINATION_ACCEPTANCE));

		PayloadListener payloadListener = new PayloadListener();
		this.registerPacketListener(Packet.PAYLOAD,
				payloadListener.setType(Packet.PAYLOAD));
		this.registerPacketListener(Packet.ACK,
				payloadListener.setType(Packet.ACK));
		this.registerPacketListener(Packet.METHOD_INVOCATION_PAYLOAD,
				payloadListener.setType(Packet.METHOD_INVOCATION_PAYLOAD));
		this.registerPacketListener(Packet.RETURN_PAYLOAD,
				payloadListener.setType(Packet.RETURN_PAYLOAD));
	}

	public void stopReading() {
		stopReading = true;
	}

	/**
	 * Blocks until the reader queues an incoming transport request, then answers it through the
	 * acceptor. It returns null after sending a refusal, and a packet that is not a request
	 * handshake ends in a RuntimeException.
	 */
	public TransportInstantiationData initializeTransport() throws Throwable {
		Packet p = null;

		// An interrupted or spurious wake that finds the queue empty loops back and waits again.
		while (p == null) {
			synchronized (pendingTransportRequestList) {
				if (pendingTransportRequestList.size() == 0) {
					try {
						pendingTransportRequestList.wait();
					} catch (InterruptedException e) {
					}
					if (pendingTransportRequestList.size() == 0)
						continue;
				}
				p = (Packet) pendingTransportRequestList.remove(0);

			}
			break;
		}
		Debug.debug("packet is " + p);

		if (p != null && p.getType() == Packet.TRANSPORT_REQUEST_HANDSHAKE) {
			Packet rp = acceptor.acceptTransportInstance(
					(TransportRequestHandshake) p, refManager);
			// The reply is written before it is inspected, so the peer receives a refusal as well
			// as an acceptance.
			writePayload(rp);
			if (rp.getType() == Packet.TRANSPORT_REFUSAL) {
				logger.debug("Request Refusal["
						+ ((RequestRefusal) rp).getMessage() + "]");
				return null;
			}
			TransportInitializationHandshake tih = (TransportInitializationHandshake) rp;
			return new TransportInstantiationData(protocolType, layerIds,
					interceptorIds, tih.getTransportID(), tih.isSameVM());
		} else {
			throw new RuntimeException("Invalid packet type[" + p + "]");
		}
	}

	/**
	 * Client side of the handshake: sends a request and blocks until the reader supplies the
	 * server's answer.
	 */
	public TransportInstantiationData initiateTransport() throws Throwable {
		TransportRequestHandshake trh = new DefaultTransportRequestHandShake(
				protocolType, layerIds, interceptorIds);
		trh.setRequestID();
		// This is registered before writing so that a fast reply finds the pending entry, because
		// handleResponsePacket drops any reply whose request is not in the map.
		requestToResponseMap.put(trh, trh);
		Packet p = writePayload(trh);
		Debug.debug("Send Request Packet [" + trh + "]");
		if (p.getType() == Packet.NACK) {
			throw ((ACK) p).getCause();
		}
		// A plain successful write yields an ACK, and the thread then waits for the real answer.
		if (p == trh || p.getType() == Packet.ACK) {
			// The map check and the wait happen under the same lock the reader takes before
			// storing and notifying, so a reply that lands between the write and the wait is seen
			// rather than missed.
			synchronized (trh) {
				if (requestToResponseMap.get(trh) == trh) {
					try {
						trh.wait();
					} catch (Exception e) {
					}
				}
				// Removing also clears the pending entry; the value is now the handshake or
				// refusal that the reader stored.
				p = (Packet) requestToResponseMap.remove(trh);
			}
		}

		if (p.getType() == Packet.TRANSPORT_REFUSAL)
			throw new ConnectionInitializationException("TR0001",
					"Request refusal from the server.");

		if (p.getType() == Packet.TRANSPORT_INIT_HANDSHAKE) {
			TransportInitializationHandshake tih = (TransportInitializationHandshake) p;
			refManager.saveTransportID(tih.getTransportID().getTransportIDRef(),
					tih.getTransportID());
			// Only a successful init handshake counts toward the virtual connections that decide
			// when the socket closes.
			noOfVirtualConnections.incrementAndGet();
			return new TransportInstantiationData(protocolType, layerIds,
					interceptorIds, tih.getTransportID().setClientVMID(), tih
							.isSameVM());
		} else if (p.getType() == Packet.NACK) {
			throw ((ACK) p).getCause();
		}
		return null;
	}

	/**
	 * Writes one packet and reports the outcome as a packet: an ACK on success, an ACK carrying
	 * the IOException on failure, or, for a termination request, the peer's answer once it
	 * arrives.
	 */
	public Packet writePayload(Packet payload) {
		try {
			if (!isValid && !(payload instanceof ReturnPayload)) {
				return new ACK(payload, new IOException("Invalid Connection."),
						"Invalid Connection.");
			}
			writePacket(payload);
			if (payload.getType() == Packet.TRANSPORT_TERMINATION_REQUEST) {
				Packet response = null;
				// Under the map lock, this either takes an answer that has already arrived or
				// leaves the request mapped to itself as the pending marker for
				// handleTerminationResponsePacket.
				synchronized (requestToResponseMap) {
					if (requestToResponseMap.get(payload) != null) {
						response = (Packet) requestToResponseMap.remove(payload);
					} else {
						requestToResponseMap.put(payload, payload);
					}
				}
				if (response == null) {
					response = waitForResponse(payload);
				}
				// the last transport of the connection closes it, however early its answer came
				if (noOfVirtualConnections.decrementAndGet() == 0) {
					try {
						clientSocket.close();
					} catch (Exception e) {
					}
				}
				return response;
			}
			return new ACK(payload);
		} catch (IOException ioe) {
			return new ACK(payload, ioe, ioe.getMessage());
		}
	}

	/**
	 * Creates the output stream on first use. Each packet is written as its type byte and then its
	 * writeExternal form, the order run() reads back. A failed write closes the socket before
	 * rethrowing, and writePayload turns the exception into a failed ACK.
	 */
	private synchronized void writePacket(Packet p) throws IOException {
		payloadWrite++;
		if (stream == null) {
			MelnotecBufferedOutputStream pbos = new MelnotecBufferedOutputStream(
					clientSocket.getOutputStream());
			stream = new MelnotecObjectOutputStream(pbos);
		}
		try {
			stream.writeByte(p.getType());
			p.writeExternal(stream);
			stream.flush();
			stream.reset();
		} catch (IOException e) {
			Debug.debug(e);

			try {
				clientSocket.close();
			} catch (Exception ei) {
			}
			throw e;
		}
	}

	/**
	 * Waits on the request object when no answer is stored yet (the value is null or the request
	 * itself), then removes and returns whatever the responder put in the map.
	 */
	private Packet waitForResponse(Packet payload) {
		synchronized (payload) {
			Packet ack = (Packet) requestToResponseMap.get(payload);
			if (ack == payload || ack == null) {
				try {
					payload.wait();
				} catch (Exception e) {
				}
			}
			return (Packet) requestToResponseMap.remove(payload);
		}
	}

	/**
	 * Records an ACK for each packet of a written batch, or a failed ACK carrying the cause.
	 * Successful request handshakes get none, because their answer comes from the peer. Unlike the
	 * WriterThread version, this one notifies no waiter.
	 */
	private void sendResponse(Packet p, Throwable cause, String errorMessage) {
		if (p.getType() == Packet.AGGREGATED_PAYLOAD) {
			PacketIterator pi = ((AggregatedPacket) p).getPacketIterator();
			while (pi.hasNext()) {
				Packet temp = pi.next();
				if (temp.getType() == Packet.TRANSPORT_REQUEST_HANDSHAKE && cause == null) {
					continue;
				}
				sendResponse(temp, cause == null ? new ACK(temp)
						: new ACK(temp, cause, errorMessage));
			}
		} else {
			if (p.getType() == Packet.TRANSPORT_REQUEST_HANDSHAKE && cause == null) {
				return;
			}
			sendResponse(p, cause == null ? new ACK(p) : new ACK(
					p, cause, errorMessage));
		}
	}

	private void sendResponse(Packet requestPacket, Packet response) {
		synchronized (requestToResponseMap) {
			requestToResponseMap.put(requestPacket, response);
		}
	}

	private int[] getLayerIdentifiers(Layer[] layers) {
		int[] layerIDs = new int[layers.length];
		for (int i = 0; i < layers.length; i++) {
			layerIDs[i] = layers[i].getIdentifier();
		}
		return layerIDs;
	}

	/**
	 * Reader loop: it opens the object input stream, then decodes packets until it is stopped or
	 * hits a fatal error. If the stream cannot be opened, the socket is closed and an abnormal
	 * termination is broadcast.
	 */
	public void run() {
		ObjectInputStream ois = null;
		long start = 0;
		long startw = 0;

		try {
			ois = getStream();
		} catch (IOException e1) {
			Debug.debug(e1);
			isAlive = false;
			try {
				if (clientSocket != null)
					clientSocket.close();
			} catch (Throwable t) {

			}
			sendTerminationNotification();
			return;
		}

		while (true && !stopReading) {

			try {
				byte type = ois.readByte();
				// The formatter returns an empty packet for the type byte. An unknown type is
				// skipped, and the next byte is read as a new type.
				Packet p = packetFormatter.getPacket(type);
				if (p == null) {
					System.out.println("Not a valid packet type!!!");
					continue;
				}
				if (p.getType() == Packet.INVALID_CONNECTION_PACKET) {
					Debug.debug("invalid connection *************");
					// The peer has marked the connection unusable, but this packet's body is still
					// read below so the next type byte is taken from the right place.
					isValid = false;
				}

				p.readExternal(ois);
				handlePacket(p);
			} catch (IOException e) {
				isAlive = false;
				// Once the connection is invalid, read errors other than end of stream are passed
				// over while the socket is open. Otherwise reading stops, the socket closes and
				// the layers are sent the abnormal-termination event.
				if (!isValid && !clientSocket.isClosed()
						&& !(e instanceof EOFException)) {
					continue;
				}
				stopReading = true;
				Debug.debug(e);
				try {
					if (clientSocket != null)
						clientSocket.close();
				} catch (Throwable t) {

				}
				sendTerminationNotification();
			} catch (OutOfMemoryError e) {
				isAlive = false;
				e.printStackTrace();
				isValid = false;
				try {
					writePacket(packetFormatter.getPacket(Packet.INVALID_CONNECTION_PACKET));

				} catch (Throwable t) {

				}
			} catch (Throwable t) {
				isAlive = false;
				Debug.debug(t);
				try {
					if (clientSocket != null)
						clientSocket.close();
				} catch (Throwable err) {

				}
				break;
			}
		}
		isAlive = false;
		try {
			clientSocket.close();
		} catch (Throwable t) {

		}
	}

	/**
	 * Broadcasts an abnormal termination event through the layer manager, with the peer address as
	 * its user data.
	 */
	private void sendTerminationNotification() {
		TransportEventBroadCasterSupport layerManager = LayerManager
				.getLayerManager();
		TransportEvent te = new TransportEventImpl(TransportEvent.ABNORMAL_CONNECTION_TERMINATION_EVENT, "TCPPhysicalLayer");
		te.setUserData(destinationAddress);
		layerManager.sendEvent(te);
	}

	private ObjectInputStream getStream() throws IOException {
		try {
			InputStream fis = clientSocket.getInputStream();
			BufferedInputStream bos = new BufferedInputStream(fis);
			return new ObjectInputStream(bos);
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Splits an aggregated packet into its parts and dispatches each one, after payload packets
	 * are given the shared reference manager.
	 */
	public void handlePacket(Packet p) {
		if (p.getType() == Packet.AGGREGATED_PAYLOAD) {

			PacketIterator pi = ((AggregatedPacket) p).getPacketIterator();

			while (pi.hasNext()) {
				Packet temp = pi.next();
				setRefManager(temp);
				packetReceived(temp);
			}

		} else {
			setRefManager(p);

			packetReceived(p);
		}
	}

	/**
	 * Method-invocation and return payloads get this connection's refManager before dispatch and
	 * are counted in payloadRead; packets of other types pass through unchanged.
	 */
	private void setRefManager(Packet p) {
		if (p.getType() == Packet.METHOD_INVOCATION_PAYLOAD || p.getType() == Packet.RETURN_PAYLOAD) {
			((Payload) p).setRefManager(refManager);
			payloadRead++;
		}
	}

	/**
	 * Batch writer: it drains payloadToSend into one aggregated packet, writes it, then stores an
	 * ACK for each contained packet in requestToResponseMap and notifies that packet's waiters.
	 */
	class WriterThread implements Runnable {
		public void run() {
			Packet p = null;
			PacketFormatter pf = new PacketFormatter();
			while (!stopReading) {

				try {
					while (p == null) {
						synchronized (payloadToSend) {
							if (payloadToSend.size() == 0) {
								try {
									payloadToSend.wait();
								} catch (InterruptedException e) {
								}
								if (payloadToSend.size() == 0)
									continue;
								p = pf.getAggregatedPacket(payloadToSend);

							} else {
								p = pf.getAggregatedPacket(payloadToSend);
							}
						}
					}
					if (p.getType() == Packet.PAYLOAD) {
						System.out.println("wrting packet to the servert **"
								+ ((Payload) p).getSize());
					}
					writePacket(p);
					sendResponse(p, null, null);
					p = null;
				} catch (IOException ioe) {
					sendResponse(p, ioe, ioe.getMessage());
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		}

		private void sendResponse(Packet p, Throwable cause, String errorMessage) {
			if (p.getType() == Packet.AGGREGATED_PAYLOAD) {
				PacketIterator pi = ((AggregatedPacket) p).getPacketIterator();
				while (pi.hasNext()) {
					Packet temp = pi.next();
					System.out.println("actual packet is " + temp);
					if (temp.getType() == Packet.TRANSPORT_REQUEST_HANDSHAKE && cause == null) {
						continue;
					}
					sendResponse(temp, cause == null ? new ACK(temp)
							: new ACK(temp, cause, errorMessage));
				}
			} else {
				if (p.getType() == Packet.TRANSPORT_REQUEST_HANDSHAKE && cause == null) {
					return;
				}
				System.out.println("packet is[" + p);
				sendResponse(p, cause == null ? new ACK(p) : new ACK(
						p, cause, errorMessage));
			}
		}

		/**
		 * The notify happens while holding the request's monitor, as wait and notify require.
		 */
		private void sendResponse(Packet requestPacket, Packet response) {
			synchronized (requestPacket) {
				requestToResponseMap.put(requestPacket, response);
				System.out.println("notifying packet " + requestPacket);
				requestPacket.notify();
			}
		}
	}

	/**
	 * Handles handshake and termination packets for both sides. Dispatch goes by the received
	 * packet's own type, so the one shared instance serves every registration regardless of the
	 * last setType call.
	 */
	class RequestResponsePacketListener implements PacketListener {
		private byte type;

		public PacketListener setType(byte type) {
			this.type = type;
			return this;
		}

		public byte getType() {
			return type;
		}

		public void packetReceived(Packet p) {
			switch (p.getType()) {
			case Packet.TRANSPORT_REQUEST_HANDSHAKE:
				handleRequestPacket(p);
				break;
			case Packet.TRANSPORT_INIT_HANDSHAKE:
				handleResponsePacket(p);
				break;
			case Packet.TRANSPORT_REFUSAL:
				handleResponsePacket(p);
				break;
			case Packet.TRANSPORT_TERMINATION_REQUEST:
				handleTransportTerminationRequestPacket(p);
				break;
			case Packet.TRANSPORT_TERMINATION_ACCEPTANCE:
				handleTerminationResponsePacket(p);
				break;
			}
		}

		/**
		 * Server side of termination: asks TCPTransportLayer, through the layer manager, for the
		 * acceptance handshake and writes it back to the peer.
		 */
		private void handleTransportTerminationRequestPacket(Packet p) {
			TransportTerminationRequest ttr = (TransportTerminationRequest) p;
			TransportServiceRequest tsr = new TransportServiceRequest(
					"Accept the request to close the transport",
					"Accept-Request-For-Connection-Termination", null, ttr,
					"TCPPhysicalLayer", (short) 1);
			TransportTerminationHandshake tth = (TransportTerminationHandshake) LayerManager
					.getLayerManager()
					.serviceRequest(tsr,
							Arrays.asList(new String[] { "TCPTransportLayer" }))
					.getServiceResponseData();
			writePayload(tth);
		}

		/**
		 * The acceptance names its request, and the map value under that key is the original
		 * waiting object, so that object is the one notified. If nothing is pending yet, the
		 * answer is stored so writePayload can collect it without waiting.
		 */
		private void handleTerminationResponsePacket(Packet p) {
			TransportTerminationRequest request = ((TransportTerminationHandshake) p)
					.getTerminationRequest();
			TransportTerminationRequest temp;
			synchronized (requestToResponseMap) {
				temp = (TransportTerminationRequest) requestToResponseMap
						.get(request);
				if (temp == null) {
					requestToResponseMap.put(request, p);
					return;
				}
			}
			synchronized (temp) {
				requestToResponseMap.put(temp, p);
				temp.notify();
			}
		}

		/**
		 * Finds the pending request through the handshake that the answer carries. The stored
		 * value is the caller's own object, so it is the one locked and notified; an answer with
		 * no pending entry is dropped.
		 */
		private void handleResponsePacket(Packet p) {
			Debug.debug("Got Response Packet [" + p + "]");
			TransportRequestHandshake request = null;
			if (p.getType() == Packet.TRANSPORT_INIT_HANDSHAKE) {
				request = (TransportRequestHandshake) requestToResponseMap
						.get(((TransportInitializationHandshake) p)
								.getRequestHandshake());
			} else if (p.getType() == Packet.TRANSPORT_REFUSAL) {
				request = (TransportRequestHandshake) requestToResponseMap
						.get(((RequestRefusal) p).getRequestHandshake());
			}

			if (request == null)
				return;

			synchronized (request) {
				requestToResponseMap.put(request, p);
				request.notify();
			}
		}

		/**
		 * When listenForTransportRequest is set, the request is accepted at once. On acceptance,
		 * the instantiation data, with both socket endpoints and the client VM ID, goes to the
		 * layers as a Transport-Acceptance-Request. Otherwise the request is queued for
		 * initializeTransport.
		 */
		private void handleRequestPacket(Packet p) {
			Debug.debug("Got Request Packet [" + p + "]");
			if (listenForTransportRequest) {
				Packet rp = acceptor.acceptTransportInstance(
						(TransportRequestHandshake) p, refManager);
				writePayload(rp);
				if (rp.getType() == Packet.TRANSPORT_INIT_HANDSHAKE) {
					TransportInitializationHandshake tih = (TransportInitializationHandshake) rp;
					TransportInstantiationData data = new TransportInstantiationData(
							protocolType,
							layerIds,
							interceptorIds,

							tih.getTransportID(),
							tih.isSameVM());
					Debug.debug("Setting client VMID["
							+ tih.getRequestHandshake().getVMID() + "]");
					data.setClientVMID(tih.getRequestHandshake().getVMID());
					data.setTransportInfo(new TransportInfoImpl(clientSocket
							.getLocalAddress(), clientSocket
							.getInetAddress(), clientSocket.getLocalPort(),
							clientSocket.getPort()));

					TransportServiceRequest tsr = new TransportServiceRequest(
							"Request for the transport accepted",
							"Transport-Acceptance-Request", null, data,
							"TCPPhysicalLayer", (short) 1);
					LayerManager.getLayerManager().serviceRequest(tsr, null);
				}
				return;
			}
			synchronized (pendingTransportRequestList) {
				pendingTransportRequestList.add(p);
				pendingTransportRequestList.notify();
			}
		}
	}

	public String toString() {
		return clientSocket.toString();
	}

}
