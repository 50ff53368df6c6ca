package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.NotAvailableException;
import com.melnotec.services.transport.spi.TransportHandshake;
import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.TransportIDRefManager;
import com.melnotec.services.transport.spi.TransportRequestHandshake;
import com.melnotec.util.messages.PLogger;

import java.util.Arrays;

public class TransportAcceptor  {

	private int protocolType;

	private int[] layerSetup;

	private String[] interceptors;

	private String protocol;

	private static long lastTransportID = 0;

	private static PLogger logger = PLogger.getLogger(TransportAcceptor.class.getName());

	/**
	 * Constructs a acceptor based on protocol type, layer and interceptorr setup
	 * and a protocol for which this is for.
	 * 
	 * @param protocolType
	 *            protocol type
	 * @param layerSetup
	 *            layer setup
	 * @param interceptors
	 *            interceptor setup
	 * @param protocol
	 *            name of protocol string
	 */
	public TransportAcceptor(int protocolType, int[] layerSetup, String[] interceptors, String protocol) {
		this.protocolType = protocolType;
		this.layerSetup = layerSetup;
		this.interceptors = interceptors;
		this.protocol = protocol;
	}

	/**
	 * Accepts the transport instantiation request and returns an handshake
	 * information.
	 * 
	 * @param protocolRequest
	 *            request by client end of transport
	 * @param refManager
	 *            reference to TransportIDRef manager (Refering Instance)
	 * @return handshake information returned by the acceptor
	 */

	public TransportHandshake acceptTransportInstance(TransportRequestHandshake protocolRequest, TransportIDRefManager refManager) {

		if (protocolRequest.getProtocolType() != protocolType) {
			return new DefaultRequestRefusal("Transport instance can only be supplied for [" + protocol + "]", protocolRequest);
		}

		if (!isEqualLayerStack(protocolRequest.getLayerSetup())) {
			return new DefaultRequestRefusal("Mismatch in basic layer  setup for transport request", protocolRequest);
		}

		if (!isEqualInterceptorStack(protocolRequest.getInterceptorSetup())) {
			return new DefaultRequestRefusal("Mismatch in interceptor setup for transport request", protocolRequest);
		}

		byte refID;

		try {
			refID = refManager.getTransportIDRef();
		} catch (NotAvailableException e) {
			return new DefaultRequestRefusal("No ref's available", protocolRequest);
		}
		TransportID tID = null;

		// synchronized on the TransportID class so that generated ids stay
		// strictly increasing across all acceptors
		synchronized (TransportID.class) {
			long currentTimeInMillis = System.currentTimeMillis();
			if (lastTransportID >= currentTimeInMillis) {
				currentTimeInMillis = lastTransportID + 1;
			}
			lastTransportID = currentTimeInMillis;
			tID = new TransportID(currentTimeInMillis, refID);
			refManager.saveTransportID(refID, tID);
		}

		return new DefaultTransportInitializationHandShake(tID, protocolRequest);
	}


	/**
	 * Returns true if interceptor setup equals given input stack
	 * 
	 * @param stack
	 *            interceptor stack
	 * @return true if the interceptor setup euqls given stack
	 */
	public boolean isEqualInterceptorStack(String[] stack) {

		if (stack == null) {
			return false;
		}

		if (interceptors.length != stack.length) {
			return false;
		}

		for (int i = 0; i < interceptors.length; i++) {
			if (!interceptors[i].equals(stack[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if the layers set up matches the layer setup array provided
	 * as input to the method
	 * 
	 * @param layerSetup
	 *            given layer setup
	 * @return true or false depending on equality of both layer stacks
	 */
	public boolean isEqualLayerStack(int layerSetup[]) {
		if (layerSetup == null) {
			return false;
		}
		
		logger.debug("layer setup length "+this.layerSetup.length+" othre setup length ["+layerSetup.length+"]");
		
		if (this.layerSetup.length != layerSetup.length) {
			return false;
		}

		for (int i = 0; i < this.layerSetup.length; i++) {
			if (this.layerSetup[i] != layerSetup[i]) {
				logger.debug("layer setup "+this.layerSetup[i]+" other layer setup "+layerSetup[i]);
				return false;
			}
		}
		return true;
	}

	public static void main(String args[]) {

	}


	private String[] getLayerSetupInString() {
		String layer[] = new String[layerSetup.length];
		for (int i = 0; i < layer.length; i++) {
			layer[i] = String.valueOf(layerSetup[i]);
		}
		return layer;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.getClass().getName());

		buffer.append(("[ protocol type("));
		buffer.append(protocolType);

		buffer.append((") layer setup("));
		String[] layer = getLayerSetupInString();
		buffer.append(Arrays.asList(layer));

		buffer.append((") interceptor setup ("));
		buffer.append(Arrays.asList(interceptors));

		buffer.append(")");

		return buffer.toString();
	}


}
