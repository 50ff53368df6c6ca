/*
 * Serves transport acceptance requests and connection termination requests for a layer. A static
 * map, shared by every instance and subclass, links a local address to the TransportProcessor
 * registered for it, so a processor must be added before a client arrives on that address. An
 * acceptance request looks up the processor by the local address and port from its TransportInfo,
 * asks the subclass to build the Transport, and hands it to the processor on a new thread. A
 * termination request delegates to the subclass and answers with a handshake that wraps the
 * original request.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.ServiceRequest;
import com.melnotec.services.transport.spi.ServiceRequestHandler;
import com.melnotec.services.transport.spi.ServiceResponse;
import com.melnotec.services.transport.spi.Transport;
import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.TransportInfo;
import com.melnotec.services.transport.spi.TransportProcessor;
import com.melnotec.services.transport.spi.TransportTerminationRequest;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.thread.MelnotecThread;
import com.melnotec.util.thread.MelnotecThreadGroup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ClientConnectionHandler implements ServiceRequestHandler {

	/**
	 * Plain HashMap with no locking in this class; entries live until removeTransportProcessor is
	 * called.
	 */
	private static Map addressToProcessorMap = new HashMap();

	private static final List serviceList = Arrays.asList(new String[] {
			"Transport-Acceptance-Request",
			"Accept-Request-For-Connection-Termination" });
	
	private static final PLogger logger = PLogger.getLogger(ClientConnectionHandler.class.getName());

	public ClientConnectionHandler() {

	}

	/**
	 * Dispatch is by exact type string; any other type is logged and yields null rather than an
	 * error.
	 */
	public ServiceResponse processServiceRequest(ServiceRequest request) {
		logger.debug(new StringBuffer().append("processing service request").append(request).toString());
		if (request.getServiceRequestType().equals(
				"Transport-Acceptance-Request")) {
			return acceptClientRequest(request);
		} else if (request.getServiceRequestType().equals(
				"Accept-Request-For-Connection-Termination")) {
			return acceptTerminationRequest(request);
		} else {

			logger.debug(new StringBuffer().append(
							"the request is[ ").append(request).append("].Not getting handled by anyone.").toString());
			return null;
		}

	}

	public boolean accept(ServiceRequest request) {

		// Matches only the two type strings in serviceList, so callers can filter requests before
		// processServiceRequest.
		return serviceList.contains(request.getServiceRequestType());

	}

	public List getProvidedServicesList() {
		return serviceList;
	}

	/**
	 * Replaces any processor already stored under an equal address.
	 */
	public static void addTransportProcessor(TransportProcessor processor,
			Address address) {
		addressToProcessorMap.put(address, processor);
	}

	public static TransportProcessor removeTransportProcessor(Address address) {
		return (TransportProcessor) addressToProcessorMap.remove(address);
	}

	private ServiceResponse acceptTerminationRequest(ServiceRequest request) {
		TransportTerminationRequest terminationRequest = (TransportTerminationRequest) request
				.getServiceRequestData();

		boolean terminated = terminateTransport(terminationRequest.getTransportID());

		TransportServiceResponse response = new TransportServiceResponse(
				"Response for closing the connection to the server",
				"Connection-Termination-Response", request);
		// The response status mirrors the subclass result of terminateTransport.
		response.setServiceResponseStatus(terminated);

		response.setServiceResponseData(new DefaultTransportTerminationHandshake(
				terminationRequest));

		return response;
	}

	private ServiceResponse acceptClientRequest(ServiceRequest request) {

		TransportServiceResponse response = new TransportServiceResponse(
				"Request for transport accepted.",
				"Transport-Request-Accepted", request);
		try {

			TransportInstantiationData transportInstantiationData = (TransportInstantiationData) request
					.getServiceRequestData();

			TransportInfo transportInfo = transportInstantiationData.getTransportInfo();
			
			// The lookup key must equal, under Address.equals, the address given to
			// addTransportProcessor, or the request fails with no processor found.
			Address address = new Address(transportInfo.getLocalAddress(), transportInfo.getLocalPort());

			final TransportProcessor processor = (TransportProcessor) addressToProcessorMap
					.get(address);

			if (processor == null) {
				response.setServiceResponseStatus(false);
				response.setServiceExecutionError(new Exception(
						"No suitable TransportProcessor found."));
				return response;
			} else {
				final Transport transport = getTransport(transportInstantiationData);
				
				// the processor handles the client on its own thread
				Thread t = new MelnotecThread(MelnotecThreadGroup.DEFAULT_MELNOTEC_THREAD_GROUP, "Transport-Processor")
				{ 
					public void run()
					{
						processor.handleClientRequest(transport);	
					}
				};
				// The response is returned without waiting, so a true status means the processor
				// thread was started, not that the client was handled.
				t.start();
			}
			response.setServiceResponseStatus(true);
		} catch (Throwable t) {
			response.setServiceResponseStatus(false);
			response.setServiceExecutionError(t);
		}

		return response;

	}

	protected abstract Transport getTransport(TransportInstantiationData transportInstantiationData);

	protected abstract boolean terminateTransport(TransportID transportID);

}
